/*
 * Runs one round of a drag-and-drop jigsaw in which five pieces from the 30atlas atlas must be
 * dropped onto five silhouettes. show() builds the stage; for each piece it creates a
 * non-draggable copy that flies from the solved spot to the start spot, and a draggable copy that
 * appears there once the flight is nearly over. The drag listener snaps a matching drop into
 * place, records it in flaglist and plays a star burst. When flaglist holds every piece, the
 * pieces and silhouettes fade and the car appears, and update(), which reads the same flaglist,
 * then spawns tappable bubbles. The back and next buttons and the hardware back key leave the
 * screen, and dispose() frees the actors and the atlas loaded in show().
 */
package com.welremex.carjigsaw;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

public class Jigsaw30 extends BaseScreen {
	private final BehappyCarsJigsaw game;
    private TextureAtlas atlas, stars, presentAtlas;
    /**
     * Loop counter of the piece-building loop in show(); the listeners capture their own final
     * toy, so they never read this field.
     */
    int index;
    private String[] toyNames;
    private ArrayList<Siluette> siluetteList;
    /**
     * Pieces already snapped onto their matching silhouette, in drop order; its size reaching
     * toyNames.length is the completion test used by the drop listener and update().
     */
    private ArrayList<CarCorrect> flaglist;
    private ArrayList<CarCorrect> toyList;
    private TextureRegion carRegion;
    private CarActor car;
    /**
     * Every bubble spawned after completion; update() only adds to it and stops spawning at 21
     * entries.
     */
    private Array baloonlist;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;
    private Siluette siluette;
    private CarActor background;
    private Texture backgroundTexture;
    private OrthographicCamera camera;
    private TextureRegion[] frames;
    private TextureRegion[] frames2;
    private Animation animation;
    private Animation animation2;
    private AnimatedActor present;
    private CarActor present0;
    private Sound drop, click, carvoice;
    private Sound shake;
    private Sound ovazii;
    private ImageButton back, next;
    boolean overSiluette;
    private CarActor comm;
    private Texture backTexture, nextTexture;
    float VOLUME=1.0f;
    private Array<TextureRegion> framesArray,framesArray2;
    private AnimatedActor star;
	/**
	 * Seconds between bubble spawns, set in show().
	 */
	private float spawnInterval;
	/**
	 * Seconds accumulated toward the next bubble; reset to zero in show().
	 */
	private float spawnTimer;
    
    public Jigsaw30(BehappyCarsJigsaw game) {
    	super(game);
    	this.game=game;	
        create();
    }
	@Override
	public void show() {
		// Only this screen's atlas is loaded here, and finishLoading() blocks until it is ready;
		// the sounds, background and menu atlases fetched below with get() must already be loaded,
		// or AssetManager.get throws.
		game.getAssetManager().load("1slide/30atlas.atlas", TextureAtlas.class);
		game.getAssetManager().finishLoading();
		
		// The stage width is h scaled by viewWidth/viewHeight, so the FitViewport keeps that
		// aspect ratio with h as the height.
		mainStage = new Stage(new FitViewport(h*viewWidth /viewHeight, h));

		Gdx.input.setInputProcessor(mainStage);
		// The back key is caught so it does not close the app; update() handles it instead.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/airplainvoice.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");
        
        baloonlist = new Array();
	    
       //задний фон
        
        background = new CarActor();
		backgroundTexture = game.getAssetManager().get("background/backgr1.png");
		backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear); // For anti-aliasing
		background.setTexture(backgroundTexture);
		background.setSize(1280, 640);
		background.setPosition(0, 80);
        mainStage.addActor(background);

        //картинки и силуэт
        atlas = game.getAssetManager().get("1slide/30atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
        
        car = new CarActor();
        carRegion = atlas.findRegion("car");
		carRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        car.setPosition(w / 2f - car.getWidth() / 2f, h / 2f - car.getHeight() / 2f);
        // The finished car stays invisible until the last piece is placed.
        car.addAction(Actions.alpha(0)); 
        mainStage.addActor(car);

        
        final String[] siluetteNames = { "b11", "b12", "b13", "b14", "b15"};
        
        siluetteList = new ArrayList<Siluette>();
         for (int i = 0; i < siluetteNames.length; i++) {
        	siluette = new Siluette(siluetteNames[i]);
        	siluetteRegion = atlas.findRegion(siluetteNames[i]);
        	siluetteRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        	siluette.setTexture(siluetteRegion);
        	siluette.setSize(siluette.getWidth(), siluette.getHeight());
        	siluette.setOriginCenter();
        	siluette.setRectangleBoundary();
             // These five positions are the solved spots; the same coordinates are used again for
             // the fly-out copies and the star bursts, so changing one spot means changing all
             // three places.
             if (i==0) siluette.setPosition(733,294);
             if (i==1) siluette.setPosition(331,218);
             if (i==2) siluette.setPosition(662,335);
             if (i==3) siluette.setPosition(452,216);
             if (i==4) siluette.setPosition(692,256);
             
               siluetteList.add(siluette);
              mainStage.addActor(siluette);
          }
         
         toyNames = new String[] { "a11", "a12",  "a13", "a14", "a15"};
         
         flaglist = new ArrayList<CarCorrect>();
         toyList = new ArrayList<CarCorrect>();
        
    	 for (index = 0; index < toyNames.length; index++) {
    		 // Two actors share each texture: toy is the one the player drags, while correct only
    		 // plays the opening flight and then fades.
    		 final CarCorrect toy = new CarCorrect(toyNames[index]);
    		 final CarCorrect correct = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
    		 correct.setTexture(toyRegion);
    		 correct.setSize(correct.getWidth(), correct.getHeight());
    		 correct.setOriginCenter();
    		 toy.setTexture(toyRegion);
    		 toy.setSize(toy.getWidth(), toy.getHeight());
    		 toy.setOriginCenter();
			// correct starts on the solved spot of its silhouette with the same index.
			if (index==0) correct.setPosition(733,294);
			if (index==1) correct.setPosition(331,218);
			if (index==2) correct.setPosition(662,335);
			if (index==3) correct.setPosition(452,216);
			if (index==4) correct.setPosition(692,256);
    		// The first moveTo targets the current position, so it works as a 0.8 s pause; the
    		// piece then slides 0.8 s to its start spot, bounces 20 px over 0.3 s and fades, which
    		// ends at 1.9 s.
    		if (index==0) 
            	correct.addAction(sequence(moveTo(733,294,0.8f),moveTo(560,584,0.8f),moveTo(560,564,0.1f),moveTo(560,584,0.2f),alpha(0)));
			if (index==1) 
            	correct.addAction(sequence(moveTo(331,218,0.8f),moveTo(1042,120,0.8f),moveTo(1022,120,0.1f),moveTo(1042,120,0.2f),alpha(0)));
			if (index==2) 
            	correct.addAction(sequence(moveTo(662,335,0.8f),moveTo(0,120,0.8f),moveTo(20,120,0.1f),moveTo(0,120,0.2f),alpha(0)));
			if (index==3) 
            	correct.addAction(sequence(moveTo(452,216,0.8f),moveTo(0,531,0.8f),moveTo(20,531,0.1f),moveTo(0,531,0.2f),alpha(0)));
			if (index==4) 
            	correct.addAction(sequence(moveTo(692,256,0.8f),moveTo(6,395,0.8f),moveTo(26,395,0.1f),moveTo(6,395,0.2f),alpha(0)));
			
			// toy is invisible while it travels to (509,1591) for 1.81 s, then jumps to the same
			// start spot the correct copy reaches and turns visible, so the player ends up holding
			// the piece that just flew out.
			if (index==0) 
            	toy.addAction(sequence(alpha(0),moveTo(509,1591,1.81f),moveTo(560,584),alpha(1)));
			if (index==1) 
            	toy.addAction(sequence(alpha(0),moveTo(509,1591,1.81f),moveTo(1042,120),alpha(1)));
			if (index==2) 
            	toy.addAction(sequence(alpha(0),moveTo(509,1591,1.81f),moveTo(0,120),alpha(1)));
			if (index==3) 
            	toy.addAction(sequence(alpha(0),moveTo(509,1591,1.81f),moveTo(0,531),alpha(1)));
			if (index==4) 
            	toy.addAction(sequence(alpha(0),moveTo(509,1591,1.81f),moveTo(6,395),alpha(1)));
			
			toy.setRectangleBoundary();
			correct.setRectangleBoundary();
    		

   		 	toyList.add(toy);
   		 
        	toy.addListener(new InputListener() {
            	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { 
            		
            		// Returning false for a placed piece means this listener gets no drag or up
            		// events for that touch, so a locked piece cannot be moved again.
            		if (!toy.dragable) {
                        return false; 
                    }
                    // The touch point inside the piece is kept so dragging moves the piece by the
                    // same offset; the stage coordinates are kept so a wrong drop can return here.
                    toy.offsetX = x;
                    toy.offsetY = y;
                    toy.originalX= event.getStageX();
                    toy.originalY = event.getStageY();
                    // Keeps the piece between 0 and w horizontally and between 120 and h
                    // vertically.
                    if (toy.getX() < 0)
                        toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120)
                        toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                    return true;
		     }

                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                	
                	if (!toy.dragable) {
                        return; 
                    }
                    // Moves by the distance from the grab point, so the finger stays on the same
                    // spot of the piece; the same clamps as in touchDown are then applied.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    if (toy.getX() < 0) {
                        toy.setX(0);
                    }
                    toy.addAction(scaleTo(1f, 1f));
                    // Brings the dragged piece to the front so it draws above the other pieces and
                    // the silhouettes.
                    toy.toFront();
                    if (toy.getX() + toy.getWidth() > w) {
                        toy.setX(w - toy.getWidth());
                    }
                    if (toy.getY() < 120) {
                        toy.setY(120);
                    }
                    if (toy.getY() + toy.getHeight() > h) {
                        toy.setY(h - toy.getHeight());
                    }
		 }
                 public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                	 overSiluette = false;
                	 for (Siluette s : siluetteList) {
                		 // Only the first overlapping silhouette with a matching index counts; an
                		 // overlap with a wrong silhouette only sets overSiluette and the loop
                		 // keeps looking.
                		 if (toy.overlaps(s, false)) {
                			 overSiluette = true;
                			 toy.toFront();
                			 toy.addAction(scaleTo(1f, 1f));
                			 if (toy.getToyIndex() == s.getSiluetteIndex()) {
                				 // Origins are centred, so this lines up the centres: a toy 80
                				 // wide (origin 40) over a silhouette 100 wide at x=733 (origin
                				 // 50) gets x1 = 50 - 40 + 733 = 743.
                				 float x1 = s.getOriginX()-toy.getOriginX() + s.getX();
                				 float y1 = s.getOriginY()-toy.getOriginY() + s.getY();
                				 	
                				 	toy.dragable = false;
                				 	click.play(1f);
                                    toy.addAction(moveTo(x1, y1,0.2f));
                                    // The placed toy is also added to flaglist, whose size is the
                                    // completion count read here and in update().
                                    s.addToy(toy);
                                    flaglist.add(toy);
                                    
         				          star = new AnimatedActor();
         				         String[] starnames = {"0", "1",  "2", "3", "4", "5", "6", "7",  "8", "9", "10","11"};
         				         
         				        // A fresh 12-frame star animation is built for each placed piece
         				        // from the regions "0" to "11" of the stars atlas.
         				        frames = new TextureRegion[12];
        				         for (int i = 0; i < 12; i++) {
        				        	 frames[i]=stars.findRegion(starnames[i]);
        				         }
        				       	 framesArray = new Array<TextureRegion>(frames);
        				         
        				         animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
        				         star.setAnimation(animation);
        				         // The star is placed on the solved spot found by the piece's
        				         // position in toyList, which matches the silhouette of the same
        				         // index.
        				         if (toy == toyList.get(0))star.setPosition(733,294);
        		                 if (toy == toyList.get(1))star.setPosition(331,218);
        		                 if (toy == toyList.get(2))star.setPosition(662,335);
        		                 if (toy == toyList.get(3))star.setPosition(452,216);
        		                 if (toy == toyList.get(4))star.setPosition(692,256);
        				         star.setSize(star.getWidth()*0.9f,star.getHeight()*0.9f);
        				         star.setOriginCenter();
        				         star.setRectangleBoundary();
        				         // The star is removed once its single play of 2.04 s ends.
        				         star.addAction(sequence(Actions.delay(animation.getAnimationDuration()),removeActor(star)));
        				          mainStage.addActor(star);
        				         star.toFront();
                                    toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f),scaleTo(1f, 1f, 0.2f)));
                                    // After the fifth correct drop, all pieces and silhouettes
                                    // fade out and the hidden car fades in with a 1 s pulse while
                                    // its sound plays.
                                    if (flaglist.size()==toyNames.length) {
                                    	for (CarActor ad : toyList)
                                    		ad.addAction(alpha(0));
                                    	for (Siluette siluette : siluetteList)
                                    		siluette.addAction(alpha(0));
                                    	car.addAction(sequence(alpha(1),scaleTo(1.05f,1.05f, 0.5f),scaleTo(1f,1f, 0.5f)));
                         				carvoice.play(VOLUME);
                         			}
	                                 // Returning here skips the send-back and clamping below, so
	                                 // the snap animation is not disturbed.
	                                 return;
                			 }
                		 }
                	 }
                	// A drop on a wrong silhouette glides back over 0.2 s to the stage point
                	// grabbed in touchDown minus the grab offset, which is where the piece's
                	// corner was at that moment; a drop on empty space leaves the piece where it
                	// is.
                	if (overSiluette) {
                      	toy.addAction(moveTo(toy.originalX-toy.offsetX,toy.originalY-toy.offsetY,0.2f));
                   	 	toy.addAction(scaleTo(1f, 1f));
                  	 	}
                   // The clamps run at once, before any return glide starts moving the piece.
                   if (toy.getX() < 0) {
	                    toy.setX(0);
	                }
                   if (toy.getX() + toy.getWidth() > w) {
	                    toy.setX(w - toy.getWidth());
	                }
	                if (toy.getY() < 120) {
	                    toy.setY(120);
	                }
	                if (toy.getY() + toy.getHeight() > h) {
	                    toy.setY(h - toy.getHeight());
	                }
                }
    		 });
    		mainStage.addActor(correct);
    		mainStage.addActor(toy);
    	 }

    		
/*     comm
*/   comm = new CarActor();
    comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
    comm.setSize(1280, 80);
    comm.setPosition(0,0);
    mainStage.addActor(comm);
    
 //    back, next for menu
    backTexture = game.getAssetManager().get("menu/back1.png");
    backTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear); // For anti-aliasing
    back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
    back.setSize(80,80);
    back.setPosition(1100, 630);
    back.addListener(new InputListener() { 
    	
		@Override 
   	 public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
   			ovazii.stop();
   			carvoice.stop();
   			game.setScreen(new MainMenu(game));
   		}
    	 	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { 
    	 		// touchDown must return true, or touchUp is never delivered to this listener.
    	 		click.play(VOLUME); 
    	 		return true;}
    	 });
    mainStage.addActor(back);
    
    nextTexture = game.getAssetManager().get("menu/nextround.png");
    nextTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear); // For anti-aliasing
    next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
    next.setSize(80,80);
    next.setPosition(1190, 630);
    next.addListener(new InputListener() { 
    	
		@Override 
   	 public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
   		 // The screen only moves to Jigsaw31 when the button reports itself checked at release.
   		 if (next.isChecked()) { 
   		 	ovazii.stop();
   		 	carvoice.stop();
   			game.setScreen(new Jigsaw31(game));
    }}
    	 	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { 
    	 		click.play(VOLUME); 
    	 		return true;}
    	 });
    mainStage.addActor(next);
  
    game.adsController.showAds(true);
    
    camera = new OrthographicCamera();
    camera.setToOrtho(false, h*viewWidth /viewHeight, h);
    
     // The first bubble appears 0.95 s after the puzzle is finished.
     spawnTimer = 0f;
     spawnInterval = 0.95f;
    
	}
	@Override
	public void update(float delta) {
        // Handle back button
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) { 
			ovazii.stop();
	   		carvoice.stop();
			game.setScreen( new MainMenu(game));
		} 
		
		// Bubbles spawn only after every piece is placed. Because a tapped bubble is removed from
		// the stage but not from baloonlist, no more than 21 bubbles are ever spawned.
		if (flaglist.size()==toyNames.length && baloonlist.size<21) {
		 spawnTimer += delta;
		 if (spawnTimer > spawnInterval) {
			// Subtracting the interval instead of zeroing keeps the remainder: with a timer of 1.0
			// s and an interval of 0.95 s, a bubble spawns and 0.05 s carries over.
			spawnTimer -= spawnInterval;
			
		   final BubbleActor b = new BubbleActor(game);
		   b.addListener(new InputListener() {
	       	 
			@Override
	  	      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		  	       // A tapped bubble leaves the stage and plays the drop sound.
		  	       b.remove();
		  	     drop.play(VOLUME);
		  	     return true;  
	  	      }
	  	});
		   baloonlist.add(b);
		   mainStage.addActor(b);
		 }
		// While the puzzle is finished, this runs every frame and removes any stage actor whose x
		// is past w or whose y is past h.
		for(Actor actor : mainStage.getActors()) { 
            if(actor.getX() > w || actor.getY() > h) { 
                    actor.remove(); 
            } 
      } 
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dispose() {
        background.destroy();
        back.remove();
        // Placed pieces are also held in flaglist, so the flaglist loop below calls destroy() on
        // the same toy objects as this loop.
        for (CarCorrect sprite : toyList) {
            sprite.destroy();
        }
        toyList.clear();
     for (Siluette siluette : siluetteList) {
     	siluette.destroy();
    }
     siluetteList.clear();
     for (CarCorrect flag : flaglist) {
    	 flag.destroy();
       }
     flaglist.clear();
        // Releases the atlas that show() loaded; the shared sounds and menu assets stay loaded in
        // the AssetManager.
        game.getAssetManager().unload("1slide/30atlas.atlas");
		mainStage.dispose();
	}

}
