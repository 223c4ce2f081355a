/*
 * A drag-and-drop jigsaw screen built on scene2d: show() builds a background, a hidden car, five
 * silhouette targets and five draggable toys, plus back and next buttons. Each toy has a ghost
 * copy that flies from its silhouette to the toy's start slot, so the player sees where it belongs
 * before the real toy appears there. Toy touch listeners move the toy, snap it onto the matching
 * silhouette and record it in flaglist. Once all five are recorded, the pieces fade, the car is
 * revealed, and update() starts spawning tappable balloons. dispose() releases the actors and
 * unloads the atlas that show() loaded.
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

public class Jigsaw12 extends BaseScreen {
    /**
     * Kept to reach the asset manager and ads controller, and to switch screens from the button
     * and key handlers.
     */
    private final BehappyCarsJigsaw game;
    private CarActor background, car;
    private CarActor present0, comm, carpresent;
    private Texture backTexture, nextTexture, backgroundTexture;
    /**
     * Toys dropped on their matching silhouette, in placement order; when its size equals
     * toyNames.length the finale runs and balloon spawning starts.
     */
    private ArrayList<CarCorrect> flaglist;
    /**
     * Toys in the same order as toyNames, so position in this list identifies which piece a toy
     * is.
     */
    private ArrayList<CarCorrect> toyList;
    private TextureAtlas atlas, presentAtlas, stars;
    private TextureRegion[] frames, frames2;
    private ImageButton back, next;
    private Animation<TextureRegion> animation, animation2;
    private Array<TextureRegion> framesArray, framesArray2;
    private AnimatedActor star, present;
    private OrthographicCamera camera;
    private String[] toyNames;
    private TextureRegion siluetteRegion, toyRegion, carRegion;
    private Siluette siluette;
    private ArrayList<Siluette> siluetteList;
    /**
     * Serves only as the loop counter in show(); the touch listeners use the captured toy, so they
     * don't depend on its value, which is 5 after the loop.
     */
    int index;
    /**
     * Set by a toy's touchUp when the toy overlaps any silhouette; only then is the toy sent back
     * to where the drag began.
     */
    boolean overSiluette;
    private Sound click, shake, carvoice, ovazii, drop;
    float VOLUME = 1f;
    /**
     * Seconds between balloon spawns and the time gathered toward the next spawn; update()
     * advances them only after the puzzle is complete.
     */
    private float spawnInterval, spawnTimer;

    /**
     * Every balloon spawned so far; entries are never removed here, so the cap in update() limits
     * the total spawned, not how many are on screen.
     */
    private Array baloonlist;

    public Jigsaw12(final BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // The atlas is loaded and finishLoading() blocks until it is ready, while the sounds,
        // background and other atlases below are fetched with get(), which only works if they were
        // loaded before this screen was shown.
        game.getAssetManager().load("1slide/12atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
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
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/12atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        car.setPosition(w / 2f - car.getWidth() / 2f, h / 2f - car.getHeight() / 2f);
        // The car stays invisible until all toys are placed.
        car.addAction(Actions.alpha(0));
        mainStage.addActor(car);
        final String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};
        siluetteList = new ArrayList<Siluette>();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // Silhouette i sits at a fixed spot; the same five coordinates are reused for the
            // ghosts and for the stars in the touchUp handler, so changing one spot means changing
            // all three.
            if (i == 0) {
                siluette.setPosition(320, 233);
            }
            if (i == 1) {
                siluette.setPosition(460, 295);
            }
            if (i == 2) {
                siluette.setPosition(597, 294);
            }
            if (i == 3) {
                siluette.setPosition(705, 266);
            }
            if (i == 4) {
                siluette.setPosition(795, 236);
            }
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }
        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();
        for (index = 0; index < toyNames.length; index++) {
            // The ghost shares the toy's name and region but has no listener; it only plays the
            // hint animation and then becomes invisible.
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            final CarCorrect ghost = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            ghost.setTexture(toyRegion);
            ghost.setSize(ghost.getWidth(), ghost.getHeight());
            ghost.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();
            if (index == 0) {
                ghost.setPosition(320, 233);
            }
            if (index == 1) {
                ghost.setPosition(460, 295);
            }
            if (index == 2) {
                ghost.setPosition(597, 294);
            }
            if (index == 3) {
                ghost.setPosition(705, 266);
            }
            if (index == 4) {
                ghost.setPosition(795, 236);
            }
            // The first moveTo targets the spot the ghost already occupies, so it acts as a 0.8 s
            // pause. The ghost then flies 0.8 s to the toy's slot, nudges 20 px out and back, and
            // turns invisible, for 1.9 s in total.
            if (index == 0) {
                ghost.addAction(Actions.sequence(Actions.moveTo(320, 233, 0.8f), Actions.moveTo(35, 120, 0.8f), Actions.moveTo(55, 120, 0.1f), Actions.moveTo(35, 120, 0.2f), Actions.alpha(0)));
            }
            if (index == 1) {
                ghost.addAction(Actions.sequence(Actions.moveTo(460, 295, 0.8f), Actions.moveTo(442, 589, 0.8f), Actions.moveTo(442, 609, 0.1f), Actions.moveTo(442, 589, 0.2f), Actions.alpha(0)));
            }
            if (index == 2) {
                ghost.addAction(Actions.sequence(Actions.moveTo(597, 294, 0.8f), Actions.moveTo(1038, 120, 0.8f), Actions.moveTo(1018, 120, 0.1f), Actions.moveTo(1038, 120, 0.2f), Actions.alpha(0)));
            }
            if (index == 3) {
                ghost.addAction(Actions.sequence(Actions.moveTo(705, 266, 0.8f), Actions.moveTo(23, 508, 0.8f), Actions.moveTo(43, 508, 0.1f), Actions.moveTo(23, 508, 0.2f), Actions.alpha(0)));
            }
            if (index == 4) {
                ghost.addAction(Actions.sequence(Actions.moveTo(795, 236, 0.8f), Actions.moveTo(1036, 380, 0.8f), Actions.moveTo(1016, 380, 0.1f), Actions.moveTo(1036, 380, 0.2f), Actions.alpha(0)));
            }
            // The toy stays invisible while a 1.81 s move carries it off-screen. It then jumps to
            // the slot where the ghost's flight ends and becomes visible, just before the ghost
            // turns invisible at 1.9 s.
            if (index == 0) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(35, 120), Actions.alpha(1)));
            }
            if (index == 1) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(442, 589), Actions.alpha(1)));
            }
            if (index == 2) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(1038, 120), Actions.alpha(1)));
            }
            if (index == 3) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(23, 508), Actions.alpha(1)));
            }
            if (index == 4) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(1036, 380), Actions.alpha(1)));
            }
            toy.setRectangleBoundary();
            ghost.setRectangleBoundary();
            toyList.add(toy);
            // The listener closes over this iteration's final toy, so each toy gets its own
            // handlers.
            toy.addListener(new InputListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Every silhouette is checked. The first one that overlaps and has a matching
                    // index takes the toy and ends the handler through the return.
                    overSiluette = false;
                    for (Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1f, 1f));
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // Centers the toy on the silhouette. Example: a silhouette at x
                                // 320 with origin 50 and a toy with origin 40 gives 50 - 40 + 320
                                // = 330.
                                float toyXNew = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float toyYNew = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                // A placed toy is no longer draggable. touchDown then returns
                                // false, so it gets no more touchUp calls and can't be added to
                                // flaglist twice.
                                toy.dragable = false;
                                click.play(1.0f);
                                toy.addAction(Actions.moveTo(toyXNew, toyYNew, 0.2f));
                                siluette.addToy(toy);
                                flaglist.add(toy);
                                star = new AnimatedActor();
                                String[] starsItems = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                // The star animation is rebuilt from the stars atlas on each
                                // placement, and the star actor is added to the stage fresh each
                                // time.
                                frames = new TextureRegion[starsItems.length];
                                for (int i = 0; i < frames.length; i++) {
                                    frames[i] = stars.findRegion(starsItems[i]);
                                }
                                framesArray = new Array(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // Star position is chosen by which toyList entry was placed;
                                // toyList keeps the same order as toyNames.
                                if (toy == toyList.get(0)) {
                                    star.setPosition(320, 233);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(460, 295);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(597, 294);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(705, 266);
                                }
                                if (toy == toyList.get(4)) {
                                    star.setPosition(795, 236);
                                }
                                star.setSize(star.getWidth()*0.9f,star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                // Only the placement that completes the set triggers the finale.
                                // The fades have no duration, so toys and silhouettes vanish at
                                // once while the car appears and pulses 0.5 s up and 0.5 s down.
                                if (flaglist.size() == toyNames.length) {
                                    for (CarActor tt : toyList) {
                                        tt.addAction(Actions.alpha(0));
                                    }
                                    for (Siluette tt : siluetteList) {
                                        tt.addAction(Actions.alpha(0));
                                    }
                                    car.addAction(Actions.sequence(Actions.alpha(1), Actions.scaleTo(1.05f, 1.05f, 0.5f), Actions.scaleTo(1f, 1f, 0.5f)));
                                    carvoice.play(VOLUME);
                                }
                                return;

                            }

                        }
                    }
                    // Reached when the toy overlapped silhouettes but none matched. originalX
                    // minus offsetX is the toy's x at touch-down: a grab at local x 30 with stage
                    // x 500 returns the toy to 470.
                    if (overSiluette) {
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));
                    }
                    // A toy dropped away from every silhouette stays where it lands, clamped so x
                    // stays within 0 to w minus width and y within 120 to h minus height.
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
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false for placed toys stops scene2d from sending this listener the
                    // matching touchDragged and touchUp events.
                    if (!toy.dragable) {
                        return false;
                    }
                    // Saves the grab point in toy-local coordinates for dragging, and in stage
                    // coordinates for sending the toy back.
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

                    // x and y are local, so shifting by their difference from the grab offset
                    // keeps the grabbed point under the finger; toFront draws the dragged toy
                    // above the others.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(Actions.scaleTo(1f, 1f));
                    toy.toFront();
                    // Clamping after each move keeps the toy within the same bounds as on release,
                    // so it can't be dragged off-screen or below y 120.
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
            mainStage.addActor(ghost);
            mainStage.addActor(toy);
        }
        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Leaving stops the two longer sounds so they don't keep playing on the next
                // screen.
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
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The jump to Jigsaw13 happens only when the button reports itself checked at
                // release.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw13(game));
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
        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);
        // Balloon timing starts from zero with a 0.95 s interval, but nothing advances it until
        // the puzzle is complete.
        spawnTimer = 0;
        spawnInterval = 0.95f;

    }

    @Override
    public void update(float dt) {
        // The hardware back key leads to the main menu like the on-screen back button. show() set
        // it to be caught, so the system does not handle it.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }
        // Balloons spawn only after all toys are placed, and only until 21 have been created,
        // since baloonlist never shrinks.
        if (flaglist.size() == toyNames.length&&baloonlist.size<21) {
                spawnTimer += dt;
                if (spawnTimer > spawnInterval) {
                    // Subtracting the interval instead of resetting keeps the leftover time. With
                    // dt 0.5 the timer reads 0.5, then 1.0, spawns, and carries 0.05 forward.
                    spawnTimer -= spawnInterval;
                    final BubbleActor b = new BubbleActor(game);
                    b.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Tapping a balloon removes it from the stage and plays the pop sound.
                            // It stays in baloonlist, so it still counts toward the cap.
                            b.remove();
                            drop.play(VOLUME);
                            return true;
                        }
                    });
                    baloonlist.add(b);
                    mainStage.addActor(b);

                }
            // Every stage actor, not only balloons, is removed once its x passes w or its y passes
            // h.
            for (Actor actor : mainStage.getActors()) {
                if (actor.getX() > w || actor.getY() > h) {
                    actor.remove();
                }
            }

        }

    }

    @Override
    public void dispose() {
        // Releases the actors built in show() and empties the lists, then unloads the atlas that
        // show() loaded and disposes the stage.
        background.destroy();
        back.remove();
        for (final CarActor tt : toyList) {
            tt.destroy();
        }
        toyList.clear();
        for (final Siluette tt : siluetteList) {
            tt.destroy();
        }
        siluetteList.clear();
        for (final CarCorrect tt : flaglist) {
            tt.destroy();
        }
        flaglist.clear();
        game.getAssetManager().unload("1slide/12atlas.atlas");
        mainStage.dispose();
    }
}
