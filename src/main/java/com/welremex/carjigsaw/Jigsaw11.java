/*
 * Runs one jigsaw round where five car pieces are dragged onto five matching silhouettes, after
 * which the finished car is shown and tappable bubbles start to appear. show() loads the round's
 * atlas, builds every actor on a fresh stage, and gives each piece a listener that handles its
 * press, drag and release. The flaglist of placed pieces is the state shared between the release
 * handler, which reveals the car, and update(), which starts the bubbles. show() must run before
 * update() or dispose(), because those read the lists and stage it creates. The back and next
 * buttons and the Android back key each stop the end sounds before switching screens.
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
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;
import java.util.Iterator;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Inherits mainStage and the w, h, viewWidth and viewHeight sizes used throughout from BaseScreen.
 */
public class Jigsaw11 extends BaseScreen {

    /**
     * Volume for the button clicks, the car voice and the bubble pop; the placement click uses a
     * literal 1.0f instead.
     */
    float VOLUME = 1.0f;
    private final BehappyCarsJigsaw game;

    private Texture backgroundTexture;
    private Texture backTexture;
    private Texture nextTexture;
    private CarActor background;
    private CarActor comm;
    private TextureAtlas atlas;
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;
    private CarActor car;
    private CarActor present0;
    private TextureRegion silhouetteRegion;
    private TextureRegion answerRegion;
    private TextureRegion carRegion;
    private Siluette siluette;
    private ImageButton back;
    private ImageButton next;
    /**
     * One silhouette per name, in the same order as toyList, so both lists share index positions 0
     * to 4.
     */
    private ArrayList<Siluette> siluetteList;
    private ArrayList<CarCorrect> toyList;
    /**
     * Seconds collected toward the next bubble; show() resets it to zero.
     */
    private float spawnTimer;
    private float spawnInterval;
    boolean overSiluette;
    /**
     * Holds each piece once it is placed; a size equal to toyNames.length (5) is the completion
     * test in both touchUp and update().
     */
    private ArrayList<CarCorrect> flaglist;
    private OrthographicCamera camera;
    private String[] toyNames;
    private Sound shake;
    private Sound click;
    private Sound drop;
    private Sound ovazii;
    private Sound carvoice;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private Animation animation;
    private AnimatedActor star;
    /**
     * Counts bubbles as they are spawned; nothing in this class removes entries, so its size only
     * grows.
     */
    private Array baloonlist;
    private CarActor carpresent;
    private TextureRegion[] frames2;
    private Array<TextureRegion> framesArray2;
    private Animation animation2;
    private AnimatedActor present;
    /**
     * Field used as the piece loop counter in show(); the listeners never read it, because it
     * already equals 5 by the time any touch arrives.
     */
    int i;

    public Jigsaw11(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {

        // finishLoading blocks until the atlas is ready, so the get call for it further down
        // cannot fail on an unloaded asset.
        game.getAssetManager().load("1slide/11atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // The viewport keeps height h and scales the width by the viewWidth/viewHeight ratio,
        // which keeps the layout's aspect ratio.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
// 	create sound instance
        click = game.getAssetManager().get("sounds/hlop.ogg");
        // AssetManager.get throws if an asset is not loaded, so these sounds and the textures
        // below must already be in the manager.
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/muslcar.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");


        //baloonlist arraylist
        baloonlist = new Array<BubbleActor>();

        //	create background

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        // Linear filtering smooths the texture when the viewport scales it.
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        // The background sits 80 units up, leaving the bottom strip for the comm image added
        // later.
        background.setPosition(0, 80);
        mainStage.addActor(background);

// create atlas
        atlas = game.getAssetManager().get("1slide/11atlas.atlas");
// create atlas
        stars = game.getAssetManager().get("menu/stars.atlas");
        // create atlas
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
        //и последняя машинка
        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        // Centered on the w by h area, using the actor's size from its region.
        car.setPosition(w / 2.0f - car.getWidth() / 2.0f, h / 2.0f - car.getHeight() / 2.0f);
        // The finished car stays invisible until touchUp finds every piece placed.
        car.addAction(alpha(0)); //Параметр непрозрачности
        mainStage.addActor(car);


        //create silhouette
        String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};

        siluetteList = new ArrayList<Siluette>();
        // The five coordinates chosen by index here are repeated for the answers and the stars, so
        // a layout change must edit all three places.
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            silhouetteRegion = atlas.findRegion(siluetteNames[i]);
            silhouetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(silhouetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary(); // переменная-коллайдер для проверки пересечения акторов
            if (i == 0) {
                siluette.setPosition(318, 211);
            }
            if (i == 1) {
                siluette.setPosition(316, 284);
            }
            if (i == 2) {
                siluette.setPosition(406, 324);
            }
            if (i == 3) {
                siluette.setPosition(546, 241);
            }
            if (i == 4) {
                siluette.setPosition(814, 284);
            }

            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }
//  machine
        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};

        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();


        // Two actors are built per name from one shared region: a non-dragged answer that plays an
        // intro, and the draggable toy.
        for (i = 0; i < toyNames.length; i++) {
            final CarCorrect toy = new CarCorrect(toyNames[i]);
            final CarCorrect answer = new CarCorrect(toyNames[i]);
            answerRegion = atlas.findRegion(toyNames[i]);
            answerRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            answer.setTexture(answerRegion);
            answer.setSize(answer.getWidth(), answer.getHeight());
            answer.setOriginCenter();
            toy.setTexture(answerRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();

            if (i == 0) {
                // The answer starts exactly on its silhouette.
                answer.setPosition(318, 211);
            }
            if (i == 1) {
                answer.setPosition(316, 284);
            }
            if (i == 2) {
                answer.setPosition(406, 324);
            }
            if (i == 3) {
                answer.setPosition(546, 241);
            }
            if (i == 4) {
                answer.setPosition(814, 284);
            }

            // The first moveTo targets the answer's current spot, so it only holds still for 0.8
            // s. It then flies to the toy's start spot, jiggles 20 units and back, and hides. That
            // takes 0.8+0.8+0.1+0.2 = 1.9 s in total.
            if (i == 0) {
                answer.addAction(sequence(moveTo(318, 211, 0.8f), moveTo(484, 609, 0.8f), moveTo(484, 609 - 20, 0.1f), moveTo(484, 609, 0.2f), alpha(0)));
            }
            if (i == 1) {
                answer.addAction(sequence(moveTo(316, 284, 0.8f), moveTo(0, 120, 0.8f), moveTo(0+20, 120, 0.1f), moveTo(0, 120, 0.2f), alpha(0)));
            }
            if (i == 2) {
                answer.addAction(sequence(moveTo(406, 324, 0.8f), moveTo(832, 120, 0.8f), moveTo(812, 120, 0.1f), moveTo(832, 120, 0.2f), alpha(0)));
            }
            if (i == 3) {
                answer.addAction(sequence(moveTo(546, 241, 0.8f), moveTo(0, 596, 0.8f), moveTo(0+20, 596, 0.1f), moveTo(0, 596, 0.2f), alpha(0)));
            }
            if (i == 4) {
                answer.addAction(sequence(moveTo(814, 284, 0.8f), moveTo(1129, 400, 0.8f), moveTo(1129-20, 400, 0.1f), moveTo(1129, 400, 0.2f), alpha(0)));
            }


            if (i == 0) {
                // The toy is invisible, so its 1.81 s move only serves as a delay. It then snaps
                // to the spot where its answer ends and appears, 0.09 s before the answer hides at
                // 1.9 s.
                toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(484, 609), alpha(1)));
            }
            if (i == 1) {
                toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(0, 120), alpha(1)));
            }
            if (i == 2) {
                toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(832, 120), alpha(1)));
            }
            if (i == 3) {
                toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(0, 596), alpha(1)));
            }
            if (i == 4) {
                toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(1129, 400), alpha(1)));
            }


            toy.setRectangleBoundary();
            answer.setRectangleBoundary();


            toyList.add(toy);
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Returning false means touchDragged and touchUp are not delivered for this
                    // touch, so placed pieces ignore input entirely.
                    if (toy.dragable == false)
                        return false;
                    // Keeps the grab point in actor-local coordinates and the press point in stage
                    // coordinates. touchUp uses their difference to return a rejected piece.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    //logic to prevent from dragging a toy out of bounds
                    if (toy.getX() < 0) {
                        // The same four clamps run on press, drag and release: x stays within
                        // 0..w-width and y within 120..h-height.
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

                    if (toy.dragable == false)
                        return;

                    // x and y are local to the toy, so moving by their difference from the grab
                    // offset keeps the grabbed point under the finger. With a grab at (40,30) and
                    // the pointer now at local (45,28), the toy moves by (5,-2).
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(scaleTo(1, 1));
                    // Brings the dragged piece above the other actors while it moves.
                    toy.toFront();

                    //prevent from dragging outside of a screen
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

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {


                    //Logic to check intersection of toy and siluette
                    overSiluette = false;
                    // overSiluette is reset on every release. The loop keeps scanning after a
                    // wrong match, so a piece overlapping both a wrong and the right silhouette is
                    // still placed.
                    for (Siluette actor : siluetteList) {
                        if (toy.overlaps(actor, false)) {
                            overSiluette = true;
                            toy.toFront();

                            //cancel scale on the card
                            toy.addAction(scaleTo(1f, 1f));
                            //check if a force is good
                            if (toy.getToyIndex() == actor.getSiluetteIndex()) {
                                // Since both origins were set to centers, this centers the toy on
                                // the silhouette. A silhouette at x 318 with originX 50 and a toy
                                // with originX 40 gives newX = 50-40+318 = 328.
                                float newX = actor.getOriginX() - toy.getOriginX() + actor.getX();
                                float newY = actor.getOriginY() - toy.getOriginY() + actor.getY();

                                // After this the press handler rejects the piece, so it cannot be
                                // placed twice and flaglist never holds duplicates.
                                toy.dragable = false;
                                click.play(1.0f);
                                toy.addAction(moveTo(newX, newY, 0.2f));
                                actor.addToy(toy);
                                //mark the toy as placed
                                flaglist.add(toy);
                                //spawn a star when a flag is correct
                                star = new AnimatedActor();
                                // The star uses frames named "0" to "11" from the stars atlas, in
                                // that order.
                                String name[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[12];
                                for (int i = 0; i < 12; i++) {
                                    frames[i] = stars.findRegion(name[i]);
                                }
                                framesArray = new Array<>(frames);
                                // NORMAL mode plays the 12 frames once at 0.17 s each, which gives
                                // the 2.04 s that the removal below waits for.
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // The star spot is chosen by matching the toy's identity against
                                // its toyList slot, and it uses the same coordinates as that
                                // slot's silhouette.
                                if (toy == toyList.get(0)) {
                                    star.setPosition(318, 211);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(316, 284);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(406, 324);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(546, 241);
                                }
                                if (toy == toyList.get(4)) {
                                    star.setPosition(814, 284);
                                }

                                // The star is shrunk to 90% of its size before its origin and
                                // boundary are set from that size.
                                star.setSize(star.getWidth() * 0.90f, star.getHeight() * 0.90f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                //short bounce of the placed toy
                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1f, 1f, 0.2f)));
                                //check if all toys are placed
                                if (flaglist.size() == toyNames.length) {
                                    // Once all five pieces are placed, every piece and silhouette
                                    // is hidden at once with no fade time, and the hidden car is
                                    // revealed.
                                    for (Iterator<CarCorrect> itr = toyList.iterator(); itr.hasNext(); ) {
                                        CarActor b = itr.next();
                                        b.addAction(alpha(0));

                                    }
                                    for (Iterator<Siluette> itr = siluetteList.iterator(); itr.hasNext(); ) {
                                        Siluette s = itr.next();
                                        s.addAction(alpha(0));
                                    }
                                    // The car becomes fully visible, grows to 105% over 0.5 s,
                                    // then returns over 0.5 s.
                                    car.addAction(sequence(alpha(1), scaleTo(1.05f, 1.05f, 0.5f), scaleTo(1.0f, 1.0f, 0.5f))); //Параметр масштаба
                                    carvoice.play(VOLUME);

                                }
                                // Returning here skips the snap-back and the clamps below, so the
                                // piece's own 0.2 s move to the center is not disturbed.
                                return;
                            }
                        }
                    }
                    // Over a wrong silhouette, the piece glides back to where it stood at press
                    // time. A press at stage (600,300) with offset (40,30) sends it to (560,270).
                    // A piece dropped on no silhouette stays where it was released.
                    if (overSiluette) {
                        toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(scaleTo(1, 1));
                    }
                    //prevent from dragging outside of a screen
                    if (toy.getX() < 0) {
                        // The final clamp applies to the released position; it can also cut short
                        // a snap-back that was just started.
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

            mainStage.addActor(answer);
            mainStage.addActor(toy);

        }
        // canvas

        comm = new CarActor();
        // comm is added after the pieces, so it draws over them in the bottom 80-unit strip.
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        // create button back

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        // The back and next buttons sit side by side near the top-right corner, at x 1100 and
        // 1190, each 80 by 80.
        back.setPosition(1100, 630);
        back.addListener(
                new InputListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // Both end sounds are stopped so they do not carry over into the menu.
                        ovazii.stop();
                        carvoice.stop();
                        game.setScreen(new MainMenu(game));
                    }

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                        // The click sounds on press. Returning true is what lets this listener
                        // receive touchUp.
                        click.play(VOLUME);
                        return true;
                    }
                });
        mainStage.addActor(back);

        // create button next

        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(
                new InputListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // The screen switches only when the button reports itself checked at
                        // release.
                        if (next.isChecked()) {
                            ovazii.stop();
                            carvoice.stop();
                            game.setScreen(new Jigsaw12(game));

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
//	camera settings


        camera = new OrthographicCamera();
        // The camera is sized the same as the stage viewport.
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);
        spawnTimer = 0;
        // A bubble appears at most once per 0.95 s.
        spawnInterval = 0.95f;
    }

    @Override
    public void update(float delta) {

        //handle back button on Android
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            // This mirrors the back button, since show() makes the stage catch the Android back
            // key.
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }


        // Bubbles spawn only after all pieces are placed. Because baloonlist never shrinks, the
        // limit of 21 caps the total number spawned, not the number on screen.
        if (flaglist.size() == toyNames.length && baloonlist.size < 21) {
            spawnTimer += delta;
            if (spawnTimer > spawnInterval) {
                // Subtracting the interval keeps the leftover time. A timer of 1.0 spawns one
                // bubble and leaves 0.05 toward the next.
                spawnTimer -= spawnInterval;
                final BubbleActor bubble = new BubbleActor(game);
                bubble.addListener(new InputListener() {

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                        // A tapped bubble leaves the stage but stays counted in baloonlist.
                        bubble.remove();

                        drop.play(VOLUME);
                        return true;
                    }
                });
                baloonlist.add(bubble);
                mainStage.addActor(bubble);
            }

            //delete actors that went offscreen
            for (Actor actor : mainStage.getActors()) {
                // This check covers every stage actor, not only bubbles: any actor whose x passes
                // w or whose y passes h is removed. It runs only while bubbles are still being
                // spawned.
                if ((actor.getX() > w) || (actor.getY() > h)) {
                    actor.remove();
                }
            }
        }
    }

    @Override
    public void dispose() {
         // dispose relies on the actors and lists that show() created.
         background.destroy();
       back.remove();

        //destroy and clear the toy and silhouette lists
        for (CarCorrect object : toyList) {
            object.destroy();
        }
        toyList.clear();
        for (Siluette object : siluetteList) {
            object.destroy();
        }
        siluetteList.clear();
        // flaglist holds the same toy objects that toyList already held.
        for (CarCorrect object : flaglist) {
            object.destroy();
        }
        flaglist.clear();
        // Unloads only the round atlas loaded in show(); the shared sounds and textures stay in
        // the manager.
        game.getAssetManager().unload("1slide/11atlas.atlas");

        // Disposing the stage last comes after the actors have been removed from it.
        mainStage.dispose();
      }
}
