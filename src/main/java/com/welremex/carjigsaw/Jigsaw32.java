/*
 * Runs one drag-and-drop puzzle round on a scene2d stage. show() builds five silhouettes and five
 * matching pieces, and plays an intro where a copy of each piece slides from its silhouette to a
 * scattered start spot before the draggable piece appears there. Each piece's listener snaps it
 * into place when it is dropped on the silhouette with the same index, then adds it to flaglist.
 * Once flaglist holds all five, the pieces and silhouettes fade, the whole car appears, and
 * update() starts spawning tappable bubbles. The back and next buttons and the BACK key stop the
 * looping sounds before switching screens.
 */
package com.welremex.carjigsaw;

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

public class Jigsaw32 extends BaseScreen {
	private final BehappyCarsJigsaw game;
	/**
	 * Shared volume for the click, engine and bubble sounds; the snap click passes 1 directly
	 * instead.
	 */
	float VOLUME =1 ;
	private CarActor background;
	private Sound ovazii;
	private Texture backgroundTexture;
	private ImageButton back,next;
	private Texture backTexture,nextTexture;

	private TextureAtlas atlas,stars,presentAtlas;
	private CarActor car,present0,carpresent,comm;
	private AnimatedActor star,present;
	private Sound click,drop,shake,carvoice;
	private Siluette siluette;
	/**
	 * Shared by every piece's touchUp and reset on each release; it ends true when the piece
	 * overlapped some silhouette without matching it.
	 */
	boolean overSiluette;
	private String[] toyNames;
	private Array<TextureRegion> framesArray;
	private Animation animation;
	private TextureRegion siluetteRegion,toyRegion;
	private TextureRegion[] frames;

	private Array<TextureRegion> framesArray2;
	private Animation animation2;
	private TextureRegion[] frames2;
	private TextureRegion carRegion;
	/**
	 * flaglist collects pieces as they snap into place, so its size counts progress toward
	 * completion; toyList keeps all five in creation order, and touchUp uses that order to find
	 * the star position.
	 */
	private ArrayList<CarCorrect> flaglist,toyList;
	private ArrayList<Siluette> siluetteList;
	/**
	 * Counts every bubble ever spawned, because a tapped bubble leaves the stage but stays in this
	 * list; this caps spawning at 21 bubbles.
	 */
	private Array baloonlist;
	/**
	 * Used only as the piece-building loop counter; listeners capture the final local toy instead,
	 * since this field has moved on by the time they run.
	 */
	int index;
	private OrthographicCamera camera;
	/**
	 * Seconds accumulated toward the next bubble spawn; it only advances after the puzzle is
	 * complete.
	 */
	private float spawnTimer;
	private float spawnInterval;

	public Jigsaw32(final BehappyCarsJigsaw game) {
		super(game);
		this.game = game;
		create();
	}
	
	@Override
	public void show() {
		// Only this atlas is loaded here, and finishLoading blocks until it is ready; the sounds,
		// textures and other atlases fetched below must already be loaded, because
		// AssetManager.get fails for assets that are not loaded.
		game.getAssetManager().load("1slide/32atlas.atlas", TextureAtlas.class);
		game.getAssetManager().finishLoading();


		// The world is h units tall and h*viewWidth/viewHeight wide, so the viewWidth:viewHeight
		// aspect ratio is kept and letterboxed on other screens.
		mainStage = new Stage(
				new FitViewport(h*viewWidth/viewHeight, h));
		Gdx.input.setInputProcessor(mainStage);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click =game.getAssetManager().get("sounds/hlop.ogg");
		ovazii=game.getAssetManager().get("sounds/ending.ogg");
		shake=game.getAssetManager().get("sounds/shake.ogg");
        carvoice=game.getAssetManager().get("sounds/moto2.ogg");
		drop=game.getAssetManager().get("sounds/balloon1.ogg");


		baloonlist= new Array();
		background = new CarActor();
		backgroundTexture = game.getAssetManager().get( "background/backgr1.png");
		backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		background.setTexture(backgroundTexture);
		// The background starts at y=80, leaving the bottom strip for the 1280x80 comm bar added
		// later at the origin.
		background.setSize(1280, 640);
		background.setPosition(0, 80);

		mainStage.addActor(background);

		atlas = game.getAssetManager().get("1slide/32atlas.atlas");
		stars = game.getAssetManager().get("menu/stars.atlas");
		presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");


		car = new CarActor();
		carRegion = atlas.findRegion("car");
		carRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		car.setTexture(carRegion);
		car.setSize(car.getWidth(), car.getHeight());
		car.setPosition(w/2-car.getWidth()/2, h/2 - car.getHeight()/2);
		// The assembled car stays invisible until all five pieces are placed.
		car.addAction(Actions.alpha(0));
		mainStage.addActor(car);


		// The silhouette names b11..b15 pair by position with the piece names a11..a15; the same
		// five coordinates reappear for the piece copies and the stars.
		String[] siluetteNames = {"b11","b12","b13","b14","b15"};
		siluetteList = new ArrayList<Siluette>();

		for(int i = 0; i<5; i++){


			siluette = new Siluette(siluetteNames[i]);

			siluetteRegion = atlas.findRegion(siluetteNames[i]);
			siluetteRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

			siluette.setTexture(siluetteRegion);
			siluette.setSize(siluette.getWidth() ,
					siluette.getHeight() );
			siluette.setOriginCenter();
			siluette.setRectangleBoundary();

			if(i == 0) {
				siluette.setPosition( 540 , 238);

			}
			if(i == 1) {
				siluette.setPosition( 327 , 225);

			}
			if(i == 2) {
				siluette.setPosition( 488 , 134);

			}
			if(i == 3) {
				siluette.setPosition(453 , 320);

			}
			if(i == 4) {
				siluette.setPosition( 648 , 333);

			}
			siluetteList.add(siluette);

			mainStage.addActor(siluette);

		}

		toyNames = new String[]{"a11","a12","a13","a14","a15"};
		flaglist = new ArrayList<CarCorrect>();
		toyList=new ArrayList<CarCorrect>();

		for(index = 0; index < toyNames.length; index++) {
			// toy is the draggable piece, and correct is a non-interactive copy that only plays
			// the intro animation; both share the same region and size.
			final CarCorrect toy = new CarCorrect(toyNames[index]);
			CarCorrect correct = new CarCorrect(toyNames[index]);
			toyRegion=atlas.findRegion(toyNames[index]);
			toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

			correct.setTexture(toyRegion);
			correct.setSize(correct.getWidth() ,
					correct.getHeight() );
			correct.setOriginCenter();


			toy.setTexture(toyRegion);
			toy.setSize(toy.getWidth()  ,
					toy.getHeight() );
			toy.setOriginCenter();

			// Each copy starts exactly on its silhouette, so the viewer first sees the piece in
			// its solved spot.
			if(index == 0) {
				correct.setPosition( 540 , 238);

			}
			if(index == 1) {
				correct.setPosition( 327 , 225);

			}
			if(index == 2) {
				correct.setPosition( 488 , 134);

			}
			if(index == 3) {
				correct.setPosition(453 , 320);

			}
			if(index == 4) {
				correct.setPosition( 648 , 333);

			}

			// Because the copy already sits at the first target, the first 0.8 s moveTo acts as a
			// hold. It then flies to the start spot in 0.8 s, overshoots by 20 px in 0.1 s,
			// settles back in 0.2 s and hides, for 1.9 s in total.
			if(index == 0) {
				correct.addAction(Actions.sequence(
						Actions.moveTo( 540 , 238 ,0.8f)
						, Actions.moveTo( 688 , 531,0.8f)

				, Actions.moveTo( 688,531-20, 0.1f)
						, Actions.moveTo( 688,531, 0.2f)
						, Actions.alpha(0)


				));
			}
			if(index == 1) {
				correct
						.addAction(Actions.sequence(Actions.moveTo( 327, 225 ,0.8f)

				, Actions.moveTo( 1102 , 120,0.8f)
						, Actions.moveTo( 1102-20 , 120, 0.1f)
						, Actions.moveTo( 1102 , 120,  0.2f)
						, Actions.alpha(0)
				));
			}
			if(index == 2) {
				correct
						.addAction(Actions.sequence(Actions.moveTo(488 , 134 ,0.8f)

				, Actions.moveTo( 3  , 511,0.8f)
						, Actions.moveTo( 3+20  , 511, 0.1f)
						, Actions.moveTo( 3 , 511, 0.2f)
						, Actions.alpha(0)
				));
			}
			if(index == 3) {
				correct
						.addAction(Actions.sequence(Actions.moveTo(453 , 320 ,0.8f)

				, Actions.moveTo( 0, 120,0.8f)
						, Actions.moveTo( 0 + 20, 120, 0.1f)
						, Actions.moveTo( 0, 120,  0.2f)
						, Actions.alpha(0)
				));
			}
			if(index == 4) {
				correct
						.addAction(Actions.sequence(Actions.moveTo(648, 333 ,0.8f)

				, Actions.moveTo( 953, 445,0.8f)
						, Actions.moveTo( 953- 20, 445, 0.1f)
						, Actions.moveTo( 953, 445, 0.2f)
						, Actions.alpha(0)
				));
			}

			// The real piece is hidden and moved far off-screen over 1.81 s, which works as a
			// delay. It then jumps to the copy's end spot and becomes visible, about 0.09 s before
			// the copy hides at 1.9 s, so the switch shows no gap.
			if(index == 0) {
				toy.addAction(Actions.sequence(Actions.alpha(0),
						Actions.moveTo( 509 , 1591, 1.81f)
				 					,Actions.moveTo( 688 ,  531 )
				 					,Actions.alpha(1)
		));
			}
			if(index == 1) {
				toy
						.addAction(Actions.sequence(Actions.alpha(0),
								Actions.moveTo( 509 , 1591, 1.81f)
						,Actions.moveTo( 1102 , 120)
					    ,Actions.alpha(1)

				));
			}
			if(index == 2) {
				toy
						.addAction(Actions.sequence(Actions.alpha(0),
								Actions.moveTo( 509 , 1591, 1.81f)
						,Actions.moveTo( 3,  511)
						,Actions.alpha(1)
						));
			}
			if(index == 3) {
				toy
						.addAction(Actions.sequence(Actions.alpha(0),
								Actions.moveTo( 509 , 1591, 1.81f)
						,Actions.moveTo(0 ,  120)
						,Actions.alpha(1)
						));
			}
			if(index == 4) {
				toy
						.addAction(Actions.sequence(Actions.alpha(0),
								Actions.moveTo( 509 , 1591, 1.81f)
						,Actions.moveTo( 953, 445)
						,Actions.alpha(1)
						));
			}

			// Both boundaries are set after sizing, so overlap tests use the final dimensions.
			toy.setRectangleBoundary();
			correct.setRectangleBoundary();

			toyList.add(toy);

			toy.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float offsetX, float offsetY, int pointer, int button) {
					// Returning false for a placed piece also stops scene2d from sending it
					// touchDragged and touchUp for that press.
					if (!toy.dragable) return false;

					// offsetX/offsetY are the grab point inside the piece; originalX/originalY are
					// the stage point of the press, which touchUp uses to compute the return
					// position.
					toy.offsetY = offsetY;
					toy.offsetX = offsetX;
					toy.originalX = event.getStageX();
					toy.originalY = event.getStageY();
					// Clamps the piece to x in [0, w - width] and y in [120, h - height], keeping
					// it clear of the bottom bar; the same clamp repeats after dragging and after
					// release.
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

					return true;
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					if (!toy.dragable) return;
					// x,y are local to the piece, so moving by their difference from the grab
					// offset keeps the grabbed point under the finger.
					toy.moveBy(x - toy.offsetX, y - toy.offsetY);
					toy.addAction(Actions.scaleTo(1, 1));
					toy.toFront();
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

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					overSiluette = false;
					for (Siluette siluette : siluetteList)
						if (toy.overlaps(siluette, false)) {
							overSiluette = true;
							toy.toFront();
							toy.addAction(Actions.scaleTo(1, 1));
							// Only the silhouette whose index matches the piece accepts it;
							// overlapping a wrong one only sets overSiluette.
							if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
							// Aligning origins centres the piece on the silhouette, since both
							// called setOriginCenter: a silhouette at x=540 with width 200 (origin
							// 100) and a piece of width 180 (origin 90) gives destinationX = 100 -
							// 90 + 540 = 550.
							float destinationX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
							float   destinationY = siluette.getOriginY() - toy.getOriginY() + siluette.getY() ;
								// Locking the piece makes later presses return false in touchDown,
								// so a placed piece cannot be dragged out again.
								toy.dragable = false;

								click.play(1);

								toy.addAction(Actions.moveTo(destinationX, destinationY, 0.2f));
								siluette.addToy(toy);

								flaglist.add(toy);

								star = new AnimatedActor();
								String[] s = {"0", "1", "2", "3", "4","5","6","7","8","9","10","11"};
								frames = new TextureRegion[12];
								for (int i = 0; i < 12; i++) {
									frames[i] = stars.findRegion(s[i]);
								}

								framesArray = new Array<TextureRegion>(frames);
								animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
								star.setAnimation(animation);
								// The star is placed by matching the piece against toyList, using
								// the same coordinates as that piece's silhouette.
								if(toy == toyList.get(0)){
									star.setPosition(540,238);
								}
								if(toy == toyList.get(1)){
									star.setPosition(327,225);
								}
								if(toy == toyList.get(2)){
									star.setPosition(488,134);
								}
								if(toy == toyList.get(3)){
									star.setPosition(453,320);
								}
								if(toy == toyList.get(4)){
									star.setPosition(648,333);
								}

								star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
								star.setOriginCenter();
								star.setRectangleBoundary();
								// The star is removed once its single play of 2.04 s ends.
								star.addAction(Actions.sequence(
										Actions.delay(animation.getAnimationDuration()),
										Actions.removeActor(star)


								));
								mainStage.addActor(star);
								star.toFront();

								toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f)
								, Actions.scaleTo(1, 1, 0.2f)));

								// The fifth placed piece ends the puzzle: fades go to all pieces
								// and silhouettes, the car pulses to 1.05 scale and back over 1 s,
								// and the engine sound plays; update() then begins spawning
								// bubbles.
								if (flaglist.size() == toyNames.length) {
									for (CarActor oneToy : toyList)
										oneToy.addAction(Actions.alpha(0));
									for (Siluette siluette2 : siluetteList)
										siluette2.addAction(Actions.alpha(0));
									car.addAction(Actions.sequence(
											Actions.alpha(1)
											, Actions.scaleTo(1.05f, 1.05f, 0.5f)
											, Actions.scaleTo(1, 1, 0.5f)
											));
									carvoice.play( VOLUME);

								}
								// Returning here skips the bounce-back and the clamp below, so the
								// snap move runs undisturbed.
								return;
							}


						}
					// A piece dropped on a wrong silhouette slides back to where it was pressed,
					// computed as the press point minus the grab offset; a piece dropped on empty
					// space stays where it was released.
					if (overSiluette) {
						toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY,0.2f));
						toy.addAction(Actions.scaleTo(1, 1));
					}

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

				// The copy is added before its piece so the piece draws on top of it.
				mainStage.addActor(correct);
			mainStage.addActor(toy);


		}

		comm = new CarActor();
		comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
		comm.setSize(1280,80);
		comm.setPosition(0, 0);

		mainStage.addActor(comm);

		backTexture = game.getAssetManager().get("menu/back1.png");
		backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
		back.setSize(80,80);
		back.setPosition(1100, 630);
		// scene2d sends touchUp for a press this listener accepted even when the finger is
		// released off the button, so releasing anywhere after pressing back leaves the screen.
		back.addListener(new InputListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int
					button){
				// Both sounds are stopped before switching screens, so the engine sound does not
				// keep playing into the menu.
				ovazii.stop();
				carvoice.stop();
				game.setScreen(new MainMenu(game));
			}
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,int button){
				click.play( VOLUME);
				return true;
			}
		});
		mainStage.addActor(back);

		nextTexture = game.getAssetManager().get("menu/nextround.png");
		nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
		next.setSize(80,80);
		next.setPosition(1190, 630);
		next.addListener(new InputListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int
					button){
				// Moves on to the next puzzle only while the button reports checked; the press
				// itself always plays the click.
				if(next.isChecked()){
					ovazii.stop();
					carvoice.stop();
					game.setScreen(new Jigsaw33(game));
				}
			}
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,int button){
				click.play( VOLUME);

				return true;
			}
		});
		mainStage.addActor(next);

		game.adsController.showAds(true);

		// This camera is set to the same world size as the viewport but is not attached to the
		// stage.
		camera =  new OrthographicCamera();
		camera.setToOrtho(false, h*viewWidth/viewHeight, h);

		spawnTimer = 0;
		// One bubble at most every 0.95 s, and at most one per frame.
		spawnInterval = 0.95f;
	}
    
	@Override
	public void update(float dt) {

		// The BACK key was captured in show(), so this check replaces the platform's default back
		// behaviour and stops both sounds as the back button does.
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
			ovazii.stop();
			carvoice.stop();
			game.setScreen(new MainMenu(game));
		}


		if (flaglist.size()==toyNames.length) {
			spawnTimer += dt;
			if (baloonlist.size<21) {
				if(spawnTimer>spawnInterval) {

					// Subtracting rather than zeroing carries the remainder forward: with dt=0.5
					// the timer reaches 1.0, a bubble spawns, and 0.05 s carries over.
					spawnTimer-=spawnInterval;

					final BubbleActor b = new BubbleActor(game);

					b.addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							// A tapped bubble leaves the stage, but it still counts toward the
							// 21-bubble cap.
							b.remove();
							drop.play(VOLUME);
							return true;
						}
					});
					baloonlist.add(b);
					mainStage.addActor(b);


				}
				// Removes any stage actor, not only bubbles, whose x passes w or whose y passes h;
				// this check runs only while fewer than 21 bubbles have spawned.
				Array<Actor> actors = mainStage.getActors();
				for (Actor actor : actors) {
					if ((actor.getX() > w) || (actor.getY() > h)) {
						actor.remove();
					}
				}
			}
		}
	}

	@Override
	public void dispose() {
		// Releases the actors built in show(), unloads the atlas that show() loaded, and disposes
		// the stage along with its input handling.
		background.destroy();

		back.remove();
		for(CarCorrect oneToy : toyList){
			oneToy.destroy();
		}
		toyList.clear();
		for(Siluette siluette : siluetteList){
			siluette.destroy();
		}
		siluetteList.clear();
		for(CarCorrect oneToy : flaglist){
			oneToy.destroy();
		}
		flaglist.clear();
		game.getAssetManager().unload("1slide/32atlas.atlas");
		mainStage.dispose();
	}


}
