/*
 * Runs one car jigsaw level in which five pieces fly out from their silhouettes to the screen
 * edges, then the player drags each back onto the silhouette with the same index. show() builds
 * every actor and attaches one drag listener per piece, and those listeners share the silhouette
 * list, the placed list and the overSiluette flag. When the placed count reaches five, the pieces
 * and silhouettes vanish, the finished car pulses, and update() starts spawning poppable bubbles.
 * The back and next buttons, and the hardware back key, stop the looping sounds before switching
 * screens.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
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

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Jigsaw14 extends BaseScreen {
	/**
	 * Only used as the loop counter in show(); the listeners never read it and find their piece's
	 * slot by comparing against toyList instead.
	 */
	int index;
	private final BehappyCarsJigsaw game;
	private CarActor background;
	private Texture backgroundTexture;
	private Texture backButtonTexture;
	private Texture nextButtonTexture;
	private ImageButton back;
	private ImageButton next;
	private TextureAtlas atlas;
	private TextureRegion toyRegion;
	private TextureRegion siluetteRegion;
	/**
	 * Shared by every piece's listener and reset at the start of each touchUp, so it only reflects
	 * the most recent drop.
	 */
	boolean overSiluette;
	private TextureAtlas stars;
	private AnimatedActor star;
	private TextureRegion[] frames;
	private Array<TextureRegion> framesArray;
	private Animation animation;
	private Sound click;
	private Sound ovazii, shake;
	/**
	 * Used for the button clicks, the car voice and the bubble pop; the snap click passes its own
	 * literal 1.0f.
	 */
	float VOLUME = 1.0f;
	private TextureAtlas presentAtlas;
	private TextureRegion[] frames2;
	private Array<TextureRegion> framesArray2;
	private Animation animation2;
	private Array baloonlist;
	private Sound drop;
	private float spawnTimer;
	private float spawnInterval;
	private CarActor present0;
	private AnimatedActor present;
	private OrthographicCamera camera;
private CarActor car;
private TextureRegion carRegion;
	private Sound carvoice;
private Siluette siluette;
	private String[] toyNames;
	private CarActor comm;
	private ArrayList<CarCorrect> flaglist;
	private ArrayList<CarCorrect> toyList;
	private ArrayList<Siluette> siluetteList;

	public Jigsaw14(BehappyCarsJigsaw game) {
		super(game);
		this.game = game;
		create();
	}

	@Override
	public void show() {
		// finishLoading blocks until this level's atlas is ready; the sounds and other atlases
		// fetched below are only looked up with get, so they must already be loaded in the asset
		// manager.
		game.getAssetManager().load("1slide/14atlas.atlas", TextureAtlas.class);
		game.getAssetManager().finishLoading();
		mainStage = new Stage(new FitViewport(h * this.viewWidth / this.viewHeight, h));
		Gdx.input.setInputProcessor(mainStage);
		Gdx.input.setCatchKey(Keys.BACK, true);
		click = game.getAssetManager().get("sounds/hlop.ogg");
		ovazii = game.getAssetManager().get("sounds/ending.ogg");
		shake = game.getAssetManager().get("sounds/shake.ogg");
		carvoice = game.getAssetManager().get("sounds/legkovushka3.ogg");
		drop = game.getAssetManager().get("sounds/balloon1.ogg");
		baloonlist = new Array<>();

		background = new CarActor();
		backgroundTexture = game.getAssetManager().get("background/backgr1.png");
		backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		background.setTexture(backgroundTexture);
		background.setSize(1280, 640);
		background.setPosition(0, 80);
		mainStage.addActor(background);
		atlas = game.getAssetManager().get("1slide/14atlas.atlas");
		stars = game.getAssetManager().get("menu/stars.atlas");
		presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

		car = new CarActor();
		carRegion = atlas.findRegion("car");
		carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		car.setTexture(carRegion);
		car.setSize(car.getWidth(), car.getHeight());
		car.setPosition(w / 2f - car.getWidth() / 2f, h / 2f - car.getHeight() / 2f);
		// The car stays fully transparent until all five pieces are placed.
		car.addAction(alpha(0f));
		mainStage.addActor(car);

		// The five coordinates here must stay identical to the start points of correct1 and the
		// star positions below, because each list is indexed the same way.
		String[] siluetteNames = new String[]{"b11", "b12", "b13", "b14", "b15"};
		siluetteList = new ArrayList<Siluette>();
		for (int i = 0; i < siluetteNames.length; i++) {
			siluette = new Siluette(siluetteNames[i]);
			siluetteRegion = atlas.findRegion(siluetteNames[i]);
			siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			siluette.setTexture(siluetteRegion);
			siluette.setSize(siluette.getWidth(), siluette.getHeight());
			siluette.setOriginCenter();
			siluette.setRectangleBoundary();
			if (i == 0)
				siluette.setPosition(661, 251);
			if (i == 1)
				siluette.setPosition(319, 230);
			if (i == 2)
				siluette.setPosition(333, 320);
			if (i == 3)
				siluette.setPosition(524, 414);
			if (i == 4)
				siluette.setPosition(814, 247);
			siluetteList.add(siluette);
			mainStage.addActor(siluette);
		}

		toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
		flaglist = new ArrayList<CarCorrect>();
		toyList = new ArrayList<CarCorrect>();
		// Each name yields two actors from one region: correct1, a copy that plays the scatter
		// animation, and toy, the draggable piece that takes over at the copy's end point.
		for (index = 0; index < toyNames.length; index++) {
			final CarCorrect toy = new CarCorrect(toyNames[index]);
			final CarCorrect correct1 = new CarCorrect(toyNames[index]);
			toyRegion = atlas.findRegion(toyNames[index]);
			toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			correct1.setTexture(toyRegion);
			correct1.setSize(correct1.getWidth(), correct1.getHeight());
			correct1.setOriginCenter();
			toy.setTexture(toyRegion);
			toy.setSize(toy.getWidth(), toy.getHeight());
			toy.setOriginCenter();
			if (index == 0)
				correct1.setPosition(661, 251);
			if (index == 1)
				correct1.setPosition(319, 230);
			if (index == 2)
				correct1.setPosition(333, 320);
			if (index == 3)
				correct1.setPosition(524, 414);
			if (index == 4)
				correct1.setPosition(814, 247);

			if (index == 0)
				correct1.addAction(sequence(moveTo(661, 251, 0.8f), moveTo(1096, 120, 0.8f), moveTo(1096 - 20, 120, 0.1f), moveTo(1096, 120, 0.2f), alpha(0)));
			if (index == 1)
				correct1.addAction(sequence(moveTo(319, 230, 0.8f), moveTo(0, 577, 0.8f), moveTo(0 + 20, 577, 0.1f), moveTo(0, 577, 0.2f), alpha(0)));
			if (index == 2)
				correct1.addAction(sequence(moveTo(333, 320, 0.8f), moveTo(0, 120, 0.8f), moveTo(0 + 20, 120, 0.1f), moveTo(0, 120, 0.2f), alpha(0)));
			if (index == 3)
				correct1.addAction(sequence(moveTo(524, 414, 0.8f), moveTo(586, 621, 0.8f), moveTo(586, 621 - 20, 0.1f), moveTo(586, 621, 0.2f), alpha(0)));
			if (index == 4)
				correct1.addAction(sequence(moveTo(814, 247, 0.8f), moveTo(1127, 390, 0.8f), moveTo(1127 - 20, 390, 0.1f), moveTo(1127, 390, 0.2f), alpha(0)));

			// The transparent move toward (509, 1591) acts only as a 1.81 s wait; the piece then
			// jumps to the copy's end point and appears, just before the copy's 1.9 s shake
			// finishes.
			if (index == 0)
				toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(1096, 120), alpha(1f)));
			if (index == 1)
				toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(0, 577), alpha(1f)));
			if (index == 2)
				toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(0, 120), alpha(1f)));
			if (index == 3)
				toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(586, 621), alpha(1f)));
			if (index == 4)
				toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(1127, 390), alpha(1f)));

			toy.setRectangleBoundary();
			correct1.setRectangleBoundary();
			toyList.add(toy);

			toy.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Returning false means this listener gets no drag or up events for the touch,
					// so a snapped piece can neither move again nor be counted twice.
					if (!toy.dragable) return false;
					// x and y are local to the piece, so offsetX/offsetY hold the grab point;
					// originalX/originalY hold the stage point, used later to send the piece back.
					toy.offsetX = x;
					toy.offsetY = y;
					toy.originalX = event.getStageX();
					toy.originalY = event.getStageY();
					if (toy.getX() < 0) toy.setX(0);
					if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
					// The piece is kept within x from 0 to w minus its width and y from 120 to h
					// minus its height.
					if (toy.getY() < 120) toy.setY(120);
					if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
					return true;
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					if (!toy.dragable) return;
					// Moving by the local delta from the grab point keeps that point under the
					// finger.
					toy.moveBy(x - toy.offsetX, y - toy.offsetY);
					toy.addAction(Actions.scaleTo(1, 1));
					toy.toFront();
					if (toy.getX() < 0) toy.setX(0);
					if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
					if (toy.getY() < 120) toy.setY(120);
					if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

					overSiluette = false;
					for (Siluette actor1 : siluetteList) {
						if (!toy.overlaps(actor1, false)) continue;
						overSiluette = true;
						toy.toFront();
						toy.addAction(Actions.scaleTo(1, 1));
						// This local w shadows the screen width only inside the loop body; the
						// clamp after the loop uses the screen width again.
						final Siluette w = actor1;
						// A piece over the wrong silhouette keeps looking, so a later matching
						// silhouette in the list can still win.
						if (toy.getToyIndex() != w.getSiluetteIndex()) continue;

						// snap the toy's center onto the matching silhouette's center
						float snapXtarget = w.getOriginX() - toy.getOriginX() + w.getX();
						float snapYtarget = w.getOriginY() - toy.getOriginY() + w.getY();
						// With the silhouette at x 661 and origin 50, and the piece's origin 40,
						// the target x is 50 - 40 + 661 = 671, which lines up both centres.
						toy.dragable = false;
						click.play(1.0f);
						toy.addAction(moveTo(snapXtarget, snapYtarget, 0.2f));

						w.addToy(toy);
						// flaglist holds every snapped piece and is the completion counter checked
						// below.
						flaglist.add(toy);

						star = new AnimatedActor();
						// A fresh 12-frame star animation is built for every placement.
						String[] type = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
						frames = new TextureRegion[type.length];
						for (int i = 0; i < type.length; i++) {
							frames[i] = stars.findRegion(type[i]);
						}
						framesArray = new Array<TextureRegion>(frames);
						animation = new Animation(0.17F, framesArray, Animation.PlayMode.NORMAL);
						star.setAnimation(animation);
						// The star goes to the silhouette coordinate of this piece, found by
						// identity against toyList order.
						if (toy == toyList.get(0))
							star.setPosition(661, 251);
						if (toy == toyList.get(1))
							star.setPosition(319, 230);
						if (toy == toyList.get(2))
							star.setPosition(333, 320);
						if (toy == toyList.get(3))
							star.setPosition(524, 414);
						if (toy == toyList.get(4))
							star.setPosition(814, 247);
						star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
						star.setOriginCenter();
						star.setRectangleBoundary();
						// The star is removed once its single play of 2.04 s ends.
						star.addAction(sequence(delay(animation.getAnimationDuration()), Actions.removeActor(star)));
						mainStage.addActor(star);
						star.toFront();
						toy.addAction(sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));

						// Once all five are placed, the pieces and silhouettes become transparent
						// at once, and the car appears and pulses to 1.05 and back over 1 s.
						if (flaglist.size() == toyNames.length) {
							for (CarActor actor : toyList) {
								actor.addAction(alpha(0f));
							}
							for (Siluette s : siluetteList) {
								s.addAction(alpha(0f));
							}
							car.addAction(sequence(alpha(1f), Actions.scaleTo(1.05f, 1.05f, .5f), Actions.scaleTo(1f, 1f, .5f)));
							carvoice.play(VOLUME);
						}
						// Returning skips both the send-back and the clamp below, so the snap move
						// runs undisturbed.
						return;
					}
					// Only a drop onto a non-matching silhouette sends the piece back to where it
					// was grabbed, taken as the grab stage point minus the local offset; a drop on
					// empty space leaves it in place, clamped.
					if (overSiluette) {
						toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
						toy.addAction(Actions.scaleTo(1, 1));
					}
					// The clamp acts on the current position at once, while any send-back move is
					// still animating.
					if (toy.getX() < 0) toy.setX(0);
					if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
					if (toy.getY() < 120) toy.setY(120);
					if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
				}
			});
			// The copy is added before the piece, so the piece draws above it.
			mainStage.addActor(correct1);
			mainStage.addActor(toy);
		}
		// An 80-px strip along the bottom, beneath the background that starts at y 80.
		comm = new CarActor();
		comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
		comm.setSize(1280, 80);
		comm.setPosition(0, 0);
		mainStage.addActor(comm);
		backButtonTexture = game.getAssetManager().get("menu/back1.png");
		backButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backButtonTexture)));
		back.setSize(80, 80);
		back.setPosition(1100, 630);
		back.addListener(new InputListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				ovazii.stop();
				carvoice.stop();
				// Unlike the hardware back key in update(), this button shows an interstitial
				// before returning to the menu.
				game.adsController.showInterstitial();
				game.setScreen(new MainMenu(game));
			}

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				click.play(VOLUME);
				return true;
			}
		});
		mainStage.addActor(back);

		nextButtonTexture = game.getAssetManager().get("menu/nextround.png");
		nextButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextButtonTexture)));
		next.setSize(80, 80);
		next.setPosition(1190, 630);
		next.addListener(new InputListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The level only moves on to Jigsaw15 when the button reports itself checked at
				// touch-up.
				if (next.isChecked()) {
					ovazii.stop();
					carvoice.stop();
					game.adsController.showInterstitial();
					game.setScreen(new Jigsaw15(game));
				}
			}

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				click.play(VOLUME);
				return true;
			}
		});
		mainStage.addActor(next);
		game.adsController.showAds(true);
		camera = new OrthographicCamera();
		camera.setToOrtho(false, h * viewWidth / viewHeight, h);
		spawnTimer = 0;
		spawnInterval = 0.95f;
	}

	/**
	 * Handles the hardware back key and, after completion, the bubble spawning driven by delta
	 * seconds.
	 */
	public void update(float delta) {
		if (Gdx.input.isKeyJustPressed(Keys.BACK)) {
			ovazii.stop();
			carvoice.stop();
			game.setScreen(new MainMenu(game));
		}
		// baloonlist only grows, because a popped bubble is removed from the stage but not from
		// the list, so at most 21 bubbles ever spawn.
		if (flaglist.size() == toyNames.length && baloonlist.size < 21) {
			spawnTimer += delta;
			// The timer runs from completion and is reduced by the interval rather than reset.
			if (spawnTimer > spawnInterval) {
				// Subtracting carries any overshoot into the next interval: with the timer at 0
				// and a delta of 1.0, one bubble spawns and 0.05 s remains; at most one bubble
				// spawns per call.
				spawnTimer -= spawnInterval;
				final BubbleActor b = new BubbleActor(game);
				b.addListener(new InputListener() {
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						b.remove();
						drop.play(VOLUME);
						return true;
					}
				});
				baloonlist.add(b);
				mainStage.addActor(b);
			}
			// Every stage actor is checked, not only bubbles, so anything whose x passes w or
			// whose y passes h is removed.
			for (Actor actor : mainStage.getActors())
				if (actor.getX() > w || actor.getY() > h)
					actor.remove();
		}
	}

	/**
	 * Destroys the actors kept in the lists, unloads only the atlas that show() loaded, and
	 * disposes the stage; the sounds and the other textures are left in the asset manager.
	 */
	public void dispose() {
		background.destroy();
		back.remove();
		for (CarCorrect correct : toyList) {
			correct.destroy();
		}
		toyList.clear();
		for (Siluette s : siluetteList) {
			s.destroy();
		}
		siluetteList.clear();
		for (CarCorrect correct : flaglist) {
			correct.destroy();
		}
		flaglist.clear();
		game.getAssetManager().unload("1slide/14atlas.atlas");
		mainStage.dispose();
	}
}
