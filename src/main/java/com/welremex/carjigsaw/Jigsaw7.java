/*
 * Runs one jigsaw round on a libGDX screen: five pieces are shown over their outlines, fly out to
 * spots near the screen edges, and must be dragged back onto the matching outline. show builds
 * every actor and touch listener on a fresh Stage, and the drop handler records each correct
 * placement in flaglist. When flaglist holds all five pieces, the drop handler hides pieces and
 * outlines and reveals the whole car, and update then spawns tappable bubbles on a timer. The back
 * and next buttons stop the sounds and switch screens, as does the Back key, and dispose releases
 * the actors and this round's atlas.
 */
package com.welremex.carjigsaw;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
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
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;
import java.util.Iterator;

public class Jigsaw7 extends BaseScreen {

private final BehappyCarsJigsaw game;

	/**
	 * Loop counter for building the pieces; each drag listener captures its own final toy, so this
	 * field's later value does not affect them.
	 */
	int index;
	float VOLUME=1;
	/**
	 * Seconds gathered toward the next bubble; it only advances once the round is complete.
	 */
	private float spawnTimer;
	private float spawnInterval;
	private String[] toyNames;
	private AnimatedActor star, present;
	/**
	 * Every spawned bubble is added here and none is ever removed, so its size counts spawns and
	 * caps them.
	 */
	private Array baloonlist;
	private CarActor background, comm, car, present0, carpresent;
	private Siluette siluette;
	private TextureAtlas atlas, stars, presentAtlas;
	private Texture backgroundTexture, backTexture, nextTexture;
	private ImageButton back, next;
	private ArrayList<CarCorrect> toyList;
	/**
	 * Pieces dropped on their own outline, one entry per piece, since a placed piece can no longer
	 * be dragged.
	 */
	private ArrayList<CarCorrect> flaglist;
	private ArrayList<Siluette> siluetteList;
	private Sound click, ovazii, shake, carvoice, drop;
	private TextureRegion carRegion, siluetteRegion, toyRegion;
	boolean overSiluette;
	private TextureRegion[] frames, frames2;
	private Array<TextureRegion> framesArray, framesArray2;
	private Animation animation, animation2;
	private OrthographicCamera camera;


@Override
public void show() {

// Only this round's atlas is loaded here, and it is unloaded in dispose; every other asset fetched
// below must already be loaded, because AssetManager.get throws for an asset that is not.
game.getAssetManager().load("1slide/7atlas.atlas", TextureAtlas.class);
game.getAssetManager().finishLoading();

// The stage is h units tall, and its width is scaled so that width to height matches viewWidth to
// viewHeight.
mainStage = new Stage(
	new FitViewport(viewWidth * h / viewHeight, h)); 	

Gdx.input.setInputProcessor(mainStage);
// Catching Back suppresses the platform's default action so that update can handle the key.
Gdx.input.setCatchKey(Keys.BACK, true);

click=game.getAssetManager().get("sounds/hlop.ogg");
ovazii=game.getAssetManager().get("sounds/ending.ogg");
shake=game.getAssetManager().get("sounds/shake.ogg");
carvoice=game.getAssetManager().get("sounds/muslcar.ogg");
drop=game.getAssetManager().get("sounds/balloon1.ogg");

baloonlist=new Array();

//Background
background = new CarActor();
backgroundTexture = game.getAssetManager().get("background/backgr1.png");
backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
background.setTexture(backgroundTexture);
background.setSize(1280, 640);
background.setPosition(0, 80);
mainStage.addActor(background);

//Atlas
atlas = game.getAssetManager().get("1slide/7atlas.atlas");
stars = game.getAssetManager().get("menu/stars.atlas");
presentAtlas= game.getAssetManager().get("menu/presentatlas.atlas");

//car
car=new CarActor();
carRegion=atlas.findRegion("car");
carRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
car.setTexture(carRegion);
car.setSize(car.getWidth(), car.getHeight());
car.setPosition(w/2-car.getWidth()/2, h/2-car.getHeight()/2);
// Kept fully transparent until all pieces are placed.
car.addAction(alpha(0));
mainStage.addActor(car);

//Siluette
String[] siluetteNames={"b11", "b12", "b13", "b14", "b15"};
siluetteList=new ArrayList<Siluette>();
for (int i=0; i<(siluetteNames.length); i++) {
	siluette=new Siluette(siluetteNames[i]);
	siluetteRegion=atlas.findRegion(siluetteNames[i]);
	siluetteRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
	siluette.setTexture(siluetteRegion);
	siluette.setSize(siluette.getWidth(), siluette.getHeight());
	siluette.setOriginCenter();
	siluette.setRectangleBoundary();
	// These five positions are repeated for the decoy start, the decoy move and the star, so
	// moving an outline means editing all four tables.
	if (i==0) {siluette.setPosition(622, 286);}
	if (i==1) {siluette.setPosition(313, 261);}
	if (i==2) {siluette.setPosition(477, 278);}
	if (i==3) {siluette.setPosition(718, 362);}
	if (i==4) {siluette.setPosition(723, 264);}
	
	siluetteList.add(siluette);
	mainStage.addActor(siluette);
	}

//Car part names in the atlas
toyNames=new String[] {"a11", "a12", "a13", "a14", "a15"};

//objects list
flaglist=new ArrayList<CarCorrect>();
toyList=new ArrayList<CarCorrect>();
  for (index=0; index<toyNames.length; ++index) {
final 	CarCorrect toy=new CarCorrect(toyNames[index]);
// A decoy with the same region: it starts on the outline, flies to the piece's start spot and
// fades, while toy is the copy the player drags.
final 	CarCorrect siluettePart=new CarCorrect(toyNames[index]);
	toyRegion=atlas.findRegion(toyNames[index]);
	toyRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
	siluettePart.setTexture(toyRegion);
	siluettePart.setSize(siluettePart.getWidth(), siluettePart.getHeight());
  	siluettePart.setOriginCenter();
  	toy.setTexture(toyRegion);
  	toy.setSize(toy.getWidth(), toy.getHeight());
  	toy.setOriginCenter();
	if (index==0) {siluettePart.setPosition(622, 286);}
	if (index==1) {siluettePart.setPosition(313, 261);}
	if (index==2) {siluettePart.setPosition(477, 278);}
	if (index==3) {siluettePart.setPosition(718, 362);}
	if (index==4) {siluettePart.setPosition(723, 264);}
	// For index 0 the decoy holds at 622,286 for 0.8 s, flies to 1139,381 in 0.8 s, shakes 20 px
	// left and back in 0.3 s, then turns invisible at 1.9 s.
	if (index==0) {siluettePart.addAction(sequence(moveTo(622, 286, 0.8f), moveTo(1139, 381, 0.8f),	moveTo(1119, 381, 0.1f), moveTo(1139, 381, 0.2f), alpha(0)));}
	if (index==1) {siluettePart.addAction(sequence(moveTo(313, 261, 0.8f), moveTo(27, 120, 0.8f), moveTo(47, 120, 0.1f), moveTo(27, 120, 0.2f), alpha(0)));}
	if (index==2) {siluettePart.addAction(sequence(moveTo(477, 278, 0.8f), moveTo(18, 540, 0.8f), moveTo(38, 540, 0.1f), moveTo(18, 540, 0.2f), alpha(0)));}
	if (index==3) {siluettePart.addAction(sequence(moveTo(718, 362, 0.8f), moveTo(531, 625, 0.8f), moveTo(531, 605, 0.1f), moveTo(531, 625, 0.2f), alpha(0)));}
	if (index==4) {siluettePart.addAction(sequence(moveTo(723, 264, 0.8f), moveTo(1043, 120, 0.8f), moveTo(1023, 120, 0.1f), moveTo(1043, 120, 0.2f), alpha(0)));}

	// The invisible 1.81 s move only serves as a wait; the toy then jumps to the decoy's end spot
	// and shows, during the decoy's last shake, so the swap is not seen.
	if (index==0) {toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(1139, 381), alpha(1)));}
	if (index==1) {toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(27, 120), alpha(1)));}
	if (index==2) {toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(18, 540), alpha(1)));}
	if (index==3) {toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(531, 625), alpha(1)));}
	if (index==4) {toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(1043, 120), alpha(1)));}

	toy.setRectangleBoundary();	
	siluettePart.setRectangleBoundary();
	
	toyList.add(toy);

toy.addListener(new InputListener() {

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
    	// Returning false for a placed piece means the stage sends it no drag or release events
    	// for this touch.
    	if (!toy.dragable) return false;
    	// x and y are local to the toy, so this stores the grab point inside it; the stage
    	// coordinates let touchUp work out the start position again.
    	toy.offsetY=y;
		toy.offsetX=x;
		toy.originalX=event.getStageX();
		toy.originalY=event.getStageY();
   		// Keeps the piece inside x from 0 to w minus its width and y from 120 to h minus its
   		// height; with w 1280 and width 100, x 1250 becomes 1180.
   		if (toy.getX()<0) {toy.setX(0);}
   		if (toy.getX()+toy.getWidth()>w) {toy.setX(w-toy.getWidth());}
   		if (toy.getY()<120) {toy.setY(120);}
   		if (toy.getY()+toy.getHeight()>h) {toy.setY(h-toy.getHeight());}
    	return true;
    }
    
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
    	if (!toy.dragable) return;
		// Moving by the local offset keeps the grab point under the finger: grabbed at local 30,20
		// with the finger now at 45,20 moves the piece by 15,0.
		toy.moveBy(x-toy.offsetX, y-toy.offsetY);
		// Instantly resets any scale left over from the bounce played on a drop.
		toy.addAction(scaleTo(1, 1));  
		toy.toFront();	
 		if (toy.getX()<0) {toy.setX(0);}
   		if (toy.getX()+toy.getWidth()>w) {toy.setX(w-toy.getWidth());}
   		if (toy.getY()<120) {toy.setY(120);}
   		if (toy.getY()+toy.getHeight()>h) {toy.setY(h-toy.getHeight());}
    }
        
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    	// overSiluette ends up true only if the toy overlaps a silhouette that is not its own,
    	// because a correct match returns early.
    	overSiluette=false;
    for (Iterator fight = siluetteList.iterator(); fight.hasNext(); ) {
        Siluette siluette = (Siluette) fight.next();
      // Only the rectangle boundaries set in show are tested here.
      if (toy.overlaps(siluette, false)) {
     	overSiluette=true;
     	toy.toFront();
        toy.addAction(scaleTo(1, 1));  
     	final float centerX;
     	final float centerY;
     	
	// The piece fits only where the index reported by the toy equals the one reported by the
	// outline.
	if (toy.getToyIndex()==siluette.getSiluetteIndex()) {
		    // Lines up the two origins, which are both centred; an outline at x 622 with origin 50
		    // and a toy with origin 40 gives 632.
		    centerX=siluette.getOriginX() - toy.getOriginX()+siluette.getX();
			centerY=siluette.getOriginY() - toy.getOriginY()+siluette.getY();
    	 	 // From here on, touchDown rejects this piece, so it stays fixed and is counted in
    	 	 // flaglist only once.
    	 	 toy.dragable=false;
    	 		click.play(1f);    			
 				toy.addAction(moveTo(centerX, centerY, 0.2f));
 				siluette.addToy(toy);
 	   	    	flaglist.add(toy);
 	   	 star = new AnimatedActor();
 	 	{
 		// Frames are looked up by the names 0 to 11 in the stars atlas, and a new animation is
 		// built for each placement.
 		String[] imaNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
 			frames = new TextureRegion[12];
 	    	for(int i=0;i<12;i++) {
 			frames[i]= stars.findRegion(imaNames[i]);
 	    	}
 		}
 	  	framesArray =new Array<TextureRegion>(frames);
 	   	animation = new Animation(0.17f, framesArray,Animation.PlayMode.NORMAL);
 		star.setAnimation(animation);
 		// The star is placed at the matched outline's own coordinates, picked by which entry of
 		// toyList this piece is.
 		if (toy==toyList.get(0)) star.setPosition(622, 286);
 		if (toy==toyList.get(1)) star.setPosition(313, 261);
 		if (toy==toyList.get(2)) star.setPosition(477, 278);
 		if (toy==toyList.get(3)) star.setPosition(718, 362);
 		if (toy==toyList.get(4)) star.setPosition(723, 264);
 		star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
 		star.setOriginCenter();
 		star.setRectangleBoundary();
 		// The star is removed once its single play of 2.04 s ends.
 		star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
 		mainStage.addActor(star);
 		star.toFront();
    	  	toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1, 1, 0.2f)));
 				
    	   	    	// On the fifth placement every piece and outline is hidden at once, and the
    	   	    	// car shows and pulses to 1.05 and back over one second; this same count also
    	   	    	// turns on bubble spawning in update.
    	   	    	if (flaglist.size()==toyNames.length) {
    	   	    		for (Iterator aniter1 = toyList.iterator(); aniter1.hasNext();) {
    	   	    			CarActor actor = (CarActor) aniter1.next();
    	   	    			actor.addAction(alpha(0));
    	   				}
    	   	    	for (Iterator finit = siluetteList.iterator(); finit.hasNext();) {
    		    	   Siluette siluette2 = (Siluette) finit.next();
    		    	   siluette2.addAction(alpha(0));
				    }
    	   	    car.addAction(sequence(alpha(1), scaleTo(1.05f, 1.05f, 0.5f), scaleTo(1, 1, 0.5f)));
    	   	    carvoice.play(VOLUME);
    	   	    	}
				// Returning skips both the bounce-back and the clamp below.
				return;
     	    }	   	 
      }
    }
     if (overSiluette) {
    	// The stage point minus the local offset gives the piece's position when the drag began,
    	// so the piece slides back there in 0.2 s.
    	toy.addAction(moveTo(toy.originalX-toy.offsetX, toy.originalY-toy.offsetY, 0.2f));
    	toy.addAction(scaleTo(1, 1));
    }
  	// Reached when the piece was dropped on nothing or bounced back, and keeps it inside the play
  	// area.
  	if (toy.getX()<0) {toy.setX(0);}
   	if (toy.getX()+toy.getWidth()>w) {toy.setX(w-toy.getWidth());}
   	if (toy.getY()<120) {toy.setY(120);}
  	if (toy.getY()+toy.getHeight()>h) {toy.setY(h-toy.getHeight());}

     }
});

	mainStage.addActor(siluettePart);
	mainStage.addActor(toy);
  }

	// A 1280 by 80 strip along the bottom, which is why pieces may not go below y 120.
	comm=new CarActor();
   	comm.setTexture((Texture)game.getAssetManager().get("menu/comm.jpg"));
	comm.setSize(1280, 80);
	comm.setPosition(0, 0);
	mainStage.addActor(comm);

	backTexture = game.getAssetManager().get("menu/back1.png");
	backTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
	back.setSize(80, 80);
	back.setPosition(1100, 630);
	back.addListener(new InputListener() {
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
    	click.play(VOLUME);
		return true;
    }
    // Leaving goes through the ad interstitial before the main menu.
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		    			ovazii.stop();
		    			carvoice.stop();
		    			game.adsController.showInterstitial();
		    			game.setScreen(new MainMenu(game));
    }
    });
	mainStage.addActor(back);
   	
	nextTexture = game.getAssetManager().get("menu/nextround.png");
	nextTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
	next.setSize(80, 80);
	next.setPosition(1190, 630);
	next.addListener(new InputListener() {
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
    	click.play(VOLUME);
		return true;
    }
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    	// The screen change happens only if the button reports itself checked at release.
    	if (next.isChecked()) {
		    			ovazii.stop();
		    			carvoice.stop();
		    			game.adsController.showInterstitial();
		    			game.setScreen(new Jigsaw8(game));
    			}
    	}
    });
	mainStage.addActor(next);

   game.adsController.showAds(true);

	camera = new OrthographicCamera();		
	camera.setToOrtho(false, viewWidth * h / viewHeight,h);
	spawnTimer=0f;
	spawnInterval=0.95f;
}

@Override
	public void update(float delta) {
		
		// The Back key is caught in show, so it lands here: it stops the two sounds and returns to
		// the menu without the interstitial the button shows.
		if((Gdx.input.isKeyJustPressed(Keys.BACK))){
			ovazii.stop();
			carvoice.stop();
			game.setScreen(new MainMenu(game));
		} 	
		// Bubbles spawn only after all pieces are placed; since baloonlist never shrinks, sizes 0
		// to 20 each spawn one, 21 in all.
		if ((flaglist.size()==toyNames.length) && (baloonlist.size<21)) {
			spawnTimer=spawnTimer + delta;
			if (spawnTimer>spawnInterval) {
			// Subtracting the interval keeps the overshoot: a timer at 0.97 s spawns a bubble and
			// carries 0.02 s forward.
			spawnTimer=spawnTimer-spawnInterval;
			final BubbleActor b = new BubbleActor(game);
		  			b.addListener(new InputListener() {
		  		        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
		  		        	b.remove();
		  		        	drop.play(VOLUME);
		  		        	return true;
		  		        }    	
		  			});
		  			baloonlist.add(b);
		  			mainStage.addActor(b);
			}
		   		// Applies to every actor on the stage, not only bubbles: any actor whose x exceeds
		   		// w or y exceeds h is removed.
		   		for (Iterator actorsiter1 = mainStage.getActors().iterator(); actorsiter1.hasNext();) {
		   			Actor a = (Actor) actorsiter1.next();
		   				if(a.getX()>w || a.getY()>h) {
		   					a.remove();	
		   				}
		   		   	}
		  	}
		}		

	 @Override
public void dispose() {	
		 // flaglist holds the same toy objects as toyList.
		 background.destroy();
		 back.remove();
		 for (CarCorrect toy : toyList)
		 {
		 	toy.destroy();
		 }
		 toyList.clear();
		 for (Siluette s : siluetteList)
		 {
		 	s.destroy();
		 }
		 siluetteList.clear();
		 for (CarCorrect f : flaglist)
		 {
		 	f.destroy();
		 }
		 flaglist.clear();
		 // Matches the load in show; the shared sounds, textures and menu atlases stay loaded.
		 game.getAssetManager().unload("1slide/7atlas.atlas");
		 
		 mainStage.dispose();
}


	/**
	 * The game reference is stored for asset access, ads and screen switches.
	 */
	public Jigsaw7(final BehappyCarsJigsaw gamer) {
		super(gamer);
		game=gamer;
		create();
	}

	}
