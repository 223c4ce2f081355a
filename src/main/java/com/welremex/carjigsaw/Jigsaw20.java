/*
 * Runs one car jigsaw round on a scene2d stage. When shown, it loads the round's atlas and sets
 * out five silhouettes. A copy of each piece slides from its silhouette to a start spot near the
 * edges, and the draggable piece then appears at that spot. Dropping a piece on the silhouette
 * with the same index snaps it into place and plays a star burst. When flaglist holds all five
 * pieces, the pieces and silhouettes fade, the full car appears, and update starts releasing
 * tappable balloons. Back returns to MainMenu and next opens Jigsaw21.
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

public class Jigsaw20 extends BaseScreen {
	private final BehappyCarsJigsaw game;
	/**
	 * Playback volume for the click, voice and balloon sounds; the snap click uses a literal 1f
	 * instead.
	 */
	float VOLUME = 1.0f;
	private OrthographicCamera camera;
	private CarActor background;
	private CarActor car, carpresent;
	private CarActor present0;
	private AnimatedActor present;
	private ImageButton back;
	private ImageButton next;
	private Siluette siluette;
	private Texture backgroundTexture;
	private TextureRegion siluetteRegion;
	private TextureRegion carRegion;
	private TextureRegion toyRegion;
	private Texture nextTexture;
	private Texture backTexture;
	/**
	 * Only used as the loop counter while building pieces; each listener captures its own final
	 * toy, so it never reads this field.
	 */
	int index;
	private float spawnTimer;
	private float spawnInterval;
	private Animation animation, animation2;
	private Array<TextureRegion> framesArray, framesArray2;
	private AnimatedActor star;
	private CarActor comm;
	/**
	 * Collects every balloon spawned; entries are never removed, so its size counts all balloons
	 * made so far, popped or not.
	 */
	private Array baloonlist;
	private String[] toyNames;
	/**
	 * Holds each piece once it has snapped into place. Its size reaching toyNames.length is the
	 * completion test in both touchUp and update.
	 */
	private ArrayList<CarCorrect> flaglist;
	private ArrayList<CarCorrect> toyList;
	private ArrayList<Siluette> siluetteList;
	/**
	 * Shared by all piece listeners; it is reset at the start of each touchUp, so only the current
	 * drop's result matters.
	 */
	boolean overSiluette;
	private Sound click, ovazii, shake, carvoice, drop;
	private TextureRegion[] frames, frames2;
	private TextureAtlas stars, presentAtlas, atlas;

	public Jigsaw20(BehappyCarsJigsaw game) {
		super(game);
		this.game = game;
		create();
	}

	@Override
	public void show() {
		// finishLoading blocks until this round's atlas is ready, because findRegion is called on
		// it a few lines below. The other get calls need their assets loaded beforehand.
		game.getAssetManager().load("1slide/20atlas.atlas", TextureAtlas.class);
		game.getAssetManager().finishLoading();
		mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
		Gdx.input.setInputProcessor(mainStage);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		click = game.getAssetManager().get("sounds/hlop.ogg");
		ovazii = game.getAssetManager().get("sounds/ending.ogg");
		shake = game.getAssetManager().get("sounds/shake.ogg");
		carvoice = game.getAssetManager().get("sounds/vilpogru.ogg");
		drop = game.getAssetManager().get("sounds/balloon1.ogg");
		baloonlist = new Array();
		background = new CarActor();
		backgroundTexture = game.getAssetManager().get("background/backgr1.png");
		backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		background.setTexture(backgroundTexture);
		background.setSize(1280f, 640f);
		background.setPosition(0, 80f);
		mainStage.addActor(background);
		atlas = game.getAssetManager().get("1slide/20atlas.atlas");
		stars = game.getAssetManager().get("menu/stars.atlas");
		presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
		car = new CarActor();
		carRegion = atlas.findRegion("car");
		carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		car.setTexture(carRegion);
		car.setSize(car.getWidth(), car.getHeight());
		car.setPosition(w / 2f - car.getWidth() / 2f, h / 2f - car.getHeight() / 2f);
		// The whole car stays invisible until every piece is placed.
		car.addAction(Actions.alpha(0f));
		mainStage.addActor(car);


//		siluetteNames
		String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};
		siluetteList = new ArrayList();

		// Silhouette i is placed at the same coordinates as the correct copy i below and as star i
		// in touchUp, so these three position tables must change together.
		for (int i = 0; i < siluetteNames.length; i++) {
			siluette = new Siluette(siluetteNames[i]);
			siluetteRegion = atlas.findRegion(siluetteNames[i]);
			siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			siluette.setTexture(siluetteRegion);
			siluette.setSize(siluette.getWidth(), siluette.getHeight());
			siluette.setOriginCenter();
			siluette.setRectangleBoundary();
			if (i == 0) {
				siluette.setPosition(354f, 200);
			}
			if (i == 1) {
				siluette.setPosition(591f, 201);
			}
			if (i == 2) {
				siluette.setPosition(717f, 292);
			}
			if (i == 3) {
				siluette.setPosition(609f, 425f);
			}
			if (i == 4) {
				siluette.setPosition(707f, 202);
			}
			siluetteList.add(siluette);
			mainStage.addActor(siluette);
		}

		toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
		flaglist = new ArrayList();
		toyList = new ArrayList();

		for (index = 0; index < toyNames.length; index++) {
			final CarCorrect toy = new CarCorrect(toyNames[index]);

			// correct is a decoy that shares the toy's region. It only plays the opening slide
			// from the silhouette to the toy's start spot and then fades; it has no input
			// listener.
			final CarCorrect correct = new CarCorrect(toyNames[index]);
			toyRegion = atlas.findRegion(toyNames[index]);
			toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			correct.setTexture(toyRegion);
			correct.setSize(correct.getWidth(), correct.getHeight());
			correct.setOriginCenter();
			toy.setTexture(toyRegion);
			toy.setSize(toy.getWidth(), toy.getHeight());
			toy.setOriginCenter();

			if (index == 0) {
				correct.setPosition(354f, 200);
			}
			if (index == 1) {
				correct.setPosition(591f, 201);
			}
			if (index == 2) {
				correct.setPosition(717f, 292);
			}
			if (index == 3) {
				correct.setPosition(609f, 425f);
			}
			if (index == 4) {
				correct.setPosition(707f, 202);
			}

			// The first moveTo targets the copy's own position, so it acts as a 0.8 s hold. It
			// then slides for 0.8 s and makes a 20-unit bounce over 0.3 s, finishing at 1.9 s
			// before going transparent.
			if (index == 0) {
				correct.addAction(Actions.sequence(Actions.moveTo(354f, 200, 0.8f),
						Actions.moveTo(1021f, 120, 0.8f),
						Actions.moveTo(1001f, 120, 0.1f),
						Actions.moveTo(1021f, 120, 0.2f),

						Actions.alpha(0)));
			}
			if (index == 1) {
				correct.addAction(Actions.sequence(Actions.moveTo(591f, 201, 0.8f),
						Actions.moveTo(36f, 120, 0.8f),
						Actions.moveTo(56f, 120, 0.1f),
						Actions.moveTo(36f, 120, 0.2f),

						Actions.alpha(0)));
			}
			if (index == 2) {
				correct.addAction(Actions.sequence(Actions.moveTo(717f, 292, 0.8f),
						Actions.moveTo(12f, 400, 0.8f),
						Actions.moveTo(32f, 400, 0.1f),
						Actions.moveTo(12f, 400, 0.2f),

						Actions.alpha(0)));
			}
			if (index == 3) {
				correct.addAction(Actions.sequence(Actions.moveTo(609f, 425f, 0.8f),
						Actions.moveTo(555f, 609f, 0.8f),
						Actions.moveTo(555f, 589f, 0.1f),
						Actions.moveTo(555f, 609f, 0.2f),
						Actions.alpha(0)));
			}
			if (index == 4) {
				correct.addAction(Actions.sequence(Actions.moveTo(707f, 202, 0.8f),
						Actions.moveTo(0f, 590, 0.8f),
						Actions.moveTo(20f, 590, 0.1f),
						Actions.moveTo(0f, 590, 0.2f),
						Actions.alpha(0)));
			}
			// The real piece stays transparent while it waits off screen for 1.81 s. It then jumps
			// to the spot where its decoy finishes and becomes visible just before the decoy
			// vanishes at 1.9 s, which hides the handoff.
			if (index == 0) {
				toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509f, 1591f, 1.81f), Actions.moveTo(1021f, 120), Actions.alpha(1)));
			}
			if (index == 1) {
				toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509f, 1591f, 1.81f), Actions.moveTo(36f, 120), Actions.alpha(1)));
			}
			if (index == 2) {
				toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(12f, 400), Actions.alpha(1)));
			}
			if (index == 3) {
				toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509f, 1591f, 1.81f), Actions.moveTo(555f, 609f), Actions.alpha(1)));
			}
			if (index == 4) {
				toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(0f, 590), Actions.alpha(1)));
			}

			// Both the start spots in the toy sequences and the end spots in the decoy sequences
			// must match per index, or a visible jump appears.
			toy.setRectangleBoundary();
			correct.setRectangleBoundary();
			toyList.add(toy);

			toy.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

					// Returning false means scene2d will not route touchDragged or touchUp for
					// this touch to the listener, so a placed piece ignores the whole gesture.
					if (!toy.dragable) {
						return false;
					}

					// x and y are local to the piece, so the offset records where inside the piece
					// it was grabbed. The stage point minus this offset gives the piece's position
					// when the touch began.
					toy.offsetY = y;
					toy.offsetX = x;
					toy.originalX = event.getStageX();
					toy.originalY = event.getStageY();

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


					if (!toy.dragable) {
						return;
					}

					// Moving by the local delta keeps the grab point under the finger. For
					// example, a grab at local (10,20) that reads (15,22) on the next event moves
					// the piece by (5,2).
					toy.moveBy(x - toy.offsetX, y - toy.offsetY);
					toy.addAction(Actions.scaleTo(1.0f, 1.0f));
					toy.toFront();
					// Clamps the piece horizontally inside 0..w and vertically between 120 and h,
					// so it stays above the bottom panel that ends at 80.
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
					for (Siluette siluette : siluetteList) {

						// The loop stops at the first matching overlap. An overlap with a
						// silhouette of another index only sets the flag, and the loop goes on
						// checking the rest.
						if (toy.overlaps(siluette, false)) {
							overSiluette = true;
							toy.toFront();
							toy.addAction(Actions.scaleTo(1.0f, 1.0f));
							if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
								// Aligns the piece's origin with the silhouette's origin, both
								// centered by setOriginCenter. With the silhouette at x 354, a
								// silhouette origin of 50 and a toy origin of 40, dropX is 364.
								float dropX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
								float dropY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
								// Clearing dragable here makes later touchDowns fail, so a piece
								// can enter flaglist only once.
								toy.dragable = false;
								click.play(1f);
								toy.addAction(Actions.moveTo(dropX, dropY, 0.2f));

								siluette.addToy(toy);
								flaglist.add(toy);

								star = new AnimatedActor();
								String[] frameNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
								frames = new TextureRegion[12];
								for (int i = 0; i < 12; i++) {
									frames[i] = stars.findRegion(frameNames[i]);
								}
								framesArray = new Array<TextureRegion>(frames);
								animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
								star.setAnimation(animation);

								// The star is placed by comparing object identity against toyList,
								// using the same per-index coordinates as the silhouettes.
								if (toy == toyList.get(0)) {
									star.setPosition(354f, 200);
								}
								if (toy == toyList.get(1)) {
									star.setPosition(591f, 201);
								}
								if (toy == toyList.get(2)) {
									star.setPosition(717f, 292);
								}
								if (toy == toyList.get(3)) {
									star.setPosition(609f, 425f);
								}
								if (toy == toyList.get(4)) {
									star.setPosition(707f, 202);
								}

								star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
								star.setOriginCenter();
								star.setRectangleBoundary();
								// The star is removed once its single play of 2.04 s ends.
								star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
								mainStage.addActor(star);
								star.toFront();

								toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));

								// all pieces placed: hide them and reveal the whole car
								if (flaglist.size() == toyNames.length) {
									for (CarActor placed : toyList) {
										placed.addAction(Actions.alpha(0));
									}

									for (Siluette shape : siluetteList) {
										shape.addAction(Actions.alpha(0));
									}
									car.addAction(Actions.sequence(
											Actions.alpha(1),
											Actions.scaleTo(1.05f, 1.05f, 0.5f),
											Actions.scaleTo(1, 1, 0.5f)));
									carvoice.play(VOLUME);
								}
								// The return skips the bounce-back and clamping below, so the snap
								// animation is not overridden.
								return;
							}
						}

					}
					// Only a drop on a wrong silhouette sends the piece back. Because originalX
					// minus offsetX is where the piece sat at touchDown, it returns there over 0.2
					// s. A drop on empty space leaves the piece where it fell.
					if (overSiluette) {
						toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
						toy.addAction(Actions.scaleTo(1f, 1f));
					}

					// This clamp reads the current position, since the bounce-back moveTo has only
					// been queued and has not moved the piece yet.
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

//		back- comment panel
		comm = new CarActor();
		comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
		comm.setSize(1280f, 80);
		comm.setPosition(0, 0);
		mainStage.addActor(comm);

		//		back
		backTexture = game.getAssetManager().get("menu/back1.png");
		backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
		back.setSize(80, 80);
		back.setPosition(1100, 630);
		back.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				click.play(VOLUME);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Stops the long ending and voice sounds so they do not keep playing into the next
				// screen.
				ovazii.stop();
				carvoice.stop();
				game.setScreen(new MainMenu(game));
			}
		});
		mainStage.addActor(back);

//				next
		nextTexture = game.getAssetManager().get("menu/nextround.png");
		nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
		next.setSize(80, 80);
		next.setPosition(1190, 630);
		next.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				click.play(VOLUME);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The screen changes only while the button reports itself checked.
				if (next.isChecked()) {
					ovazii.stop();
					carvoice.stop();
					game.setScreen(new Jigsaw21(game));
				}
			}
		});
		mainStage.addActor(next);
		game.adsController.showAds(true);

		camera = new OrthographicCamera();
		camera.setToOrtho(false, h * viewWidth / viewHeight, h);
		spawnTimer = 0;
		spawnInterval = 0.95f;
	}

	@Override
	public void update(float delta) {
		// The Android back key was caught in show, so it is handled here the same way as the back
		// button.
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
			ovazii.stop();
			carvoice.stop();
			game.setScreen(new MainMenu(game));
		}

		// Balloons spawn only after the puzzle is complete. Since baloonlist never shrinks, at
		// most 21 are made, one every 0.95 s, which takes about 20 s.
		if ((flaglist.size() == toyNames.length) && (baloonlist.size < 21)) {
			spawnTimer += delta;


			if (spawnTimer > spawnInterval) {
				// Subtracting the interval instead of zeroing the timer keeps the remainder, so a
				// frame that reaches 0.97 leaves 0.02 toward the next spawn and the rate stays
				// steady.
				spawnTimer -= spawnInterval;
				BubbleActor b = new BubbleActor(game);
				b.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Tapping a balloon takes it off the stage but leaves it in baloonlist, so
						// popping does not let more spawn.
						b.remove();
						drop.play(VOLUME);
						return true;
					}
				});
				baloonlist.add(b);
				mainStage.addActor(b);
			}
			// Removes any stage actor whose x exceeds w or whose y exceeds h, not just balloons;
			// this runs only once the puzzle is complete.
			for (Actor actor : mainStage.getActors()) {
				if ((actor.getX() > w) || (actor.getY() > h)) {
					actor.remove();

				}
			}


		}
	}


	@Override
	public void dispose() {
		background.destroy();
		back.remove();

		for (CarCorrect toy : toyList) {
			toy.destroy();
		}
		toyList.clear();
		for (Siluette siluette : siluetteList) {
			siluette.destroy();
		}
		siluetteList.clear();
		for (CarCorrect toy : flaglist) {
			toy.destroy();
		}
		flaglist.clear();

		// Unloads only this round's atlas; the shared menu and sound assets stay loaded for other
		// screens.
		game.getAssetManager().unload("1slide/20atlas.atlas");
		mainStage.dispose();



	}
}
