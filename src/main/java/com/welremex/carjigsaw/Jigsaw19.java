/*
 * Runs one jigsaw round on a scene2d stage: five car pieces must be dragged onto matching
 * silhouettes. show builds the whole scene and starts a prolog in which each outline shape moves
 * from its silhouette to an edge spot, where a draggable copy then takes its place. The drag
 * listeners keep pieces inside the play area. On release a piece either snaps onto its own
 * silhouette with a star burst, or is sent back after touching a wrong one. When flaglist holds
 * all five, pieces and silhouettes are hidden, the car appears, and update starts spawning
 * tappable balloons.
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

/**
 * Positions are in stage units. The w and h used by every clamp and by centring come from
 * BaseScreen.
 */
public class Jigsaw19 extends BaseScreen {

    /**
     * Shared volume for most sounds; the snap click in touchUp plays at a fixed 1f instead.
     */
    float VOLUME = 1f;
    private Sound click, shake, drop, carvoice, ovazii;
    private final BehappyCarsJigsaw game;
    private CarActor car, carpresent, comm, present0, background;
    private Texture backgroundTexture;
    private Texture backTexture, nextTexture;
    private ImageButton back, next;
    private OrthographicCamera camera;
    /**
     * Holds the draggable pieces in toyNames order; star placement in touchUp compares identity
     * against these indices, so the order matters.
     */
    private ArrayList<CarCorrect> toyList;
    /**
     * Each piece is added here once, when it snaps. Reaching toyNames.length entries marks the
     * round finished, which both touchUp and update test.
     */
    private ArrayList<CarCorrect> flaglist;
    private ArrayList<Siluette> siluetteList;
    private Siluette siluette;
    private TextureAtlas atlas, stars, presentAtlas;
    private TextureRegion siluetteRegion, carRegion, toyRegion;
    private TextureRegion[] frames, frames2;
    private Array<TextureRegion> framesArray, framesArray2;
    private String[] toyNames;
    /**
     * Set during a release when the piece overlaps any silhouette; it decides whether a
     * non-matching drop is sent back.
     */
    boolean overSiluette;
    private Animation animation, animation2;
    private AnimatedActor star, present;
    /**
     * spawnTimer accumulates frame time and spawnInterval is the gap between balloons, both set at
     * the end of show.
     */
    private float spawnTimer, spawnInterval;
    /**
     * Only ever grows, so its size caps the total number of balloons at 21 for each run of show.
     */
    private Array baloonlist;
    /**
     * Field used as the piece loop counter in show.
     */
    int index;

    public Jigsaw19(final BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }


    @Override
    public void show() {

        // The round's atlas is loaded and awaited synchronously here, then unloaded in dispose.
        // Every other asset below is only fetched with get, so it must already be loaded before
        // this screen is shown.
        game.getAssetManager().load("1slide/19atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // The stage height is h and its width keeps the viewWidth to viewHeight ratio. The stage
        // must receive input before any listener below can fire.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));//stage to work the play ground
        Gdx.input.setInputProcessor(mainStage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);//catch the back key
        click = game.getAssetManager().get("sounds/hlop.ogg", Sound.class);
        ovazii = game.getAssetManager().get("sounds/ending.ogg", Sound.class);
        shake = game.getAssetManager().get("sounds/shake.ogg", Sound.class);
        carvoice = game.getAssetManager().get("sounds/avtobus.ogg", Sound.class);
        drop = game.getAssetManager().get("sounds/balloon1.ogg", Sound.class);
        baloonlist = new Array<BubbleActor>();

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // Fills the area above the 80 px bottom panel, which is added later at y 0.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/19atlas.atlas", TextureAtlas.class);
        stars = game.getAssetManager().get("menu/stars.atlas", TextureAtlas.class);
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas", TextureAtlas.class);


        car = new CarActor();//центральный автомобиль
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        // Centred on the stage and invisible from the start; it becomes visible only when the last
        // piece snaps.
        car.setPosition(w / 2 - car.getWidth() / 2, h / 2 - car.getHeight() / 2);
        car.addAction(Actions.alpha(0));
        mainStage.addActor(car);


        // основная масса
        String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};
        siluetteList = new ArrayList<Siluette>();
        // Silhouettes are added to the stage before shapes and pieces, so they draw beneath them.
        for (int a = 0; a < siluetteNames.length; a++) {
            siluette = new Siluette(siluetteNames[a]);// loading force
            siluetteRegion = atlas.findRegion(siluetteNames[a]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // These five positions must match the positions of correct in the next loop and the star
            // positions in touchUp; change them together.
            if (a == 0) siluette.setPosition(363, 218);
            if (a == 1) siluette.setPosition(327, 329);
            if (a == 2) siluette.setPosition(732, 246);
            if (a == 3) siluette.setPosition(567, 301);
            if (a == 4) siluette.setPosition(478, 209);
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }
        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();
        // Each name yields two actors on the same region: correct plays the prolog and then hides,
        // while toy is the piece the player drags. correct gets no listener.
        for (index = 0; index < toyNames.length; index++) {
            final CarCorrect toy = new CarCorrect(toyNames[index]);// toys
            final CarCorrect correct = new CarCorrect(toyNames[index]);// loading toysForms
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correct.setTexture(toyRegion);
            correct.setSize(correct.getWidth(), correct.getHeight());
            correct.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();

            // Each shape starts over its silhouette (same coordinates as in siluetteList), then the
            // prolog slides it to a spot by the edge, shakes it 20 px and hides it.
            if (index == 0) correct.setPosition(363, 218);
            if (index == 1) correct.setPosition(327, 329);
            if (index == 2) correct.setPosition(732, 246);
            if (index == 3) correct.setPosition(567, 301);
            if (index == 4) correct.setPosition(478, 209);


//// prolog
            if (index == 0)
                correct.addAction(Actions.sequence(Actions.moveTo(363, 218, .8f), Actions.moveTo(0, 545, .8f), Actions.moveTo(20, 545, .1f), Actions.moveTo(0, 545, .2f), Actions.alpha(0)));
            if (index == 1)
                correct.addAction(Actions.sequence(Actions.moveTo(327, 329, .8f), Actions.moveTo(0, 120, .8f), Actions.moveTo(20, 120, .1f), Actions.moveTo(0, 120, .2f), Actions.alpha(0)));
            if (index == 2)
                correct.addAction(Actions.sequence(Actions.moveTo(732, 246, .8f), Actions.moveTo(1055, 400, .8f), Actions.moveTo(1035, 400, .1f), Actions.moveTo(1055, 400, .2f), Actions.alpha(0)));
            if (index == 3)
                correct.addAction(Actions.sequence(Actions.moveTo(567, 301, .8f), Actions.moveTo(972, 120, .8f), Actions.moveTo(952, 120, .1f), Actions.moveTo(972, 120, .2f), Actions.alpha(0)));
            if (index == 4)
                correct.addAction(Actions.sequence(Actions.moveTo(478, 209, .8f), Actions.moveTo(602, 571, .8f), Actions.moveTo(602, 551, .1f), Actions.moveTo(602, 571, .2f), Actions.alpha(0)));
// to prolog
            if (index == 0) {
                // The toy waits hidden off-screen for 1.81 s, then jumps to the exact spot where
                // its copy correct ends the prolog and becomes visible there, so the shape seems to
                // turn into the draggable piece.
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(0, 545), Actions.alpha(1)));
            }
            if (index == 1) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(0, 120), Actions.alpha(1)));
            }
            if (index == 2) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(1055, 400), Actions.alpha(1)));
            }
            if (index == 3) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(972, 120), Actions.alpha(1)));
            }
            if (index == 4) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(602, 571), Actions.alpha(1)));
            }
            toy.setRectangleBoundary();
            correct.setRectangleBoundary();
            toyList.add(toy);
            // Each listener closes over its own final toy, so every piece handles only its own
            // touches.
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false means scene2d will not send this touch's drag or release to
                    // the listener. A placed piece is therefore inert.
                    if (!toy.dragable)
                        return false;
                    // Local offsets record the grab point inside the piece. The stage coordinates
                    // are kept so touchUp can compute where the piece started.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // The lower bound of 120 keeps pieces 40 px above the top of the 80 px bottom
                    // panel; a piece at y 95 is pushed up to 120.
                    if (toy.getX() < 0) toy.setX(0);//не даем выйти за борта
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 80 + 40) toy.setY(80 + 40);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                    return true;
                }

                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable)
                        return;
                    // Moving by the difference between the current local point and the grab offset
                    // keeps the same spot under the finger. Grabbed at 30,40 and now at 45,38, the
                    // piece moves 15 right and 2 down.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);//motion
                    toy.addAction(Actions.scaleTo(1f, 1f));
                    // Brings the dragged piece above the other pieces and shapes while it moves.
                    toy.toFront();
                    if (toy.getX() < 0) toy.setX(0);//out of side?
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 80 + 40) toy.setY(80 + 40);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Reset on every release, so an earlier wrong overlap cannot send back a piece
                    // later dropped on empty space.
                    overSiluette = false;
                    // The first overlapping silhouette with a matching index takes the toy and
                    // ends touchUp. An overlap with a wrong one sets overSiluette and sends the toy
                    // back. If nothing overlaps, the toy stays where it was dropped, only clamped.
                    for (Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1f, 1f));
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // Both actors have centred origins, so this lines up their
                                // centres. A silhouette at x 363 with origin 100 and a piece with
                                // origin 90 give xF = 100 - 90 + 363 = 373.
                                float xF = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float yF = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                // Making the piece non-draggable before the snap means later
                                // touches fail in touchDown, so the piece enters flaglist only
                                // once.
                                toy.dragable = false;
                                click.play(1f);
                                toy.addAction(Actions.moveTo(xF, yF, .2f));
                                siluette.addToy(toy);
                                flaglist.add(toy);

                                // A new star actor and animation are built on every correct drop.
                                // The loop below uses a local index that shadows the field.
                                star = new AnimatedActor();
                                String[] regions2 = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[12];
                                for (int index = 0; index < 12; index++) {
                                    frames[index] = stars.findRegion(regions2[index]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // The star is placed by comparing identity with toyList, so
                                // toyList order must follow toyNames order.
                                if (toy == toyList.get(0)) star.setPosition(363, 218);
                                if (toy == toyList.get(1)) star.setPosition(327, 329);
                                if (toy == toyList.get(2)) star.setPosition(732, 246);
                                if (toy == toyList.get(3)) star.setPosition(567, 301);
                                if (toy == toyList.get(4)) star.setPosition(478, 209);
                                // The star is drawn at 90% of its size, with the origin recentred
                                // afterwards.
                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                // A 0.2 s grow and 0.2 s shrink pulse runs alongside the 0.2 s
                                // slide to the snap spot.
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, .2f), Actions.scaleTo(1f, 1f, .2f)));
                                // True only on the fifth snap, since each piece is counted once.
                                if (flaglist.size() == toyNames.length) {
                                    for (CarActor ob : toyList) {
                                        // The prolog shapes already sit at alpha 0, so hiding
                                        // pieces and silhouettes leaves only the car visible in
                                        // the play area.
                                        ob.addAction(Actions.alpha(0));
                                    }
                                    for (Siluette obj : siluetteList) {
                                        obj.addAction(Actions.alpha(0));
                                    }
                                    car.addAction(Actions.sequence(Actions.alpha(1), Actions.scaleTo(1.05f, 1.05f, .5f), Actions.scaleTo(1f, 1f, .5f)));
                                    carvoice.play(VOLUME);
                                }

                                // Leaving here skips the send-back and clamping below, so the snap
                                // move is not overridden.
                                return;
                            }
                        }
                    }
                    if (overSiluette) {
                        // originalX - offsetX is the piece's x when it was grabbed. A touch at
                        // stage x 500 with local offset 30 slides it back to 470 over 0.2 s.
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, .2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));
                    }
                    // Clamping runs after every release that does not snap, whether or not a
                    // send-back move was queued.
                    if (toy.getX() < 0) toy.setX(0);//out of side?
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 80 + 40) toy.setY(80 + 40);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }
            });
            // Adding correct before toy in each pass makes the piece draw above its own shape.
            mainStage.addActor(correct);
            mainStage.addActor(toy);

        }

//        back panel
        comm = new CarActor();
        comm.setTexture(game.getAssetManager().get("menu/comm.jpg", Texture.class));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);



        backTexture = game.getAssetManager().get("menu/back1.png", Texture.class);// accessibility of the resources in the assests folder
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Both buttons sit at y 630 in the top right and are added after the panel, so they draw
        // above everything so far.
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                // Both exits stop ovazii and carvoice before changing screen, so those sounds do
                // not carry over.
                ovazii.stop();
                carvoice.stop();
                game.setScreen(new MainMenu(game));
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The click plays on press, while the screen change waits for release.
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(back);

        nextTexture = game.getAssetManager().get("menu/nextround.png", Texture.class);// accessibility of the resources in the assests folder
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                // The press sound plays on every touch, but moving to the next round happens only
                // while next reports checked.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw20(game));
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
        // Reset on every show. Balloon timing only starts accumulating in update once the round is
        // complete.
        spawnTimer = 0;
        spawnInterval = 0.95f;
    }


    @Override
    public void update(float delta) {
        // The back key was caught in show, so it arrives here and leaves to the menu the same way
        // the back button does.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }
        // Spawning runs only after completion and until 21 balloons have been created. Tapping a
        // balloon removes it from the stage but not from baloonlist, so taps do not raise the cap.
        if (flaglist.size() == toyNames.length && baloonlist.size < 21) {
            spawnTimer += delta;
            if (spawnTimer > spawnInterval) {
                // Subtracting instead of zeroing keeps the overshoot. With 0.5 s frames the timer
                // reads 0.5, then 1.0 and spawns, leaving 0.05, so spacing averages 0.95 s
                // whatever the frame rate.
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
            // Any stage actor whose x passes w or whose y passes h is removed, not only balloons.
            // This sweep runs only while the spawn condition holds.
            for (Actor f : mainStage.getActors()) {
                if (f.getX() > w || f.getY() > h) {
                    f.remove();
                }
            }
        }

    }

    @Override
    public void dispose() {
        // Pieces, silhouettes and background are destroyed before the stage that holds them is
        // disposed.
        background.destroy();
        back.remove();
        for (CarCorrect toy : toyList) {
            toy.destroy();
        }
        toyList.clear();
        for (Siluette obj : siluetteList) {
            obj.destroy();
        }
        siluetteList.clear();
        for (CarCorrect toy : flaglist) {
            toy.destroy();
        }
        flaglist.clear();
        // Unloads only the round atlas loaded in show; sounds and the menu atlases stay in the
        // asset manager.
        game.getAssetManager().unload("1slide/19atlas.atlas");
        mainStage.dispose();
    }
}
