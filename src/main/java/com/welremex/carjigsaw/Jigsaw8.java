/*
 * Runs one round of a drag-and-drop car jigsaw, building its stage in show() and watching for
 * completion in update(). Five pieces first appear at their matching silhouettes, fly out to fixed
 * spots at the screen edges and are replaced by draggable copies. A drop onto the silhouette with
 * the same index snaps the piece into place and plays a star animation. When all five are placed,
 * the pieces and silhouettes fade, the finished car pulses in, and update() starts releasing
 * tappable balloons. Back and next buttons, or the BACK key, stop the looping sounds before
 * leaving for the menu or the next round.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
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

public class Jigsaw8 extends BaseScreen {
	/**
	 * Volume for the button clicks, the car voice and the balloon pop; the click on a correct
	 * placement plays at a literal 1f instead.
	 */
	float VOLUME = 1.0f;
	
    private final BehappyCarsJigsaw game;
    private Texture backgroundTexture;
    private CarActor background;
    private TextureAtlas atlas;
    private TextureRegion toyRegion;
    private TextureRegion carRegion;
    private TextureRegion siluetteRegion;
    private Texture backTexture;
    private Texture nextTexture;
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;
    private OrthographicCamera camera;
    private ImageButton back;
    private ImageButton next;
    private String[] toyNames;
    private TextureRegion[] frames;
    private TextureRegion[] frames2;
    private Siluette siluette;
    /**
     * Only used as the loop counter in show(); the drag listeners capture their own final piece,
     * so they don't depend on its later value.
     */
    int index;
    private ArrayList<CarCorrect> toyList;
    private ArrayList<CarCorrect> flaglist;
    private ArrayList<Siluette> siluetteList;
    private AnimatedActor star;
    private Animation animation;
    private Animation animation2;
    private AnimatedActor present;
    private CarActor present0;
    private Array<TextureRegion> framesArray;
    private Array<TextureRegion> framesArray2;
    private Sound ovazii;
    private Sound click;
    private Sound shake;
    /**
     * Set during touchUp when the dropped piece overlaps any silhouette, right or wrong; it then
     * decides whether the piece is sent back to where the drag started.
     */
    boolean overSiluette;  
    /**
     * Seconds gathered toward the next balloon; it only grows after the puzzle is complete.
     */
    private float spawnTimer;
    private  float spawnInterval;
    /**
     * Every balloon ever spawned on this screen. Entries are never removed, even when the balloon
     * is popped or leaves the screen, so the size caps the total spawned.
     */
    private Array baloonlist;
    private Sound drop;
    private Sound carvoice;
    private CarActor car;
    private CarActor comm;

    public Jigsaw8(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        // Runs create() once at construction, before show() builds the stage.
        create();
        
   
	}
    
    @Override
    public void show() {  

    	// Only this round's atlas is loaded here, and finishLoading blocks until it is ready. The
    	// sounds, background and menu assets below are fetched with get only, so they must already
    	// be loaded or get throws.
    	game.getAssetManager().load("1slide/8atlas.atlas", TextureAtlas.class);  
    	game.getAssetManager().finishLoading();
		
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/carvoice.ogg");
		drop = game.getAssetManager().get("sounds/balloon1.ogg");
		// Must exist before update() checks its size once the puzzle is done.
		baloonlist = new Array();
		
        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280f, 640f);
        background.setPosition(0f,80f);
        mainStage.addActor(background);
                
        atlas = game.getAssetManager().get("1slide/8atlas.atlas"); 
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
        
        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear); 
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        car.setPosition(w/2f-car.getWidth()/2, h/2f-car.getHeight()/2);
        // The finished car is placed at screen centre but hidden; it only becomes visible after
        // the fifth piece is placed.
        car.addAction(Actions.alpha(0));
        mainStage.addActor(car);
        
        String [] siluetteNames = {"b11", "b12", "b13", "b14","b15"};
        siluetteList = new ArrayList<Siluette>();
        for(int i = 0; i<siluetteNames.length; i++){
     	   siluette = new Siluette(siluetteNames[i]);
     	   siluetteRegion = atlas.findRegion(siluetteNames[i]);
     	   siluetteRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
     	   siluette.setTexture(siluetteRegion);
     	   siluette.setSize((siluette.getWidth()), (siluette.getHeight()));
     	   siluette.setOriginCenter();
     	   siluette.setRectangleBoundary();
     	   
     	   // These five positions are repeated for the intro copies and the stars below, so a
     	   // silhouette moved here must also be moved in those two places.
     	   if(i==0)siluette.setPosition(325, 221);
     	   if(i==1)siluette.setPosition(492, 160);
     	   if(i==2)siluette.setPosition(399, 332);
     	   if(i==3)siluette.setPosition(562, 425);
     	   if(i==4)siluette.setPosition(789, 282);
     	   

     	   siluetteList.add(siluette);
     	   mainStage.addActor(siluette);
        }
        
        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();
        // Each index makes two actors from the same region. The intro copy starts on the
        // silhouette, slides to a staging spot in 0.8 s, nudges 20 px and back, then fades, which
        // takes 1.9 s in total. The draggable copy is the one the player moves.
        for(index=0; index < toyNames.length; index++) {
 	       final CarCorrect toyCorrect = new CarCorrect(toyNames[index]);
 	       final CarCorrect toy = new CarCorrect(toyNames[index]);
 	       toyRegion = atlas.findRegion(toyNames[index]);
 	       toyRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
 	       toy.setTexture(toyRegion);
 	       toy.setSize((toy.getWidth()), (toy.getHeight()));
 	       toy.setOriginCenter();
 	       
 	       toyCorrect.setTexture(toyRegion);
 	       toyCorrect.setSize((toyCorrect.getWidth()), (toyCorrect.getHeight()));
 	       toyCorrect.setOriginCenter();

 	       
 	     if(index==0) toyCorrect.setPosition(325, 221);
  	     if(index==1) toyCorrect.setPosition(492, 160);
  	     if(index==2) toyCorrect.setPosition(399, 332);
  	     if(index==3) toyCorrect.setPosition(562, 425);
  	     if(index==4) toyCorrect.setPosition(789, 282);
  	     if(index==0) toyCorrect.addAction(Actions.sequence(Actions.moveTo(325, 221, .8f),Actions.moveTo(1052, 120, .8f),Actions.moveTo(1032, 120, .1f), Actions.moveTo(1052, 120, .2f) , Actions.alpha(0)));
 	     if(index==1) toyCorrect.addAction(Actions.sequence(Actions.moveTo(492, 160, .8f),Actions.moveTo(0, 120, .8f),Actions.moveTo(20, 120, .1f), Actions.moveTo(0, 120, .2f), Actions.alpha(0)));
 	     if(index==2) toyCorrect.addAction(Actions.sequence(Actions.moveTo(399, 332, .8f),Actions.moveTo(0, 547, .8f),Actions.moveTo(20, 547, .1f), Actions.moveTo(0, 547, .2f),   Actions.alpha(0)));
 	     if(index==3) toyCorrect.addAction(Actions.sequence(Actions.moveTo(562, 425, .8f),Actions.moveTo(686, 565, .8f),Actions.moveTo(686, 545, .1f), Actions.moveTo(686, 565, .2f) , Actions.alpha(0)));
 	     if(index==4) toyCorrect.addAction(Actions.sequence(Actions.moveTo(789, 282, .8f),Actions.moveTo(1094, 339, .8f),Actions.moveTo(1074, 339, .1f), Actions.moveTo(1094, 339, .2f) , Actions.alpha(0)));
 	     
	     // The draggable copy is transparent while it spends 1.81 s moving toward (509, 1591),
	     // which works as a delay. It then jumps to the same staging spot the intro copy reached
	     // and becomes visible, so it appears to take the intro copy's place.
	     if(index==0) toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(1052, 120), Actions.alpha(1)));
	     if(index==1) toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(0, 120), Actions.alpha(1)));
	     if(index==2) toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(0, 547), Actions.alpha(1)));
	     if(index==3) toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(686, 565), Actions.alpha(1)));
	     if(index==4) toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(1094, 339), Actions.alpha(1)));
	     
 	       
 	       toy.setRectangleBoundary();
 	       toyCorrect.setRectangleBoundary();
	       toyList.add(toy);
 	         
 	       
 	     toy.addListener(new InputListener() {
       		@Override
       		public boolean touchDown(InputEvent event, float x,
       			float y, int pointer, int button) {
       			// Returning false for a placed piece also means scene2d sends it no touchUp, so a
       			// placed piece can't be counted twice.
       			if (!toy.dragable) return false;
       			// The local grab point and the stage touch point are saved together, so touchUp
       			// can work out where the piece stood when the drag began.
       			toy.offsetY = y;
       			toy.offsetX = x;
       			toy.originalX = event.getStageX();
       			toy.originalY = event.getStageY();
       			// Keeps the piece inside x from 0 to w minus its width and y from 120 to h minus
       			// its height. The same clamp runs on touchDown, on every drag and after drop.
       			if(toy.getX()<0){ toy.setX(0);}
       			if(toy.getX()+toy.getWidth()>w) {toy.setX(w-toy.getWidth());}
       			if(toy.getY()<120) {toy.setY(120);}
       			if(toy.getY()+toy.getHeight()>h) {toy.setY(h-toy.getHeight());}
       			return true;
       		}
       	
       		
       		@Override
       		public void touchDragged(InputEvent event, float x,
       			float y, int pointer) {
       			if (!toy.dragable) return;
       			// Moving by the gap between the current local point and the saved grab point keeps
       			// the same spot of the piece under the finger.
       			toy.moveBy(x- toy.offsetX, y - toy.offsetY);
       			toy.addAction(Actions.scaleTo(1f,1f));
       			toy.toFront();
       			if(toy.getX()<0){ toy.setX(0);}
       			if(toy.getX()+toy.getWidth()>w) {toy.setX(w-toy.getWidth());}
       			if(toy.getY()<120) {toy.setY(120);}
       			if(toy.getY()+toy.getHeight()>h) {toy.setY(h-toy.getHeight());}
       			
       		}
       		
       		@Override
       		public void touchUp(InputEvent event, float x, float y,
       			int pointer, int button) {
       			overSiluette = false;
       			
       			for(Siluette siluette : siluetteList){
       				if(toy.overlaps(siluette, false)){
       					overSiluette = true;
       					toy.toFront();
       					toy.addAction(Actions.scaleTo(1f,1f));
       					
       					// A piece counts as placed only if its index matches the silhouette's
       					// index. Overlapping any other silhouette just sets overSiluette.
       					if(toy.getToyIndex()==siluette.getSiluetteIndex()){
       		       				       				
       						// Lines the piece's origin up with the silhouette's origin. Both
       						// origins are centred, so for a silhouette at x 325 with width 100 and
       						// a piece 80 wide, newX = 50 - 40 + 325 = 335, and the two centres
       						// match.
       						float newX = (siluette.getOriginX()-toy.getOriginX()+siluette.getX());
       						float newY = (siluette.getOriginY()-toy.getOriginY()+siluette.getY());
       						toy.dragable = false;
       						
       						click.play(1f);         	                  		
       						toy.addAction(Actions.moveTo(newX, newY, 0.2f));     						              						
       						// A placed piece goes into flaglist, and flaglist's size is what marks
       						// the round as finished, both here and in update().
       						siluette.addToy(toy);
       						flaglist.add(toy);
       						
       						star = new AnimatedActor();
       		        		String [] names = {"0",  "1",  "2",  "3",  "4",  "5",  "6",  "7",  "8",  "9",  "10", "11"};
       						frames = new TextureRegion[12];
       		        		for(int i = 0; i < 12; i++){
       		    		   		frames[i] = stars.findRegion(names[i]);
       		    	        }
       		        		framesArray = new Array(frames);
       		        		animation = new Animation(0.17f, framesArray, PlayMode.NORMAL);
       		        		star.setAnimation(animation);
       		        		// The star is positioned by comparing the piece with each toyList
       		        		// entry, using the same five coordinates as the silhouettes.
       		        		if(toy==toyList.get(0)) star.setPosition(325, 221);
       		        		if(toy==toyList.get(1)) star.setPosition(492, 160);
       		        		if(toy==toyList.get(2)) star.setPosition(399, 332);
       		        		if(toy==toyList.get(3)) star.setPosition(562, 425);
       		        		if(toy==toyList.get(4)) star.setPosition(789, 282);
       		        
       		        		star.setSize(star.getWidth()*0.9f,star.getHeight()*0.9f);
       		        		star.setOriginCenter();
       		        		star.setRectangleBoundary();
       		        		// The star is removed once its single play of 2.04 s ends.
       		        		star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()),Actions.removeActor(star)));
       		        		mainStage.addActor(star);
       		        		star.toFront();
       		        	
       						toy.addAction(Actions.sequence (Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
       						
       						// Runs once, on the fifth placement, because every placed piece has
       						// its dragging turned off and can't be added again.
       						if (flaglist.size()==toyNames.length){     	       		
       		        			for (CarActor buf:toyList){
       		        				buf.addAction(Actions.alpha(0));
       		        			}
       		             
       		        			for (Siluette buf:siluetteList){
       		        				buf.addAction(Actions.alpha(0));
       		        			}
       		        			car.addAction(Actions.sequence(Actions.alpha(1), Actions.scaleTo(1.05f, 1.05f, 0.5f),Actions.scaleTo(1f, 1f, 0.5f)));
       		        			carvoice.play(VOLUME);
       		        		}
       					// Returning here skips the send-back and clamp code below, so the snap
       					// move isn't overridden.
       					return;
       					}			
       				}
       			}
     		
       			if(overSiluette){
       				// Stage touch point minus the local grab point gives the piece's position at
       				// touchDown, so a wrong drop animates back to where the drag began. A drop
       				// that overlaps no silhouette leaves the piece where it was released.
       				toy.addAction(Actions.moveTo(toy.originalX-toy.offsetX, toy.originalY-toy.offsetY, 0.2f));
       				toy.addAction(Actions.scaleTo(1f,1f));
       			}
       			// The clamp applies to the position at release; a send-back move that was just
       			// queued then runs from the clamped spot.
       			if(toy.getX()<0){ toy.setX(0);}
       			if(toy.getX()+toy.getWidth()>w) {toy.setX(w-toy.getWidth());}
       			if(toy.getY()<120) {toy.setY(120);}
       			if(toy.getY()+toy.getHeight()>h) {toy.setY(h-toy.getHeight());}
       			}});
 	       
 	    mainStage.addActor(toyCorrect); 
 	    
 	    mainStage.addActor(toy);      
        }
        comm = new CarActor();
    	// An 80 px tall strip along the bottom edge, under the 640 px background that starts at y
    	// 80.
    	comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg")); 
    	comm.setSize(1280f, 80f);
		comm.setPosition(0f,0f);
	
		mainStage.addActor(comm);
        
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80f, 80f);
        back.setPosition(1100f,630f);
        back.addListener(new InputListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The ending and car-voice sounds are stopped on every way out of the screen, so
				// they don't keep playing on the next one.
				ovazii.stop();
				carvoice.stop();
				game.setScreen(new MainMenu(game));	
			}
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				click.play(VOLUME);
				return true;
			}   	 
        });
        mainStage.addActor(back);
        
        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80f, 80f);
        next.setPosition(1190f,630f);
        next.addListener(new InputListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The screen only changes when the button reports itself checked on release;
				// otherwise the tap just plays the click.
				if (next.isChecked()){
				ovazii.stop();
				carvoice.stop();
				game.setScreen(new Jigsaw9(game));	
			}}
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				click.play(VOLUME);						
				return true;
			}   	 
        });
        mainStage.addActor(next);
		
		game.adsController.showAds(true);
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, h * viewWidth / viewHeight, h);
		// Balloons come at most once every 0.95 s once the puzzle is complete.
		spawnTimer = 0f;
		spawnInterval = 0.95f;

    }

    @Override
    public void update(float dt) {
    	// The BACK key is caught in show(), so without this branch it would do nothing here.
    	if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
   		 ovazii.stop(); 
			carvoice.stop();
   		 		game.setScreen(new MainMenu(game));	
	           }

    	// Nothing else happens in update() until all five pieces are placed.
    	if (flaglist.size()==toyNames.length){
    		spawnTimer += dt;
    		// Spawning stops for good after 21 balloons, because baloonlist keeps every balloon it
    		// has ever held.
    		if (baloonlist.size<21){
    	if (spawnTimer > spawnInterval) {
			// Subtracting the interval instead of zeroing the timer keeps the leftover time. For
			// example, with dt 0.3 the timer reaches 1.2 on the fourth frame, and the next balloon
			// is timed from the remaining 0.25.
			spawnTimer -= spawnInterval;
			final BubbleActor b;
			b = new BubbleActor(game);
			b.addListener(new InputListener(){
	            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
	            	// A tap pops the balloon by taking it off the stage, but its entry stays in
	            	// baloonlist.
	            	b.remove();
	              	drop.play(VOLUME);
	              	return true;
	              }  
			});
			baloonlist.add(b);
			mainStage.addActor(b);
		}

		// Any actor whose x goes past w or whose y goes past h is removed. This pass sits inside
		// the same size check, so it only runs while fewer than 21 balloons have been spawned.
		for (Actor buf : mainStage.getActors()){
			if (buf.getX() > w || buf.getY() > h) {
				buf.remove();
				
			}	
		} 
    		}
    	}
	}
    
    @Override
    public void dispose() {
    	background.destroy();
    	back.remove();
    	// Pieces are freed first through toyList and then through flaglist, which holds pieces
    	// that are also in toyList.
    	for(CarCorrect buf:toyList){
    		buf.destroy();
    	}
    	toyList.clear();
    	for(Siluette buf:siluetteList){
    		buf.destroy();
    	}
    	siluetteList.clear();
    	for(CarCorrect buf:flaglist){
    		buf.destroy();
    	}
    	flaglist.clear();
		// Unloading the atlas that show() loaded lets this round load it fresh the next time it
		// opens; the shared menu and sound assets stay loaded.
		game.getAssetManager().unload("1slide/8atlas.atlas");
		mainStage.dispose();
	 
    	}
}
