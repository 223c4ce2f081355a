/*
 * Builds one jigsaw round: a background, five silhouettes at fixed spots, and, for each piece
 * name, a piece image that slides from its silhouette to a corner and a draggable piece that takes
 * its place there. Each drag is kept inside the play area. A drop on the matching silhouette snaps
 * the piece into place, locks it and plays a star burst. When every piece is locked, a gift box
 * appears; three taps open it and reveal the car. The drop handler and the gift listeners share
 * state through fields (overSiluette, flaglist, star, present, the frame arrays). Back and next
 * buttons switch screens, and dispose tears the actors down.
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

/**
 * Everything is built in show rather than the constructor, so each time the screen is shown its
 * stage and actors are rebuilt from scratch.
 */
public class Jigsaw33 extends BaseScreen {

	private TextureAtlas atlas;
	private TextureAtlas stars;
	private TextureAtlas presentAtlas;
	private Texture backgroundTexture;
	private Texture backTexture;

	private TextureRegion carRegion;
	private TextureRegion[] frames;
	private Array<TextureRegion> framesArray;
	private Animation animation;
	private TextureRegion [] frames2;
	private Array<TextureRegion> framesArray2;
	private TextureRegion siluetteRegion;
	private TextureRegion toyRegion;
	/**
	 * Set by each drop: true when the released piece covers any silhouette, matching or not. It is
	 * read only within that same touchUp call.
	 */
	boolean overSiluette;

	private CarActor background;
	/**
	 * Loop counter for building pieces in show; the listeners do not read it, since each captures
	 * its own final toy.
	 */
	int index;
	private String [] toyNames;
	private ImageButton next,back;
	private Texture nextTexture;
	private CarActor car;
	private CarActor comm;
	private CarActor present0;
	private AnimatedActor star;
	private AnimatedActor present;
	private CarActor carpresent;

	float VOLUME = 1f;
	private Sound ovazii;
	private Sound shake;
	private Sound click;
	private Sound drop;
	private Sound carvoice;
	private ArrayList<Siluette> siluetteList;
	/**
	 * Pieces locked in place, in drop order; its size decides when the round is complete.
	 */
	private ArrayList<CarCorrect> flaglist;
	/**
	 * Draggable pieces in toyNames order. Star placement compares identity against its entries,
	 * and the completion fade walks it.
	 */
	private ArrayList<CarCorrect> toyList;
	private Array baloonlist;
	private Animation animation2;
	private final BehappyCarsJigsaw game;
	private OrthographicCamera camera;
	private Siluette siluette;

	public Jigsaw33(BehappyCarsJigsaw game) {
		super(game);
		this.game = game;
		create();
	}

	@Override
	public void show() {
		game.getAssetManager().load("1slide/33atlas.atlas", TextureAtlas.class);
		game.getAssetManager().finishLoading();

		// Keeps the viewWidth:viewHeight aspect with world height h; for example 16:9 with h 720
		// gives a 1280-wide world.
		mainStage = new Stage(new FitViewport((viewWidth*h)/viewHeight,h));
		Gdx.input.setInputProcessor(mainStage);
		// Catching BACK stops the system from closing the app, so update can route it to the main
		// menu.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		// These sounds and the textures below are read with get and no load here, so they must
		// already be in the asset manager when the screen is shown.
		click = game.getAssetManager().get("sounds/hlop.ogg");
		ovazii = game.getAssetManager().get("sounds/ending.ogg");
		shake = game.getAssetManager().get("sounds/shake.ogg");
		carvoice = game.getAssetManager().get("sounds/fura_signal3.ogg");
		drop = game.getAssetManager().get("sounds/balloon1.ogg");

		baloonlist = new Array();
		background = new CarActor();
		backgroundTexture = game.getAssetManager().get("background/backgr1.png");
		backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		background.setTexture(backgroundTexture);
		background.setSize(1280,640);
		background.setPosition(0,80);
		// Added first so every later actor draws above it; it starts at y 80, above the 80-high
		// strip added at the end of show.
		mainStage.addActor(background);

		atlas = game.getAssetManager().get("1slide/33atlas.atlas");
		stars = game.getAssetManager().get("menu/stars.atlas");
		presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
		String [] presentFrameNames= new String[]{"present4","present5","present6","present7","present0","present1","present2","present3","present4"};


		car = new CarActor();
		carRegion = atlas.findRegion("car");
		carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		car.setTexture(carRegion);
		car.setSize(car.getWidth(), car.getHeight());
		car.setPosition((w / 2f) - (car.getWidth() / 2f), (h / 2f) - (car.getHeight() / 2f));
		// Hidden from the start. The car revealed at the end is a separate actor, carpresent.
		car.addAction(Actions.alpha(0f));
		mainStage.addActor(car);
		String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};
		siluetteList = new ArrayList<Siluette>();
		// Silhouette y uses the coordinates picked below; the same five positions are reused for
		// the sliding images and the star bursts.
		for(int y = 0; y < siluetteNames.length; y++) {
			siluette = new Siluette(siluetteNames[y]);
			siluetteRegion = atlas.findRegion(siluetteNames[y]);
			siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			siluette.setTexture(siluetteRegion);
			siluette.setSize(siluette.getWidth(), siluette.getHeight());
			siluette.setOriginCenter();
			siluette.setRectangleBoundary();
			if(y == 0) {
				siluette.setPosition(324f ,217f);
			}
			if(y == 1) {
				siluette.setPosition(435f, 289f);
			}
			if(y == 2) {
				siluette.setPosition(612f , 292f);
			}
			if(y == 3) {
				siluette.setPosition(479f , 231f);
			}
			if(y == 4) {
				siluette.setPosition(797f , 217f);
			}
			siluetteList.add(siluette);
			mainStage.addActor(siluette);
		}
		toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
		flaglist = new ArrayList<CarCorrect>();
		toyList = new ArrayList<CarCorrect>();
		for (index = 0; index < toyNames.length; index++) {
			// Two actors share one region: sil is only an animated image with no listener, and toy
			// is the piece the player drags.
			final CarCorrect toy = new CarCorrect(toyNames[index]);
			final CarCorrect sil = new CarCorrect(toyNames[index]);
			toyRegion = atlas.findRegion(toyNames[index]);
			toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			sil.setTexture(toyRegion);
			sil.setSize(sil.getWidth(), sil.getHeight());
			sil.setOriginCenter();
			toy.setTexture(toyRegion);
			toy.setSize(toy.getWidth(), toy.getHeight());
			toy.setOriginCenter();
			if(index == 0) {
				sil.setPosition(324, 217);
			}
			if(index == 1) {
				sil.setPosition(435,289 );
			}
			if(index == 2) {
				sil.setPosition(612 , 292 );
			}
			if(index == 3) {
				sil.setPosition(479 , 231);
			}
			if(index == 4) {

				sil.setPosition(797 , 217 );
			}
			// Each sil first holds at its own spot for 0.8 s (moveTo its current position), slides
			// to a corner in 0.8 s, nudges 20 px and back in 0.3 s, then vanishes. That is 1.9 s
			// in all.
			if(index == 0) {
				sil.addAction(Actions.sequence(Actions.moveTo(324, 217, 0.8f),
                        Actions.moveTo(10, 575, 0.8f), Actions.moveTo(30, 575, 0.1f),
						Actions.moveTo(10, 575, 0.2f), Actions.alpha(0f)));
			}
			if(index == 1) {
				sil.addAction(Actions.sequence(Actions.moveTo(435, 289, 0.8f),
                        Actions.moveTo(0, 120, 0.8f), Actions.moveTo(20, 120, 0.1f),
						Actions.moveTo(0, 120, 0.2f), Actions.alpha(0f)));
			}
			if(index == 2) {
				sil.addAction(Actions.sequence(Actions.moveTo(612, 292, 0.8f),
                        Actions.moveTo(1160, 340, 0.8f), Actions.moveTo(1140, 340, 0.1f),
						Actions.moveTo(1160, 340, 0.2f), Actions.alpha(0f)));
			}
			if(index == 3) {
				sil.addAction(Actions.sequence(Actions.moveTo(479, 231, 0.8f),
                        Actions.moveTo(925, 120, 0.8f), Actions.moveTo(905, 120, 0.1f),
						Actions.moveTo(925, 120, 0.2f), Actions.alpha(0f)));
			}
			if(index == 4) {
				sil.addAction(Actions.sequence(Actions.moveTo(797, 217, 0.8f),
                        Actions.moveTo(553, 611, 0.8f), Actions.moveTo(553, 591, 0.1f),
						Actions.moveTo(553, 611, 0.2f), Actions.alpha(0f)));
			}if(index == 0) {
				// The toy stays hidden and parked off stage at (509, 1591) for 1.81 s. It then
				// jumps to the corner where its sil ends and becomes visible, taking over just
				// before the sil's 1.9 s run finishes.
				toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591f, 1.81f), Actions.moveTo(10, 575), Actions.alpha(1)));

			}
			if(index == 1) {
				toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591f, 1.81f), Actions.moveTo(0, 120), Actions.alpha(1)));

			}
			if(index == 2) {
				toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591f, 1.81f), Actions.moveTo(1160, 340), Actions.alpha(1)));

			}
			if(index == 3) {
				toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591f,1.81f), Actions.moveTo(925, 120), Actions.alpha(1)));

			}
			if(index == 4) {
				toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591f,1.81f), Actions.moveTo(553, 611), Actions.alpha(1)));

			}
			toy.setRectangleBoundary();
			sil.setRectangleBoundary();
			toyList.add(toy);

			toy.addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Returning false leaves the event uncaptured, so a locked piece gets no drag
					// or release calls from this press.
					if(!toy.dragable){
						return false;
					}
					// Offsets are in the piece's local coordinates, while original values are in
					// stage coordinates. The drop handler combines them to recover where the piece
					// was at press time.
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
					if(!toy.dragable){
						return;
					}
					// Moving by the local delta keeps the grab point under the finger. For
					// example, grabbed at local x 30 with the event now at local x 45, the piece
					// shifts right 15.
					toy.moveBy(x - toy.offsetX, y - toy.offsetY);
					// Resets scale at once and draws the piece above the others while dragging.
					toy.addAction(Actions.scaleTo(1,1));
					toy.toFront();
					// Clamps x to [0, w − width] and y to [120, h − height]; with w 1280 and a
					// piece 200 wide, x stays at or below 1080.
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

					// Reset on each drop so an earlier drop's result cannot leak in.
					overSiluette = false;
					// The if is the loop body. The loop goes on past a wrong overlap, so a later
					// matching silhouette still snaps the piece.
					for (Siluette siluette : siluetteList)
					if (toy.overlaps(siluette, false)) {
						overSiluette = true;
						toy.toFront();
						toy.addAction(Actions.scaleTo(1, 1));
						// A match aligns centres: moveX = silhouette originX − toy originX +
						// silhouette x. A silhouette at x 324 with originX 60 and a piece with
						// originX 50 gives 334.
						if (toy.getToyIndex() == siluette.getSiluetteIndex()) {

							// snap the piece onto its matching silhouette
							float moveX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
							float moveY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
							// Once dragable is false, touchDown declines further presses, so a
							// piece can enter flaglist only once.
							toy.dragable = false;
							click.play(1.0f);
							toy.addAction(Actions.moveTo(moveX, moveY, 0.2f));
							siluette.addToy(toy);
							flaglist.add(toy);

							// A fresh 12-frame burst is built for each locked piece and placed on
							// that piece's silhouette spot.
							star = new AnimatedActor();
							String [] ss = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9","10", "11"};

							frames = new TextureRegion[12];

							for (int i = 0; i<12; i++){
								frames[i]= stars.findRegion(ss[i]);
							}

							framesArray = new Array<TextureRegion>(frames);

							animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
							star.setAnimation(animation);
							// The spot is chosen by comparing the toy's identity with the toyList
							// entries, in the same order as the silhouette positions.
							if (toy == toyList.get(0)) {
								star.setPosition(324,217);
							}
							if (toy == toyList.get(1)) {
								star.setPosition(435,289);
							}
							if (toy == toyList.get(2)) {
								star.setPosition(612,292);
							}
							if (toy == toyList.get(3)) {
								star.setPosition(479,231);
							}
							if (toy == toyList.get(4)) {
								star.setPosition(797,217);
							}
							// Drawn at 90% of the frame size.
							star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
							star.setOriginCenter();
							star.setRectangleBoundary();
							// The star is removed once its single play of 2.04 s ends.
							star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
							mainStage.addActor(star);
							star.toFront();

							// A brief pulse: up to 1.1 and back over 0.4 s.
							toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1, 1, 0.2f)));

							// Completion means every piece has locked. This relies on flaglist
							// never holding duplicates and on one piece per name in toyNames.
							if (flaglist.size() == toyNames.length) {
								// Fades all pieces and silhouettes so the gift box has the stage
								// to itself.
								for (CarActor carActor : toyList) {
									carActor.addAction(Actions.alpha(0f));
								}
								for (Siluette siluette2 : siluetteList) {
									siluette2.addAction(Actions.alpha(0f));
								}

								car.addAction(Actions.alpha(0f));
                                ovazii.play(VOLUME);

								// A static box showing the first gift frame. It is replaced by an
								// animated actor on the first release.
								present0 = new CarActor();
								present0.setTexture(new TextureRegion(presentAtlas.findRegion(presentFrameNames[0])));
								// Subtracting a third of the height instead of half lifts the box
								// by height/6 above centre; a 300-high box sits 50 px higher.
								present0.setPosition(w / 2f - present0.getWidth() / 2f, h / 2f - present0.getHeight() / 3f);
								present0.setOriginCenter();
								present0.setRectangleBoundary();
								present0.addAction(Actions.alpha(1f));
								// touchDown returns true so this listener receives the matching
								// touchUp.
								present0.addListener(new ClickListener() {

									@Override
									public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
										if (present0.isTouchable()) {
											shake.play(1.0f);
																	present0.addAction(Actions.alpha(0f));

																	// Nine frames at 0.13 s play once in 1.17 s. The
																	// sequence starts and ends on present4, so it
																	// matches the static box.
																	present = new AnimatedActor();

																	frames2 = new TextureRegion[9];

																	for (int i = 0; i < presentFrameNames.length; i++) {
																		frames2[i] =
																				presentAtlas.findRegion(presentFrameNames[i]);
																	}

																	framesArray2 = new Array<TextureRegion>(frames2);

																	animation2 = new Animation(0.13f, framesArray2,
																			Animation.PlayMode.NORMAL);
																	present.setAnimation(animation2);
																	present.setPosition(w / 2f - present.getWidth() / 2f, h / 2f - present.getHeight() / 3f);
																	present.setOriginCenter();
																	present.setRectangleBoundary();

																	// The second release hides this actor and plays the
																	// same animation in a new one. The field present now
																	// points at the newest actor, so the checks inside
																	// read that one.
																	present.addListener(new InputListener() {

																		@Override
																		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
																			if (present.isTouchable()) {
                                                                                shake.play(1.0f);
																				present.addAction(Actions.alpha(0f));

																				present = new AnimatedActor();

																				frames2 = new TextureRegion[9];

																				for (int i = 0; i < presentFrameNames.length; i++) {
																					frames2[i] =
																							presentAtlas.findRegion(presentFrameNames[i]);
																				}

																				framesArray2 = new Array<TextureRegion>(frames2);

																				animation2 = new Animation(0.13f, framesArray2,
																						Animation.PlayMode.NORMAL);
																				present.setAnimation(animation2);
																				present.setPosition(w / 2f - present.getWidth() / 2f, h / 2f - present.getHeight() / 3f);
																				present.setOriginCenter();
																				present.setRectangleBoundary();
																				present.addListener(new InputListener() {
																					@Override
																					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
																						// The third release hides and disables the box, then
																						// brings in the car, its horn sound and a looping
																						// star.
																						if (present.isTouchable()) {
                                                                                            present.addAction(Actions.alpha(0f));
                                                                                            present.setTouchable(Touchable.disabled);
																							carpresent = new CarActor();
                                                                                            carpresent.setTexture(new TextureRegion(atlas.findRegion("car")));
                                                                                            carpresent.setPosition((w / 2f) - (carpresent.getWidth() / 2f), (h / 2f) - (carpresent.getHeight() / 2f));
                                                                                            carpresent.setSize(carpresent.getWidth(), carpresent.getHeight());
                                                                                            carpresent.setOriginCenter();
                                                                                            carpresent.setRectangleBoundary();
                                                                                            // A single repeat: the car shrinks to 0.7 and
                                                                                            // returns to full size, 1 s in total.
                                                                                            carpresent.addAction(Actions.repeat(1,Actions.sequence(Actions.scaleTo(0.7f, 0.7f,0.5f), Actions.scaleTo(1, 1, 0.5f))));
                                                                                            mainStage.addActor(carpresent);
                                                                                            carvoice.play(1.0f);
                                                                                            star = new AnimatedActor();
                                                                                            String [] ss = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9","10", "11"};

                                                                                            frames = new TextureRegion[12];

                                                                                            for (int i = 0; i<12; i++){
                                                                                                frames[i]= stars.findRegion(ss[i]);
                                                                                            }

                                                                                            framesArray = new Array<TextureRegion>(frames);

                                                                                            // LOOP keeps this star cycling, unlike the
                                                                                            // single-play bursts on each locked piece.
                                                                                            animation = new Animation(0.18f, framesArray, Animation.PlayMode.LOOP);
                                                                                            star.setAnimation(animation);

                                                                                            star.setPosition((w / 2f) - (carpresent.getWidth() / 2f), (h / 2f) - (carpresent.getHeight() / 2f));

                                                                                            star.setSize(star.getWidth() , star.getHeight() );
                                                                                            star.setOriginCenter();
                                                                                            star.setRectangleBoundary();
                                                                                            // The delay is 0.18 × 2 × 2.16 (12 frames × 0.18) ≈
                                                                                            // 0.78 s. The sequence ends there, so the star stays
                                                                                            // and keeps looping.
                                                                                            star.addAction(Actions.sequence(Actions.delay(animation.getFrameDuration() * 2f * animation.getAnimationDuration())));
                                                                                            mainStage.addActor(star);
                                                                                            star.toFront();
                                                                            }
                                                                        }

                                                                    // Plays the click on press for the third-stage box
                                                                    // and claims the touch so its touchUp fires.
                                                                    @Override
                                                                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                                        click.play(VOLUME);
                                                                        return true;
                                                                    }
                                                                });
                                                                mainStage.addActor(present);
                                                                present.toFront();
                                                            }
                                                        }

                                                        // Press handler for the second-stage box, claiming
                                                        // the touch for the same reason.
                                                        @Override
												public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                    click.play(VOLUME);
                                                    return true;
                                                }

                                            });
																	mainStage.addActor(present);
																	present.toFront();
										}
									}


									@Override
									public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
										click.play(VOLUME);
										return true;
									}

								});

								mainStage.addActor(present0);
							}
							// Leaving here skips the send-back and clamping steps, which would
							// fight the snap move.
							return;
						}

					}
					// A drop on a wrong silhouette sends the piece back to where it was pressed.
					// originalX − offsetX is its x at press time; touched at stage x 250, local x
					// 30, it returns to 220.
					if (overSiluette) {
						toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
						toy.addAction(Actions.scaleTo(1, 1));
					}
					// A drop that overlaps no silhouette leaves the piece where it landed, but
					// still inside the play area.
					if (toy.getX() < 0) {
						toy.setX(0);
					}
					if (toy.getX() + toy.getWidth() > w ) {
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

			// sil is added before toy so the draggable piece draws above its sliding image.
			mainStage.addActor(sil);
			mainStage.addActor(toy);

		}


       // A 1280×80 strip along the bottom, below the 120 floor pieces are kept above.
       comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
		comm.setPosition(0,0);
        mainStage.addActor(comm);


		backTexture = game.getAssetManager().get("menu/back1.png");
		backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
		back.setSize(80,80);
		back.setPosition(1100,630);

		back.addListener(new InputListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				// Stops the longer sounds so they do not carry over into the menu.
				ovazii.stop();
				carvoice.stop();
				// Leaving through this button runs the same steps as the BACK key in update.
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
		nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
		next.setSize(80,80);
		next.setPosition(1190,630);

		next.addListener(new InputListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Button's own click listener, added at construction, runs before this one and
				// toggles checked only on a completed click. So a press that slides off the button
				// leaves it unchecked and changes nothing.
				if (next.isChecked()) {
					ovazii.stop();
					carvoice.stop();
					game.setScreen(new Jigsaw34(game));
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				click.play(VOLUME);
				return true;
			}
		});
		mainStage.addActor(next);

		game.adsController.showAds(true);

		this.camera = new OrthographicCamera();
		// Sized to the same world width and height as the stage viewport.
		camera.setToOrtho(false, (viewWidth * h) / viewHeight, h);

	}

	@Override
	public void update(float dt)
	{
		// Polled every frame; it works only because show set the BACK key to be caught.
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK))
			{
			ovazii.stop();
			carvoice.stop();
                game.setScreen(new MainMenu(game));
            }
	}

	@Override
	public void dispose() {
		background.destroy();
		back.remove();

		// Iterates over copies so removing from the live lists inside the loop does not throw
		// ConcurrentModificationException.
		for (CarCorrect indexB : new ArrayList<CarCorrect>(toyList)) {
			indexB.destroy();
			toyList.remove(indexB);
		}

		for (Siluette indexC : new ArrayList<Siluette>(siluetteList)) {
			indexC.destroy();
			siluetteList.remove(indexC);
		}

		for (CarCorrect indexD : new ArrayList<CarCorrect>(flaglist)) {
			indexD.destroy();
			flaglist.remove(indexD);
		}

		// Unloads only the atlas loaded in show; the shared sounds and textures stay loaded for
		// other screens.
		game.getAssetManager().unload("1slide/33atlas.atlas");
		mainStage.dispose();
	}
	}
