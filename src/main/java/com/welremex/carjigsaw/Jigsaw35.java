/*
 * A drag-and-drop jigsaw level. Five pieces must be dropped onto five matching silhouettes; when
 * the last one lands, the pieces and silhouettes fade, a hidden car picture fades in and pulses,
 * and balloons begin to spawn. show builds every actor, sound and touch listener, and must run
 * before update or dispose because they use the fields it fills. The toy listeners and update
 * share flaglist: once its size equals toyNames.length, the level counts as complete in both
 * places. dispose destroys the actors it tracks, unloads this level's atlas and disposes the
 * stage.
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

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Jigsaw35 extends BaseScreen {

    private CarActor background;
    private CarActor car;
    private CarActor comm;
    private CarActor carpresent;
    private CarActor present0;
    int index;
    private ArrayList<CarCorrect> toyList;
    private ArrayList<Siluette> siluetteList;
    /**
     * Collects each toy as it snaps into its matching silhouette. A placed toy is no longer
     * dragable, so it cannot be added a second time.
     */
    private ArrayList<CarCorrect> flaglist;
    private String[] toyNames;
    private TextureRegion[] frames;
    private TextureRegion[] frames2;
    private Siluette siluette;
    private TextureAtlas atlas;
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;
    private TextureRegion carRegion;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;
    private AnimatedActor star;
    private Animation animation;
    private Animation animation2;
    private Sound click;
    private Sound ovazii;
    private Sound shake;
    private Sound drop;
    private Sound carvoice;
    /**
     * Shared by all five toy listeners and reset at the start of every touchUp, so it only
     * reflects the drop being handled at that moment.
     */
    boolean overSiluette;
    private ImageButton next;
    private ImageButton back;
    private AnimatedActor present;
    private Array<TextureRegion> framesArray;
    private Array<TextureRegion> framesArray2;
    private Texture backgroundTexture;
    private Texture backTexture;
    private Texture nextTexture;
    /**
     * Gains one entry per spawned bubble and is never shrunk here, even when a bubble is popped or
     * removed from the stage, so it caps the total number spawned at 21.
     */
    private Array baloonlist;
    /**
     * Playback volume for most sounds; the snap click at the correct drop passes 1 directly.
     */
    float VOLUME = 1;
    private OrthographicCamera camera;

    private final BehappyCarsJigsaw game;

    //constructor for this class
    public Jigsaw35(BehappyCarsJigsaw g) {

        super(g);

        this.game = g;
        this.create();

    }

    public void show() {
        //load this level's atlas
        game.getAssetManager().load("1slide/35atlas.atlas", TextureAtlas.class);
        // Blocks until the queued atlas is loaded, so the get on the same path further down
        // succeeds in the same call.
        game.getAssetManager().finishLoading();

        //create the stage, set the stage as input processor
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);

        // Catching the back key stops the platform from handling it, so update can react to it
        // with isKeyJustPressed.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        //load all sounds
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/carvoice.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");

        baloonlist = new Array();

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background fills y 80 to 720, which leaves the bottom 80-unit strip for the comm bar
        // added later.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/35atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(),car.getHeight());
        // Centred on w and h, then made fully transparent; it stays hidden until every piece is
        // placed.
        car.setPosition(w / 2.0f - car.getWidth() / 2, h / 2.0f - car.getHeight() / 2);
        car.addAction(alpha(0));
        mainStage.addActor(car);

        // Silhouette i, hint i and star i all use the same coordinates for index i, so a position
        // changed here must also change in the hint and star blocks below.
        String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};
        siluetteList = new ArrayList();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            if (i == 0) siluette.setPosition(521, 324);
            if (i == 1) siluette.setPosition(321, 259);
            if (i == 2) siluette.setPosition(433, 375);
            if (i == 3) siluette.setPosition(548, 259);
            if (i == 4) siluette.setPosition(785, 283);
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }


        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<>();
        toyList = new ArrayList<>();

        for (index = 0; index < toyNames.length; index++) {
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            // A second actor on the same region as the toy, with no listener; it only plays the
            // animation that shows where the piece belongs.
            CarCorrect hint = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            hint.setTexture(toyRegion);
            hint.setSize(hint.getWidth(), hint.getHeight());
            hint.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();
            if (index == 0) hint.setPosition(521, 324);
            if (index == 1) hint.setPosition(321, 259);
            if (index == 2) hint.setPosition(433, 375);
            if (index == 3) hint.setPosition(548, 259);
            if (index == 4) hint.setPosition(785, 283);

            // Each hint holds still on its silhouette for 0.8 s (moveTo its own spot), slides to
            // the toy's start spot in 0.8 s, nudges 20 units aside and back in 0.3 s, then turns
            // invisible at 1.9 s.
            if (index == 0) hint.addAction(sequence(moveTo(521, 324, 0.8f),moveTo(485, 592, 0.8f),
                    moveTo(485, 572,0.1f),moveTo(485, 592,0.2f),alpha(0)));
            if (index == 1) hint.addAction(sequence(moveTo(321, 259, 0.8f),moveTo(1022, 120, 0.8f),
                    moveTo(1002, 120,0.1f),moveTo(1022, 120,0.2f),alpha(0)));
            if (index == 2) hint.addAction(sequence(moveTo(433, 375,0.8f),moveTo(493, 120,0.8f),
                    moveTo(493, 100,0.1f),moveTo(493, 120,0.2f),alpha(0)));
            if (index == 3) hint.addAction(sequence(moveTo(548, 259,0.8f),moveTo(0, 120,0.8f),
                    moveTo(20, 120,0.1f),moveTo(0, 120,0.2f),alpha(0)));
            if (index == 4) hint.addAction(sequence(moveTo(785, 283,0.8f),moveTo(41, 517,0.8f),
                    moveTo(61, 517,0.1f),moveTo(41, 517,0.2f),alpha(0)));

            // The toy starts invisible and waits 1.81 s while moving through an invisible path. It
            // then jumps to the same spot that its hint slides to and becomes visible, appearing
            // while the hint is still finishing its nudge.
            if (index == 0) toy.addAction(sequence(alpha(0),moveTo(509, 509+1082, 1.81f), moveTo(485, 592),alpha(1)));
            if (index == 1) toy.addAction(sequence(alpha(0),moveTo(509, 509+1082, 1.81f), moveTo(1022, 120),alpha(1)));
            if (index == 2) toy.addAction(sequence(alpha(0),moveTo(509, 509+1082, 1.81f), moveTo(493, 120),alpha(1)));
            if (index == 3) toy.addAction(sequence(alpha(0),moveTo(509, 509+1082, 1.81f), moveTo(0, 120),alpha(1)));
            if (index == 4) toy.addAction(sequence(alpha(0),moveTo(509, 509+1082, 1.81f), moveTo(41, 517),alpha(1)));
            toy.setRectangleBoundary();
            hint.setRectangleBoundary();
            toyList.add(toy);


            // One listener per toy, capturing the final local toy; toyList is complete before any
            // touch arrives, so the get calls inside are in range.
            toy.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false leaves the touch unhandled, so a placed piece gets no drag
                    // or touchUp events.
                    if (!toy.dragable) return false;
                    // The local grab point is kept so that dragging keeps the same spot of the
                    // piece under the finger. The stage point is kept so that a wrong drop can
                    // return the piece to where the press began.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // Clamps the piece to x from 0 to w minus its width and y from 120 to h minus
                    // its height; the same four checks repeat after each move.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                    return true;
                }

                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;
                    // x and y are local to the toy, so moving by their difference from the grab
                    // offset puts the grab point back under the finger.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(scaleTo(1.0f, 1.0f));
                    toy.toFront();
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    overSiluette = false;

                    for (Siluette siluette : siluetteList) {
                        // Only a silhouette that the piece overlaps is considered; a drop that
                        // overlaps none skips straight to the clamp below.
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(scaleTo(1.0f, 1.0f));
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // Aligns the two origins set by setOriginCenter, centring the toy
                                // on the silhouette. For example, a silhouette at x 521 with
                                // origin 50 and a toy with origin 40 gives 50 - 40 + 521 = 531.
                                float finalX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float finalY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                // Locking the piece first keeps later touches from dragging it out
                                // of place.
                                toy.dragable = false;
                                click.play(1);
                                toy.addAction(moveTo(finalX, finalY, 0.2f));
                                siluette.addToy(toy);
                                flaglist.add(toy);

                                // Builds a fresh 12-frame star animation for each correct drop and
                                // places it at the spot of the toy that landed.
                                star = new AnimatedActor();
                                String[] frames_names = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[frames_names.length];
                                for (int i = 0; i < frames_names.length; i++)
                                    frames[i] = stars.findRegion(frames_names[i]);
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                if (toy == toyList.get(0)) star.setPosition(521, 324);
                                if (toy == toyList.get(1)) star.setPosition(321, 259);
                                if (toy == toyList.get(2)) star.setPosition(433, 375);
                                if (toy == toyList.get(3)) star.setPosition(548, 259);
                                if (toy == toyList.get(4)) star.setPosition(785, 283);
                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()),
                                        removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1.0f, 1.0f, 0.2f)));

                                // With five names, the fifth correct drop completes the level:
                                // every piece and silhouette fades out, and the car appears with a
                                // 1 s pulse and its voice sound.
                                if (flaglist.size() == toyNames.length) {
                                    for (CarActor carActor : toyList) {
                                        carActor.addAction(alpha(0));
                                    }
                                    for (Siluette carActor : siluetteList) {
                                        carActor.addAction(alpha(0));
                                    }
                                    car.addAction(sequence(alpha(1),scaleTo(1.05f, 1.05f, 0.5f), scaleTo(1.0f, 1.0f, 0.5f)));
                                    carvoice.play(VOLUME);


                                }
                                // Leaves after the first matching silhouette, so a correct drop is
                                // never sent back or clamped.
                                return;
                            }
                        }
                    }
                    // A drop that overlaps only wrong silhouettes slides back in 0.2 s. The target
                    // is the press point minus the grab offset, which was the piece's position
                    // when it was pressed.
                    if (overSiluette) {
                        toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(scaleTo(1.0f, 1.0f));
                    }
                    // A drop over no silhouette stays where it was released, kept inside the same
                    // bounds.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }

            });
            mainStage.addActor(hint);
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
        // Stops both long sounds before leaving, because they are not stopped when this screen is
        // replaced, then shows an interstitial and opens the main menu.
        back.addListener(new InputListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ovazii.stop();
                carvoice.stop();
                game.adsController.showInterstitial();
                game.setScreen(new MainMenu(game));
            }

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
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Goes to the next level only when the button reports itself checked at release.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.adsController.showInterstitial();

                    game.setScreen(new Jigsaw36(game));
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

        // Reset on each show so the first balloon after completion waits a full interval.
        spawnTimer = 0;
        spawnInterval = 0.95f;
    }

    private float spawnTimer;
    private float spawnInterval;

    public void update(float dt) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }
        // Spawning runs only after all pieces are placed and until 21 bubbles have been created;
        // the off-screen cleanup below runs under the same condition.
        if (flaglist.size() == toyNames.length && baloonlist.size < 21) {
            spawnTimer += dt;
            if (spawnTimer > spawnInterval) {
                // Subtracting the interval keeps the leftover time. For example, frames of 0.5 s
                // reach 1.0 after two frames, one bubble spawns, and 0.05 carries into the next
                // interval.
                spawnTimer -= spawnInterval;
                final BubbleActor bubble = new BubbleActor(game);
                bubble.addListener(new InputListener() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Tapping a bubble removes it from the stage only; it stays counted in
                        // baloonlist.
                        bubble.remove();
                        drop.play(VOLUME);

                        return true;
                    }
                });
                baloonlist.add(bubble);
                mainStage.addActor(bubble);
            }
            // Applies to every actor on the stage, not just bubbles: any actor whose x passes w or
            // whose y passes h is removed.
            for (Actor actor : mainStage.getActors()) {
                if (actor.getX() > w || actor.getY() > h) {
                    actor.remove();
                }
            }
        }
    }

    /**
     * Hints, stars, bubbles and the car are not destroyed one by one here; they go with the stage
     * when it is disposed.
     */
    public void dispose() {
        background.destroy();
        back.remove();

        for (CarCorrect toy1 : toyList) {
            toy1.destroy();
        }
        toyList.clear();
        for (Siluette toy1 : siluetteList) {
            toy1.destroy();
        }
        siluetteList.clear();
        for (CarCorrect flag : flaglist) {
            flag.destroy();
        }
        flaglist.clear();
        // Unloading the atlas means the next show of this level loads it again.
        game.getAssetManager().unload("1slide/35atlas.atlas");
        mainStage.dispose();

    }
}
