/*
 * Runs one puzzle round: five silhouettes sit at fixed spots, and five matching pieces fly out of
 * them to starting spots around the scene, from which the player drags them back. show builds the
 * whole stage, including drag listeners that snap a piece onto its own silhouette, play a star
 * burst and, once the fifth piece lands, hide pieces and silhouettes and reveal the car. update
 * reads the same flaglist each frame and, after completion, spawns tappable balloons on a timer.
 * The back control (button or key) leads to MainMenu, the next button to Jigsaw4, and dispose
 * releases the actors and the round's atlas.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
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

public class Jigsaw3 extends BaseScreen {
	
private Texture backgroundTexture, backTexture, nextTexture; 
private CarActor background, car,carpresent, present0,comm;
private AnimatedActor star, present;
private Siluette siluette;
/**
 * Holds every balloon ever spawned; a tapped balloon leaves the stage but stays in this list, so
 * spawning stops after 21.
 */
private Array baloonlist;
private final BehappyCarsJigsaw game;
private TextureAtlas atlas,stars,presentAtlas;
private TextureRegion carRegion, siluetteRegion, toyRegion;
private Sound click,drop,shake,ovazii,carvoice;
private ImageButton back, next;
private String[] toyNames;
/**
 * flaglist collects each correctly placed piece, so its size reaching toyNames.length marks the
 * round complete; toyList keeps every draggable piece in toyNames order.
 */
private ArrayList<CarCorrect> flaglist, toyList;
private ArrayList<Siluette> siluetteList;
private TextureRegion[] frames,frames2;
private Array<TextureRegion> framesArray;
private Animation animation, animation2;
/**
 * Loop counter of the piece-building loop in show; the listeners do not read it.
 */
int index;
float VOLUME=  1.0f;
/**
 * Set in touchUp when the dropped piece overlaps any silhouette; only then does a wrong drop slide
 * the piece back.
 */
boolean overSiluette;
private OrthographicCamera camera;
/**
 * spawnTimer accumulates frame time toward the next balloon; spawnInterval is the gap between
 * balloons in seconds.
 */
private float spawnTimer,spawnInterval;

	public Jigsaw3(BehappyCarsJigsaw game) {
		super(game);
		this.game = game;
		create();
	}

	@Override
	public void show() {
		// The round's atlas is loaded synchronously here and unloaded in dispose; the other assets
		// are only fetched with get, which throws unless they are already loaded.
		game.getAssetManager().load("1slide/3atlas.atlas",TextureAtlas.class);
		game.getAssetManager().finishLoading();
		
		mainStage = new Stage(new FitViewport((h*viewWidth/viewHeight), h));
		Gdx.input.setInputProcessor(mainStage);
		// Catching BACK keeps the system from handling it, so the check in update decides what
		// happens.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		click = game.getAssetManager().get("sounds/hlop.ogg");
		ovazii = game.getAssetManager().get("sounds/ending.ogg");
		shake = game.getAssetManager().get("sounds/shake.ogg");
		carvoice = game.getAssetManager().get("sounds/beeb_retro2.ogg");
		drop = game.getAssetManager().get("sounds/balloon1.ogg");
		
		baloonlist = new Array();


		background = new CarActor();
		backgroundTexture = game.getAssetManager().get("background/backgr1.png");
		backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		background.setTexture(backgroundTexture);
		background.setSize(1280f, 640f);
		background.setPosition(0,80);
		mainStage.addActor(background);
			
		atlas = game.getAssetManager().get("1slide/3atlas.atlas");
		stars = game.getAssetManager().get("menu/stars.atlas");
		
		presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
	

		car= new CarActor();
		carRegion=atlas.findRegion("car");
		carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		car.setTexture(carRegion);
		car.setSize(car.getWidth(), car.getHeight());
		car.setPosition(w/2f -car.getWidth()/2f,h/2f -car.getHeight()/2f);
		// Starts fully transparent; the completion branch in touchUp fades it in.
		car.addAction(Actions.alpha(0.0f));
		
		mainStage.addActor(car);

		String[] siluetteNames={"b11","b12","b13","b14","b15"};
		siluetteList=new ArrayList<Siluette>();
		for(int i=0;i<siluetteNames.length;i++){
			siluette=new Siluette(siluetteNames[i]);

			siluetteRegion=atlas.findRegion(siluetteNames[i]);
			siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			siluette.setTexture(siluetteRegion);
			siluette.setSize(siluette.getWidth(), siluette.getHeight());
			siluette.setOriginCenter();
			siluette.setRectangleBoundary();
			// These five spots recur for the solution copies and the stars, matched by index.
			if (i==0)siluette.setPosition(643,280);
			if (i==1)siluette.setPosition(471,232);
			if (i==2)siluette.setPosition(325,257);			
			if (i==3)siluette.setPosition(599,365);
			if (i==4)siluette.setPosition(800,260);
			siluetteList.add(siluette);
			mainStage.addActor(siluette);
		}

		toyNames=new String[]{"a11","a12","a13","a14","a15"};
		flaglist=new ArrayList<CarCorrect>();
		toyList= new ArrayList<CarCorrect>();
		
			for(index=0;index<toyNames.length;index++){
				// toy is final because its listener captures it; solution is a display-only copy
				// with no listener.
				final CarCorrect toy=new CarCorrect(toyNames[index]);
				CarCorrect solution=new CarCorrect(toyNames[index]);
				
				toyRegion = atlas.findRegion(toyNames[index]);
				
				toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				solution.setTexture(toyRegion);
				solution.setSize(solution.getWidth(),solution.getHeight());
				solution.setOriginCenter();

				toy.setTexture(toyRegion);

				toy.setSize(toy.getWidth(), toy.getHeight());
				toy.setOriginCenter();
				
				if (index==0)solution.setPosition(643,280);
				if (index==1)solution.setPosition(471,232);
				if (index==2)solution.setPosition(325,257);				
				if (index==3)solution.setPosition(599,365);
				if (index==4)solution.setPosition(800,260);

				// Each solution starts on its silhouette, holds 0.8 s (a move to where it already
				// is), slides 0.8 s to the piece's starting spot, jiggles and returns, then
				// vanishes; index 0 goes 643,280 → 41,122 → 75,122 → 41,122, 1.9 s in all.
				if(index==0)solution.addAction(Actions.sequence( Actions.moveTo(643,280,0.8f), Actions.moveTo(41,122,0.8f),
				Actions.moveTo(75,122,0.1f),
				Actions.moveTo(41,122,0.2f),Actions.alpha(0.0f) ));
			
				if(index==1)solution.addAction(Actions.sequence( Actions.moveTo(471,232,0.8f), Actions.moveTo(17,474,0.8f),
				Actions.moveTo(37,474,0.1f),
				Actions.moveTo(17,474,0.2f),Actions.alpha(0.0f) ));
				
				if(index==2)solution.addAction(Actions.sequence( Actions.moveTo(325,257,0.8f), Actions.moveTo(1045,120,0.8f),
				Actions.moveTo(1025,120,0.1f),
				Actions.moveTo(1045,120,0.2f),Actions.alpha(0.0f) ));
				
				if(index==3)solution.addAction(Actions.sequence( Actions.moveTo(599,365,0.8f), Actions.moveTo(505,581,0.8f),
				Actions.moveTo(505,561,0.1f),
				Actions.moveTo(505,581,0.2f),Actions.alpha(0.0f) ));
				
				if(index==4)solution.addAction(Actions.sequence( Actions.moveTo(800,260,0.8f), Actions.moveTo(1086,404,0.8f),
				Actions.moveTo(1066,404,0.1f),
				Actions.moveTo(1086,404,0.2f),Actions.alpha(0.0f) ));
				
				
				
				// The real piece stays invisible for 1.81 s while parked at 509,1591, then jumps
				// to the same starting spot as its copy and appears just before the copy fades at
				// 1.9 s, so the piece takes over where the copy stopped.
				if(index==0) toy.addAction(Actions.sequence(Actions.alpha(0.0f),Actions.moveTo(509,1591,1.81f),	Actions.moveTo(41, 122), Actions.alpha(1.0f))); 
				if(index==1) toy.addAction(Actions.sequence(Actions.alpha(0.0f),Actions.moveTo(509,1591,1.81f),	Actions.moveTo(17, 474), Actions.alpha(1.0f))); 
				if(index==2) toy.addAction(Actions.sequence(Actions.alpha(0.0f),Actions.moveTo(509,1591,1.81f),	Actions.moveTo(1045, 120),Actions.alpha(1.0f))); 				
				if(index==3) toy.addAction(Actions.sequence(Actions.alpha(0.0f),Actions.moveTo(509,1591,1.81f),	Actions.moveTo(505, 581),Actions.alpha(1.0f))); 
				if(index==4) toy.addAction(Actions.sequence(Actions.alpha(0.0f),Actions.moveTo(509,1591,1.81f),	Actions.moveTo(1086,404),Actions.alpha(1.0f))); 
				
					
				toy.setRectangleBoundary();
				solution.setRectangleBoundary();
				toyList.add(toy);
				toy.addListener(new InputListener() {
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// A placed piece refuses the touch by returning false, so it gets neither
						// drag nor touchUp events.
						if(!toy.dragable)return false;
						// offsets are the touch point in the piece's own coordinates and original
						// is the touch in stage coordinates, so originalX - offsetX is the piece's
						// x at touch down; a piece at 41 touched 10 px in gives 51 - 10 = 41.
						toy.offsetY=y;
						toy.offsetX=x;
						toy.originalX=event.getStageX();
						toy.originalY=event.getStageY();
						// Clamps the piece to 0..w horizontally and 120..h vertically; the same
						// clamp follows each drag and each release.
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
						if(!toy.dragable)return;
						// x and y are local to the piece, so moving by x - offsetX keeps the
						// grabbed point under the finger; grabbed at 10 and now at local 25, the
						// piece moves 15 right.
						toy.moveBy(x-toy.offsetX, y-toy.offsetY);
						toy.addAction(Actions.scaleTo(1.0f, 1.0f));
						toy.toFront();
						if (toy.getX() < 0)
							toy.setX(0);
						if (toy.getX() + toy.getWidth() > w)
							toy.setX(w - toy.getWidth());
						if (toy.getY() < 120)
							toy.setY(120);
						if (toy.getY() + toy.getHeight() > h)
							toy.setY(h - toy.getHeight());						
					}
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						overSiluette=false;
						// A wrong silhouette earlier in the list only sets overSiluette; the loop
						// keeps looking, and a later match returns before the slide-back.
						for(final Siluette siluette: siluetteList){
							if(toy.overlaps(siluette, false)){
								overSiluette=true;
								toy.toFront();
								toy.addAction(Actions.scaleTo(1.0f, 1.0f));
								// A piece snaps only onto the silhouette whose force index equals
								// its toy index. Other overlaps count as a wrong drop.
								if(toy.getToyIndex()==siluette.getSiluetteIndex()){
									// Lines up the two origins, which setOriginCenter made the
									// centres; a silhouette at x 643 with origin 50 and a piece
									// with origin 40 gives 653.
									float targetX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
									float targetY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
									// Locking here is what the touchDown check relies on to keep a
									// placed piece from being dragged again.
									toy.dragable=false;
									
									click.play(1.0f);
									toy.addAction(Actions.moveTo(targetX,targetY,0.2f));
									siluette.addToy(toy);
									flaglist.add(toy);
									
		// A fresh star burst is built for each correct drop.
		star = new AnimatedActor();
		String[] starNames ={"0","1","2","3","4","5","6","7","8","9","10","11"};
		frames = new TextureRegion[12];
		for (int i = 0; i < 12; i++) {
			frames[i] = stars.findRegion(starNames[i]);
		}
		framesArray = new Array<TextureRegion>(frames);
		
		// Frames advance every 0.17 s, and PlayMode.NORMAL holds the last frame instead of
		// looping.
		animation = new Animation<TextureRegion>(0.17f, framesArray,Animation.PlayMode.NORMAL);
		star.setAnimation(animation);
		
		// The identity check against toyList puts the star on the silhouette spot of this piece.
		if(toy==toyList.get(0))            star.setPosition(643,280);
		if(toy==toyList.get(1))            star.setPosition(471,232);
		if(toy==toyList.get(2))            star.setPosition(325,257);				
		if(toy==toyList.get(3))            star.setPosition(599,365);
		if(toy==toyList.get(4))            star.setPosition(800,260);
		star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
		star.setOriginCenter();
		star.setRectangleBoundary();
		
		// The star is removed once its single play of 2.04 s ends.
		star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()),Actions.removeActor(star)));
		mainStage.addActor(star);
		star.toFront();       
					toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,0.2f),
								Actions.scaleTo(1.0f, 1.0f,0.2f)));

									
									// Only the drop that brings flaglist to five runs this: all
									// pieces and silhouettes fade out, and the car appears and
									// pulses to 1.05× and back over one second.
									if(flaglist.size()==toyNames.length){
									for(CarActor nfish:toyList)nfish.addAction(Actions.alpha(0.0f));
									for(Siluette siluette2:siluetteList)siluette2.addAction(Actions.alpha(0.0f));
									car.addAction(Actions.sequence(Actions.alpha(1.0f),
									Actions.scaleTo(1.05f, 1.05f,0.5f),
									Actions.scaleTo(1.0f, 1.0f,0.5f)));
									carvoice.play(VOLUME);
									
								}

									// Returning skips the slide-back and the release clamp while
									// the piece tweens onto its target.
									return;
								}
							}
						}
						// A drop on open ground leaves the piece where it was released; only a
						// drop on a wrong silhouette tweens it back over 0.2 s to its touch-down
						// position.
						if(overSiluette){							
							toy.addAction(Actions.moveTo(toy.originalX-toy.offsetX, toy.originalY-toy.offsetY,0.2f));
							toy.addAction(Actions.scaleTo(1.0f, 1.0f));
						}
						if (toy.getX() < 0)
							toy.setX(0);
						if (toy.getX() + toy.getWidth() > w)
							toy.setX(w - toy.getWidth());
						if (toy.getY() < 120)
							toy.setY(120);
						if (toy.getY() + toy.getHeight() > h)
							toy.setY(h - toy.getHeight());						
					}
				});
				mainStage.addActor(solution);
				mainStage.addActor(toy);
			}
	
		comm = new CarActor();
		// An 80 px bar at the bottom, under the background that starts at y 80; pieces are clamped
		// above y 120.
		comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
		comm.setSize(1280f, 80f);
		comm.setPosition(0,0);
		mainStage.addActor(comm);

		backTexture = game.getAssetManager().get("menu/back1.png");
		backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
		back.setSize(80f,80f);
		back.setPosition(1100.0f,630f);
	
		back.addListener(new InputListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Both longer sounds are stopped before the switch so they do not carry into the
				// menu.
				ovazii.stop();
				carvoice.stop();
				game.setScreen(new MainMenu(game));
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// touchDown must return true for this listener to receive touchUp.
						click.play(VOLUME);
				return true;
			}
		});
		mainStage.addActor(back);
		
		nextTexture = game.getAssetManager().get("menu/nextround.png");
		nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
		next.setSize(80f,80f);
		next.setPosition(1190.0f,630f);
	
		next.addListener(new InputListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Switches to Jigsaw4 only when the button reports its checked state; otherwise
				// the release does nothing.
				if(next.isChecked()){
				ovazii.stop();
				carvoice.stop();
				game.setScreen(new Jigsaw4(game));}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						click.play(VOLUME);
				return true;
			}
		});
		mainStage.addActor(next);
		game.adsController.showAds(true);
		
camera=new OrthographicCamera();
camera.setToOrtho(false, h*viewWidth/viewHeight, h);
spawnTimer = 0;
spawnInterval = 0.95f;
	}

	@Override
	public void update(float delta) {
	// The hardware back key does what the back button does.
	if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
		ovazii.stop();
		carvoice.stop();
		game.setScreen(new MainMenu(game));
	}	

		// Balloons spawn only after all pieces are placed and while fewer than 21 have been
		// spawned.
		if(flaglist.size()==toyNames.length && baloonlist.size<21){
			spawnTimer += delta;
			if (spawnTimer > spawnInterval){
				// Subtracting instead of resetting keeps the leftover time; a timer of 1.0 with an
				// interval of 0.95 keeps 0.05 toward the next balloon.
				spawnTimer -= spawnInterval;
final BubbleActor b= new BubbleActor(game);
	b.addListener(new InputListener() {

@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		
					// A tapped balloon leaves the stage but stays counted in baloonlist.
					b.remove();

					drop.play(VOLUME);
					return true;
}
});				
	baloonlist.add(b);
	
	mainStage.addActor(b);
			}

                        // Removes any actor, balloon or not, whose x passes w or whose y passes h;
                        // this sweep runs only in the completed state.
                        for (Actor actor : mainStage.getActors()) {
                        if (actor.getX() > w || actor.getY() > h) {
                                actor.remove();
                            }
                       }
		}

	}

	@Override
	public void dispose() {
		background.destroy();
		back.remove();
		// Pieces, silhouettes and placed pieces are destroyed and their lists emptied before the
		// stage is disposed.
		for(CarCorrect ncar:toyList){ncar.destroy();}
		toyList.clear();
		for(Siluette nsiluette:siluetteList){nsiluette.destroy();}
		siluetteList.clear();
		for(CarCorrect carall:flaglist){carall.destroy();}
		flaglist.clear();
		// Matches the load in show; the shared assets fetched with get stay loaded.
		game.getAssetManager().unload("1slide/3atlas.atlas");
		mainStage.dispose();

	}


}
