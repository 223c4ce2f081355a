/*
 * Runs one level of a car jigsaw puzzle on a scene2d stage. show() lays out five silhouette slots
 * and, for each piece, a copy that flies from its slot to a start spot and fades while the
 * draggable piece appears there. Dropping a piece on the silhouette with the matching index snaps
 * it into place, locks it and plays a star burst. The shared flaglist counts locked pieces; once
 * it reaches the piece count, the board fades and a gift box opens through successive taps to
 * reveal the car. Back and next buttons, and the device Back key polled in update(), leave the
 * screen.
 */
package com.welremex.carjigsaw;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

public class Jigsaw21 extends BaseScreen {

	private final BehappyCarsJigsaw game;
	private TextureAtlas atlas, stars, presentAtlas;
	private OrthographicCamera camera;

	private Texture backTexture, backgroundTexture, nextTexture;
	/**
	 * Playback volume used for the tap and ending sounds; other sounds pass a literal 1.
	 */
	float VOLUME = 1f;
	private Sound click, ovazii, carvoice, shake, drop;

	private TextureRegion siluetteRegion, carRegion;
	private TextureRegion frames[], frames2[];
	private Array<TextureRegion> framesArray, framesArray2;
	private TextureRegion toyRegion;
	private Animation animation, animation2;
	private AnimatedActor star, present;
	private ImageButton back, next;
	private CarActor background, car, carpresent, present0,comm;
	private Siluette siluette;
	/**
	 * Set by each drop handler and read later in the same handler, so it only carries state within
	 * one touchUp.
	 */
	boolean overSiluette;
	int index;

	/**
	 * Draggable pieces in atlas order; the drop handler matches a toy against toyList.get(0..4) to
	 * pick the star position, so this order must follow toyNames.
	 */
	private ArrayList<CarCorrect> toyList;
	private ArrayList<Siluette> siluetteList;
	/**
	 * Locked pieces. A piece is added only on the drop that locks it, and a locked piece rejects
	 * later touches, so no piece is added twice and the size counts placed pieces.
	 */
	private ArrayList<CarCorrect> flaglist;
	private Array baloonlist;
	private String[] toyNames;

	/**
	 * The screen keeps the game reference to reach its asset manager, ads controller and screen
	 * switching.
	 */
	public Jigsaw21(BehappyCarsJigsaw game) {
		super(game);
		this.game = game;
		create();
	}

	@Override
	public void show() {
		// finishLoading blocks until the level atlas is ready; every other asset fetched with get
		// below must already be loaded in the asset manager, since only this atlas is queued here.
		game.getAssetManager().load("1slide/21atlas.atlas", TextureAtlas.class);
		game.getAssetManager().finishLoading();
		// World width is derived from the height and the view ratio, so the 1280-wide layout below
		// keeps its aspect ratio inside the fit viewport.
		mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
		Gdx.input.setInputProcessor(mainStage);
		// Catching the Back key keeps the platform from acting on it, so update() can handle it
		// instead.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		click = game.getAssetManager().get("sounds/hlop.ogg");
		ovazii = game.getAssetManager().get("sounds/ending.ogg");
		shake = game.getAssetManager().get("sounds/shake.ogg");
		carvoice = game.getAssetManager().get("sounds/muslcar.ogg");
		drop = game.getAssetManager().get("sounds/balloon1.ogg");

		baloonlist = new Array();
		background = new CarActor();
		backgroundTexture = game.getAssetManager().get("background/backgr1.png");
		backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		background.setTexture(backgroundTexture);
		// The background starts at y 80, just above the 80-high bar placed at the bottom later in
		// show().
		background.setSize(1280, 640);
		background.setPosition(0, 80);
		mainStage.addActor(background);
		atlas = game.getAssetManager().get("1slide/21atlas.atlas");
		stars = game.getAssetManager().get("menu/stars.atlas");
		presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
		// The box frames start and end on present4, and presentFrameNames[0] is also the closed box shown first;
		// frames2 is sized 9 to match, so change both together.
		String presentFrameNames[] = {"present4", "present5", "present6", "present7", "present0", "present1", "present2", "present3", "present4"};

		car = new CarActor();
		carRegion = atlas.findRegion("car");
		carRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		car.setTexture(carRegion);
		car.setSize(car.getWidth(), car.getHeight());
		car.setPosition(w / 2 - car.getWidth() / 2, h / 2 - car.getHeight() / 2);
		// The assembled car starts invisible.
		car.addAction(alpha(0));
		mainStage.addActor(car);
		// Silhouettes are the drop targets; their positions below must match the correct-piece
		// positions and star positions for the same index.
		String siluetteNames[] = {"b11", "b12", "b13", "b14", "b15"};
		siluetteList = new ArrayList<Siluette>();
		for (int i = 0; i < siluetteNames.length; i++) {
			siluette = new Siluette(siluetteNames[i]);
			siluetteRegion = atlas.findRegion(siluetteNames[i]);
			siluetteRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			siluette.setTexture(siluetteRegion);
			siluette.setSize(siluette.getWidth(), siluette.getHeight());
			siluette.setOriginCenter();
			siluette.setRectangleBoundary();
			if (i == 0) {
				siluette.setPosition(408, 327);
			}
			if (i == 1) {
				siluette.setPosition(320, 215);
			}
			if (i == 2) {
				siluette.setPosition(499, 359);
			}
			if (i == 3) {
				siluette.setPosition(557, 186);
			}
			if (i == 4) {
				siluette.setPosition(808, 278);
			}
			siluetteList.add(siluette);
			mainStage.addActor(siluette);
		}

		String toyNames[] = {"a11", "a12", "a13", "a14", "a15"};
		this.toyNames = toyNames;
		flaglist = new ArrayList<CarCorrect>();
		toyList = new ArrayList<CarCorrect>();
		// index is a field, so the listeners below must not read it; they capture the final toy
		// and correct locals instead.
		for (index = 0; index < toyNames.length; index++) { 
			// correct is a display-only copy that shows the piece in its slot and then flies away;
			// toy is the piece the player drags.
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
			if (index == 0) {
				correct.setPosition(408, 327);
			}
			if (index == 1) {
				correct.setPosition(320, 215);
			}
			if (index == 2) {
				correct.setPosition(499, 359);
			}
			if (index == 3) {
				correct.setPosition(557, 186);
			}
			if (index == 4) {
				correct.setPosition(808, 278);
			}

			// Each copy holds its slot for 0.8 s, flies 0.8 s to the toy's start spot, bounces 20
			// px out and back in 0.3 s, then vanishes, 1.9 s in all.
			if (index == 0) {
				correct.addAction(sequence(moveTo(408, 327, .8f), moveTo(608, 598, .8f), moveTo(608, 578, .1f), moveTo(608, 598, .2f), alpha(0)));
			}
			if (index == 1) {
				correct.addAction(sequence(moveTo(320, 215, .8f), moveTo(0, 120, .8f), moveTo(20, 120, .1f), moveTo(0, 120, .2f), alpha(0)));
			}
			if (index == 2) {
				correct.addAction(sequence(moveTo(499, 359, .8f), moveTo(0, 570, .8f), moveTo(20, 570, .1f), moveTo(0, 570, .2f), alpha(0)));
			}
			if (index == 3) {
				correct.addAction(sequence(moveTo(557, 186, .8f), moveTo(970, 120, .8f), moveTo(950, 120, .1f), moveTo(970, 120, .2f), alpha(0)));
			}
			if (index == 4) {
				correct.addAction(sequence(moveTo(808, 278, .8f), moveTo(1111, 390, .8f), moveTo(1091, 390, .1f), moveTo(1111, 390, .2f), alpha(0)));
			}

			// The toy stays invisible for 1.81 s while parked off the top of the screen, then
			// jumps to its start spot and shows, just before the copy there vanishes at 1.9 s.
			if (index == 0) {
				toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(608, 598), alpha(1)));
			}
			if (index == 1) {
				toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(0, 120), alpha(1)));
			}
			if (index == 2) {
				toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(0, 570), alpha(1)));
			}
			if (index == 3) {
				toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(970, 120), alpha(1)));
			}
			if (index == 4) {
				toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(1111, 390), alpha(1)));
			}
			toy.setRectangleBoundary();
			correct.setRectangleBoundary();
			toyList.add(toy);
			toy.addListener(new InputListener() {
				// Returning false for a locked piece means the stage sends it no drag or touchUp
				// for that touch.
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (!toy.dragable) {
						return false;
					}
					// The touch point in the toy's own coordinates, used by touchDragged to keep
					// that point under the finger.
					toy.offsetY = y;
					toy.offsetX = x;
					// Stage coordinates of the touch-down; minus the local offset they give where
					// the toy stood, used to send it back after a wrong drop.
					toy.originalX = event.getStageX();
					toy.originalY = event.getStageY();
					// Clamps x to 0..w minus width and y to 120..h minus height; the same clamp
					// follows every move.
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

				public void touchDragged(InputEvent event, float x, float y, int pointer) {

					if (!toy.dragable) {
						return;
					}
					// x and y are relative to the toy, so moving by their difference from the grab
					// offset tracks the finger; a 15 px drift right of the grab point moves the
					// toy 15 px right.
					toy.moveBy(x - toy.offsetX, y - toy.offsetY);

					toy.addAction(Actions.scaleTo(1f, 1f));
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

				// Each silhouette is tested in turn; overlapping a non-matching one only flags the
				// drop, and the loop keeps looking for the matching one.
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					overSiluette = false;
					for (final Siluette siluette : siluetteList) {
						if (toy.overlaps(siluette, false)) {
							overSiluette = true;
							toy.toFront();
							toy.addAction(Actions.scaleTo(1f, 1f));
							// A piece fits only the silhouette whose index equals its own.
							if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
								// Both actors have centered origins, so this centers the toy on
								// the silhouette: a 100-wide slot at x 408 and an 80-wide toy give
								// 50 minus 40 plus 408, so 418.
								float pozX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
								float pozY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
								// Locking here makes touchDown refuse later touches, so the piece
								// cannot be moved out of its slot.
								toy.dragable = false;
								click.play(1);
								toy.addAction(moveTo(pozX, pozY, 0.2f));
								siluette.addToy(toy);
								flaglist.add(toy);
								star = new AnimatedActor();

								String textureNames[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
								frames = new TextureRegion[12];
								for (int i = 0; i < 12; i++) {
									frames[i] = stars.findRegion(textureNames[i]);
								}
								framesArray = new Array<TextureRegion>(frames);
								// Twelve frames at 0.17 s each play once.
								animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
								star.setAnimation(animation);
								if (toy == toyList.get(0)) {
									star.setPosition(408, 327);
								}
								if (toy == toyList.get(1)) {
									star.setPosition(320, 215);
								}
								if (toy == toyList.get(2)) {
									star.setPosition(499, 359);
								}
								if (toy == toyList.get(3)) {
									star.setPosition(557, 186);
								}
								if (toy == toyList.get(4)) {
									star.setPosition(808, 278);
								}
								star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
								star.setOriginCenter();
								star.setRectangleBoundary();
								// The star is removed once its single play of 2.04 s ends.
								star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
								mainStage.addActor(star);
								star.toFront();

								// A short 1.1x pop over 0.4 s confirms the fit.
								toy.addAction(sequence(scaleTo(1.1f, 1.1f, .2f), scaleTo(1f, 1f, .2f)));
								// Fires on the drop that locks the fifth piece, since toyNames
								// holds five names.
								if (flaglist.size() == toyNames.length) {
									for (CarActor act : toyList) {
										act.addAction(alpha(0));
									}
									for (Siluette act : siluetteList) {
										act.addAction(alpha(0));
									}
									car.addAction(alpha(0));

									// Puzzle solved: show a present that opens in two taps and reveals the car
									ovazii.play(VOLUME);
									// The closed box shown first uses the first present frame;
									// tapping it starts the opening animation.
									present0 = new CarActor();
									present0.setTexture(new TextureRegion(presentAtlas.findRegion(presentFrameNames[0])));
									// Centered horizontally, and raised by placing it one third of
									// its height below the screen middle rather than half.
									present0.setPosition(w / 2 - present0.getWidth() / 2, h / 2 - present0.getHeight() / 3);
									present0.setOriginCenter();
									present0.setRectangleBoundary();
									present0.addAction(alpha(1));
									present0.addListener(new ClickListener() {
										@Override
										public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
											click.play(VOLUME);
											return true;
										}

										@Override
										public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
											// A tap fades the closed box and puts an animated box
											// on top, in front so it takes the next taps.
											if (present0.isTouchable()) {
												shake.play(1);
												present0.addAction(alpha(0));
												present = new AnimatedActor();
												frames2 = new TextureRegion[9];
												// Loops over presentFrameNames.length, so presentFrameNames must not hold more
												// than the 9 slots of frames2.
												for (int i = 0; i < presentFrameNames.length; i++) {
													frames2[i] = presentAtlas.findRegion(presentFrameNames[i]);
												}
												framesArray2 = new Array<TextureRegion>(frames2);
												animation2 = new Animation<TextureRegion>(0.13f, framesArray2, Animation.PlayMode.NORMAL);
												present.setAnimation(animation2);
												present.setPosition(w / 2 - present.getWidth() / 2, h / 2 - present.getHeight() / 3);
												present.setOriginCenter();
												present.setRectangleBoundary();
												// A tap on the animated box fades it and puts a
												// second animated box on top; a tap on that one
												// reveals the car.
												present.addListener(new InputListener() {
													@Override
													public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
														click.play(VOLUME);
														return true;
													}

													@Override
													public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
														if (present.isTouchable()) {
															shake.play(1);
															present.addAction(alpha(0));
															present = new AnimatedActor();
															frames2 = new TextureRegion[9];
															for (int i = 0; i < presentFrameNames.length; i++) {
																frames2[i] = presentAtlas.findRegion(presentFrameNames[i]);
															}
															framesArray2 = new Array<TextureRegion>(frames2);
															animation2 = new Animation<TextureRegion>(0.13f, framesArray2, Animation.PlayMode.NORMAL);
															present.setAnimation(animation2);
															present.setPosition(w / 2 - present.getWidth() / 2, h / 2 - present.getHeight() / 3);
															present.setOriginCenter();
															present.setRectangleBoundary();
															present.addListener(new InputListener() {
																@Override
																public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
																	click.play(VOLUME);
																	return true;
																}

																@Override
																public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
																	if (present.isTouchable()) {
																		present.addAction(alpha(0));
																		// Disabling touch on the last box makes further taps
																		// on it do nothing, so the car and star are added
																		// once.
																		present.setTouchable(Touchable.disabled);
																		carpresent = new CarActor();
																		carpresent.setTexture(new TextureRegion(atlas.findRegion("car")));
																		carpresent.setPosition(w / 2 - carpresent.getWidth() / 2, h / 2 - carpresent.getHeight() / 2);
																		carpresent.setSize(carpresent.getWidth(), carpresent.getHeight());
																		carpresent.setOriginCenter();
																		carpresent.setRectangleBoundary();
																		// One pulse down to 0.7x and back over 1 s.
																		carpresent.addAction(repeat(1,sequence(scaleTo(0.7f, 0.7f, .5f), scaleTo(1f, 1f, .5f))));
																		mainStage.addActor(carpresent);
																		carvoice.play(1);
																		star = new AnimatedActor();

																		String textureNames[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
																		frames = new TextureRegion[12];
																		for (int i = 0; i < 12; i++) {
																			frames[i] = stars.findRegion(textureNames[i]);
																		}
																		framesArray = new Array<TextureRegion>(frames);
																		// Unlike the per-piece burst, this star loops, so it
																		// stays on screen around the car.
																		animation = new Animation<TextureRegion>(0.18f, framesArray, Animation.PlayMode.LOOP);
																		star.setAnimation(animation);
																		star.setPosition(w / 2 - carpresent.getWidth() / 2, h / 2 - carpresent.getHeight() / 2);
																		star.setSize(star.getWidth(), star.getHeight());
																		star.setOriginCenter();
																		star.setRectangleBoundary();
																		// The delay is 0.18 × 2 × 2.16 s, about 0.78 s.
																		star.addAction(sequence(delay(animation.getFrameDuration() * 2 * animation.getAnimationDuration())));
																		mainStage.addActor(star);
																		star.toFront();
																	}
																}
															});
															mainStage.addActor(present);
															present.toFront();

														}
													}
												});
												mainStage.addActor(present);
												present.toFront();
											}
										}
									});
									mainStage.addActor(present0);
								}
								return;
							}
						}
					}
					// A drop on a wrong silhouette sends the toy back to where it was grabbed; a
					// drop over no silhouette leaves it where it fell.
					if (overSiluette) {
						// A toy grabbed at stage point 300, 200 with local offset 20, 10 returns
						// to 280, 190.
						toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
						toy.addAction(Actions.scaleTo(1f, 1f));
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

			mainStage.addActor(correct);
			mainStage.addActor(toy);

		}

		comm = new CarActor();
		// An 80-high bar across the bottom strip under the 120 floor of the drag area.
		comm.setTexture((Texture)game.getAssetManager().get("menu/comm.jpg"));
		comm.setSize(1280,80);
		comm.setPosition(0,0);
		mainStage.addActor(comm);

		backTexture = game.getAssetManager().get("menu/back1.png");
		backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
		back.setSize(80, 80);
		// Back and next sit side by side in the top right corner.
		back.setPosition(1100, 630);
		back.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				click.play(VOLUME);
				return true;

			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Stops the ending and car sounds so they do not carry over into the next screen;
				// the next button and the Back key do the same.
				ovazii.stop();
				carvoice.stop();
				game.adsController.showInterstitial();
				game.setScreen(new MainMenu(game));
			}

		});
		mainStage.addActor(back);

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
				// Moves to the next level only when the button reports itself checked.
				if (next.isChecked()) {
					ovazii.stop();
					carvoice.stop();
					game.adsController.showInterstitial();
					game.setScreen(new Jigsaw22(game));
				}
			}
		});
		mainStage.addActor(next);

		game.adsController.showAds(true);
		camera = new OrthographicCamera();
		camera.setToOrtho(false, h * viewWidth / viewHeight, h);

	}

	@Override
	public void update(float delta) {

		// Key code 4 is libGDX's Back key, caught in show(), and it leads to the main menu like
		// the back button but without the interstitial.
		if (Gdx.input.isKeyJustPressed(4)) {
			ovazii.stop();
			carvoice.stop();
			game.setScreen(new MainMenu(game));
		}

	}

	@Override
	public void dispose() {
		// Destroys the actors this screen built, empties the lists and unloads the level atlas
		// that show() loaded, so a later show() must load it again.
		background.destroy();
		back.remove();
		for (CarCorrect i : toyList) {
			i.destroy();
		}
		toyList.clear();
		for (Siluette i : siluetteList) {
			i.destroy();
		}
		siluetteList.clear();
		for (CarCorrect i : flaglist) {
			i.destroy();
		}
		flaglist.clear();
		game.getAssetManager().unload("1slide/21atlas.atlas");
		mainStage.dispose();
	}
}
