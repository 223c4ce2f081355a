/*
 * Runs one car jigsaw level as a scene2d screen. show() loads the level atlas and builds the
 * background, a hidden car, five silhouettes at fixed slots and, for each of five pieces, a copy
 * that starts assembled, flies to a start spot and fades, plus a draggable piece that appears on
 * that spot. Each piece's listener keeps it inside the play area while dragged, snaps it into its
 * matching silhouette on release or sends it back from a wrong one, and counts placed pieces in
 * flaglist. When every piece is placed, the puzzle fades and a present appears that shakes on two
 * taps and opens on the third to show the car. The back and next buttons and the device back key
 * leave the screen, and dispose() tears down the actors and unloads the level atlas.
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

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Screen for level 17; the next button leads to Jigsaw18 and every exit path leads to MainMenu.
 */
public class Jigsaw17 extends BaseScreen {

    private final BehappyCarsJigsaw game;

    /**
     * Volume passed to the click and ending sounds; the other sounds play at a literal 1f.
     */
    float VOLUME = 1.0f;
    /**
     * Loop counter for the piece setup in show(). It is a field, so after setup it holds
     * toyNames.length; the touch listeners capture the local toy instead of reading it.
     */
    int index;

    private CarActor background;


    private TextureAtlas stars;
    private TextureRegion carRegion;
    private Texture backgroundTexture;
    private AnimatedActor star;

    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;

    private Animation<TextureRegion> animation, animation2;

    private Siluette siluette;

    private Array baloonlist;

    private ImageButton next;

    private Texture backTexture, nextTexture;
    private ImageButton back;
    private CarActor car;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;
    private TextureAtlas atlas;

    private AnimatedActor present;
    private CarActor present0;

    private TextureAtlas presentAtlas;
    private TextureRegion[] frames2;
    private Array<TextureRegion> framesArray2;

    private OrthographicCamera camera;

    /**
     * comm is the bottom strip under the play area; carpresent is the car shown when the present
     * opens.
     */
    private CarActor comm, carpresent;


    private String[] toyNames;


    private Sound drop;
    private Sound click, ovazii, carvoice, shake;



    /**
     * Set in touchUp when the released piece overlaps any silhouette; it is reset to false at the
     * start of every release.
     */
    boolean overSiluette;

    private ArrayList<Siluette> siluetteList;
    /**
     * Draggable pieces, in toyNames order.
     */
    private ArrayList<CarCorrect> toyList;
    /**
     * Pieces already snapped into place. A snapped piece has dragable set to false, so its
     * touchDown returns false and no further touchUp reaches it; each piece is therefore added
     * once, and the size counts up to toyNames.length.
     */
    private ArrayList<CarCorrect> flaglist;



    /**
     * The game reference is kept to reach the shared AssetManager, the ads controller and
     * setScreen.
     */
    public Jigsaw17(BehappyCarsJigsaw g) {
        super(g);
        game = g;
        create();
    }

    @Override
    public void show() {

        // Only the level atlas is loaded here; finishLoading blocks until it is ready, so the
        // get() calls below can read it at once.
        game.getAssetManager().load("1slide/17atlas.atlas", TextureAtlas.class);

        game.getAssetManager().finishLoading();

        // World height is h and width keeps the viewWidth:viewHeight ratio, so the stage
        // letterboxes instead of stretching.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));

        Gdx.input.setInputProcessor(mainStage);

        // Catching the back key stops the system from handling it, so update() can poll it and
        // return to the menu.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // These sounds and the textures below are read with get() but not loaded here, so they
        // must already be in the AssetManager; get() throws if they are not.
        click = game.getAssetManager().get("sounds/hlop.ogg");

        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/legkovushka3.ogg");




        drop = game.getAssetManager().get("sounds/balloon1.ogg");

        baloonlist = new Array();


        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background covers y 80 to 720; the strip below it comes from comm, added later at
        // (0, 0) with height 80.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/17atlas.atlas");

        stars = game.getAssetManager().get("menu/stars.atlas");

        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
        // present4 starts and ends the list; element 0 is also the still frame shown on present0
        // before the first tap.
        String[] presentFrameNames = {"present4", "present5", "present6", "present7",
                "present0", "present1", "present2", "present3", "present4"};


        // The assembled car sits centred but hidden by alpha(0); the completion step sets it to
        // alpha 0 again instead of showing it, and the revealed car is the separate carpresent.
        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(),car.getHeight());
        car.setPosition(w / 2 - car.getWidth() / 2, h / 2  - car.getHeight() / 2);
        car.addAction(alpha(0));
        mainStage.addActor(car);



        // The order here fixes the slot coordinates below: b11 goes to (298, 190) through b15 at
        // (583, 392). The same five coordinates are repeated for the assembled copies and the
        // stars.
        String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};

        siluetteList = new ArrayList<Siluette>();

        for (int i = 0; i < siluetteNames.length; i++) {

            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            // The origin is set to the centre before use because touchUp reads getOriginX/Y to
            // centre a piece on this silhouette.
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();


            if (i == 0) {
                siluette.setPosition(298,  190 );
            }
            if (i == 1) {
                siluette.setPosition( 553, 176);
            }
            if (i == 2) {
                siluette.setPosition(744, 211 );
            }
            if (i == 3) {
                siluette.setPosition(307, 357);
            }

            if (i == 4) {
                siluette.setPosition(583, 392);
            }



            siluetteList.add(siluette);
            mainStage.addActor(siluette);

        }


        // Piece names pair with the silhouette names in siluetteNames by position. toyList keeps this order,
        // which the star placement in touchUp relies on.
        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};

        // Created before the pieces because their listeners add to it on every correct drop.
        flaglist = new ArrayList<CarCorrect>();


        toyList = new ArrayList<CarCorrect>();


        for (index = 0; index < toyNames.length; index++) {


            // toy is the draggable piece; toy1 is a display copy from the same region that plays
            // the intro and then fades.
            CarCorrect toy = new CarCorrect(toyNames[index]);
            CarCorrect toy1 = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy1.setTexture(toyRegion);
            toy1.setSize(toy1.getWidth(), toy1.getHeight());
            toy1.setOriginCenter();

            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();

            // The copy starts exactly on its silhouette slot, so the level opens showing the
            // assembled car.
            if (index == 0) {
                toy1.setPosition(298,  190 );
            }
            if (index == 1) {
                toy1.setPosition( 553, 176);
            }
            if (index == 2) {
                toy1.setPosition(744, 211 );
            }
            if (index == 3) {
                toy1.setPosition(307, 357);
            }

            if (index == 4) {
                toy1.setPosition(583, 392);
            }


            // the assembled piece flies out to its start spot and fades away
            if (index == 0) {

                // The first moveTo targets the spot the copy already holds, so it works as a 0.8 s
                // pause. Then it flies 0.8 s to the start spot, nudges 20 px and back in 0.3 s and
                // vanishes; total 1.9 s. Pieces 0 to 3 nudge sideways, piece 4 nudges down.
                toy1.addAction(sequence(moveTo(298, 190, 0.8f), moveTo(0, 496, 0.8f),moveTo(20, 496, 0.1f),
                        moveTo(0, 496, 0.2f),
                        alpha(0)));

            }

            if (index == 1) {

                toy1.addAction(sequence( moveTo(553, 176, 0.8f),moveTo(1038,120, 0.8f),moveTo(1018,120, 0.1f),
                        moveTo(1038,120, 0.2f),
                        alpha(0)));

            }
            if (index == 2) {

                toy1.addAction(sequence(moveTo(744,211, 0.8f),moveTo(1076, 370, 0.8f),moveTo(1056,370, 0.1f),  moveTo(1076, 370, 0.2f),
                        alpha(0)));


            }
            if (index == 3) {

                toy1.addAction(sequence(moveTo(307, 357, 0.8f), moveTo(0,120, 0.8f),moveTo(20,120, 0.1f),  moveTo(0,120, 0.2f),
                        alpha(0)));

            }
            if (index == 4) {

                toy1.addAction(sequence(moveTo(583, 392, 0.8f), moveTo(541,569, 0.8f),moveTo(541,549, 0.1f),moveTo(541,569, 0.2f),
                        alpha(0)));

            }

            // the draggable piece appears at the start spot once the intro is over
            if (index == 0) {


                // The moveTo to (509, 1591) runs while the piece is invisible and serves as a 1.81
                // s wait. The piece then jumps to its copy's start spot and shows, 0.09 s before
                // the copy's alpha(0) at 1.9 s, so the spot never looks empty.
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(0, 496), alpha(1)));
            }
            if (index == 1) {

                toy.addAction(sequence(alpha(0),moveTo(509, 1591, 1.81f), moveTo(1038, 120), alpha(1)));
            }
            if (index == 2) {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(1076, 370), alpha(1)));
            }
            if (index == 3) {

                toy.addAction(sequence(alpha(0),moveTo(509, 1591, 1.81f),  moveTo(0, 120), alpha(1)));
            }

            if (index == 4) {
                toy.addAction(sequence(alpha(0),moveTo(509, 1591, 1.81f),  moveTo(541, 569), alpha(1)));
            }


            // Both actors get a boundary; overlaps() in touchUp compares the piece with
            // silhouettes.
            toy.setRectangleBoundary();

            toy1.setRectangleBoundary();


            toyList.add(toy);
            // touchDown records the grab point, touchDragged moves the piece by the finger, and
            // touchUp decides between snap, return and staying put. Returning false from touchDown
            // means the drag and release calls never arrive.
            toy.addListener(new InputListener() {


                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (!toy.dragable) return false;

                    // offsetX/Y is the grab point in the piece's local coordinates; originalX/Y is
                    // the same point in stage coordinates. Their difference is the piece's
                    // lower-left corner at the start of the drag, which touchUp uses to send it
                    // back.
                    toy.offsetY = y;

                    toy.offsetX = x;

                    toy.originalX = event.getStageX();

                    toy.originalY = event.getStageY();

                    // Clamps x to [0, w - width] and y to [120, h - height], keeping the piece
                    // above the bottom strip; the same clamp runs on drag and release.
                    if (toy.getX() < 0) toy.setX(0);


                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());


                    if (toy.getY() < 120) toy.setY(120);


                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());

                    return true;

                }


                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;

                    // x and y are local to the piece, so moving by their distance from the grab
                    // offset keeps the grabbed point under the finger. Example: offset (30, 40),
                    // finger now at local (35, 38), so moveBy(5, -2).
                    toy.moveBy(x - toy.offsetX, y -  toy.offsetY);

                    // An instant scale reset on every drag event, so a piece caught mid-pulse is
                    // dragged at full size.
                    toy.addAction(scaleTo(1f, 1f));

                    // toFront raises the piece among the stage's actors, so it draws over the
                    // others while dragged.
                    toy.toFront();


                    if (toy.getX() < 0) toy.setX(0);


                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());


                    if (toy.getY() < 120) toy.setY(120);


                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());

                }


                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    overSiluette = false;

                    // The first silhouette that overlaps and matches wins and ends the method. An
                    // overlap that does not match only sets overSiluette and the loop goes on, so a
                    // piece over two silhouettes still snaps if either is its own.
                    for (Siluette siluette: siluetteList) {

                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;

                            toy.toFront();

                            toy.addAction(scaleTo(1f, 1f));

                            // snap the piece into its matching silhouette
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {

                                // Both origins are centres, so this lines up the two centres.
                                // Example: silhouette at (298, 190) with origin (100, 50) and
                                // piece origin (90, 45) gives x1 = 100 - 90 + 298 = 308, y1 = 50 -
                                // 45 + 190 = 195; both centres land on (398, 240).
                                float x1 = siluette.getOriginX() - toy.getOriginX() + siluette.getX();

                                float y1 = siluette.getOriginY() - toy.getOriginY() + siluette.getY();

                                // Set before the 0.2 s snap animation starts, so the piece cannot
                                // be grabbed again while it moves into place.
                                toy.dragable = false;

                                click.play(1f);

                                toy.addAction(moveTo(x1, y1,  0.2f));

                                siluette.addToy(toy);


                                // Once the size of flaglist reaches toyNames.length, the
                                // ending below starts.
                                flaglist.add(toy);

                                            // Each correct drop builds a new star animation: 12
                                            // frames from the stars atlas at 0.17 s each, played
                                            // once.
                                            star = new AnimatedActor();
                                            String[] ss = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};

                                            frames = new TextureRegion[12];
                                            for (int i = 0; i < 12; i++) {
                                                frames[i] = stars.findRegion(ss[i]);
                                            }

                                            framesArray = new Array<TextureRegion>(frames);
                                            animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                            star.setAnimation(animation);

                                            // toyList.get(n) is the piece built from
                                            // toyNames[n], so these tests put the star over
                                            // that piece's slot.
                                            if (toy == toyList.get(0)) {

                                                star.setPosition(  298,  190 );
                                            }
                                            if (toy == toyList.get(1)) {
                                                star.setPosition( 553, 176);
                                            }
                                            if (toy == toyList.get(2)) {
                                                star.setPosition(744, 211 );
                                            }
                                            if (toy == toyList.get(3)) {
                                                star.setPosition(307, 357);
                                            }

                                            if (toy == toyList.get(4)) {
                                                star.setPosition(583, 392);
                                            }


                                            // The star is shrunk to 90% and placed at the slot's
                                            // lower-left corner given for that piece.
                                            star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                            star.setOriginCenter();
                                            star.setRectangleBoundary();


                                            // The star is removed once its 2.04 s play ends.
                                            star.addAction(sequence(delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                            mainStage.addActor(star);

                                            star.toFront();

                                            // A short pulse on the placed piece: 1.1x over 0.2 s,
                                            // then back over 0.2 s, running alongside the snap
                                            // move.
                                            toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1f, 1f, 0.2f)));

                                            // all pieces placed: hide the puzzle and show the present
                                            if (flaglist.size() == toyNames.length) {


                                                // Fading every piece and silhouette clears the
                                                // board. The ending sound and the present follow.
                                                for (CarActor toy1: toyList) {
                                                    toy1.addAction(alpha(0));
                                                }
                                                for (Siluette siluette2:siluetteList) {
                                                    siluette2.addAction(alpha(0));
                                                }
                                                car.addAction(alpha(0));
                                                ovazii.play(VOLUME);


                                                // present0 is a still image of the first frame;
                                                // tapping it swaps in the animated present.
                                                present0 = new CarActor();
                                                present0.setTexture(new TextureRegion(presentAtlas.findRegion(presentFrameNames[0])));
                                                // The present is centred across, and set one third
                                                // of its height below the centre line, so its centre
                                                // sits height/6 above h/2. Example: height 300 puts
                                                // its bottom at h/2 - 100.
                                                present0.setPosition(w / 2 - present0.getWidth() / 2, h / 2 - present0.getHeight() / 3);
                                                present0.setOriginCenter();
                                                present0.setRectangleBoundary();
                                                present0.addAction(alpha(1));
                                                // Each tap stage has a touchDown that plays the
                                                // click and returns true; returning true is what
                                                // lets touchUp fire.
                                                present0.addListener(new ClickListener() {
                                                    @Override
                                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                        if (present0.isTouchable()) {


                                                            shake.play(1f);
                                                            present0.addAction(alpha(0));

                                                            // First shake: the still present fades out and an
                                                            // animated one replaces it at the same spot.
                                                            present = new AnimatedActor();

                                                            // Array size 9 must match presentFrameNames.length: a longer
                                                            // list overruns it, a shorter one leaves null
                                                            // frames.
                                                            frames2 = new TextureRegion[9];
                                                            for (int i6 = 0; i6 < presentFrameNames.length; i6++) {

                                                                frames2[i6] = presentAtlas.findRegion(presentFrameNames[i6]);
                                                            }
                                                            framesArray2 = new Array<TextureRegion>(frames2);
                                                            // 9 frames at 0.13 s run once for 1.17 s. NORMAL
                                                            // mode does not loop, and presentFrameNames starts and ends
                                                            // on present4, so the shake settles on the region
                                                            // the still present shows.
                                                            animation2 = new Animation<TextureRegion>(0.13f, framesArray2, Animation.PlayMode.NORMAL);
                                                            present.setAnimation(animation2);
                                                            present.setPosition(w / 2 - present.getWidth() / 2, h / 2 - present.getHeight() / 3);
                                                            present.setOriginCenter();
                                                            present.setRectangleBoundary();
                                                            // A tap on the first animated present starts a
                                                            // second shake with a fresh animated present; a tap
                                                            // on that one opens it.
                                                            present.addListener(new InputListener() {
                                                                @Override
                                                                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                                    if (present.isTouchable()) {

                                                                        shake.play(1f);
                                                                        present.addAction(alpha(0));

                                                                        // The present field is reassigned here, so the
                                                                        // innermost listener's checks and fades act on this
                                                                        // newest present.
                                                                        present = new AnimatedActor();

                                                                        frames2 = new TextureRegion[9];
                                                                        for (int i9 = 0; i9 < presentFrameNames.length; i9++) {

                                                                            frames2[i9] = presentAtlas.findRegion(presentFrameNames[i9]);
                                                                        }
                                                                        framesArray2 = new Array<TextureRegion>(frames2);
                                                                        animation2 = new Animation<TextureRegion>(0.13f, framesArray2, Animation.PlayMode.NORMAL);
                                                                        present.setAnimation(animation2);
                                                                        present.setPosition(w / 2 - present.getWidth() / 2, h / 2 - present.getHeight() / 3);
                                                                        present.setOriginCenter();
                                                                        present.setRectangleBoundary();
                                                                        present.addListener(new InputListener() {
                                                                            @Override
                                                                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                                                if (present.isTouchable()) {

                                                                                    present.addAction(alpha(0));
                                                                                    // Disabling touch after hiding makes this third
                                                                                    // stage run once: a repeat tap fails the isTouchable
                                                                                    // check.
                                                                                    present.setTouchable(Touchable.disabled);

                                                                                    carpresent = new CarActor();
                                                                                    carpresent.setTexture(new TextureRegion(atlas.findRegion("car")));
                                                                                    carpresent.setPosition(w / 2 - carpresent.getWidth() / 2, h / 2 - carpresent.getHeight() / 2);
                                                                                    carpresent.setSize( carpresent.getWidth(),  carpresent.getHeight());
                                                                                    carpresent.setOriginCenter();
                                                                                    carpresent.setRectangleBoundary();
                                                                                    // repeat(1, …) runs the squash once: down to 0.7x in
                                                                                    // 0.5 s and back to 1x in 0.5 s.
                                                                                    carpresent.addAction(repeat(1, sequence( scaleTo(0.7f, 0.7f, 0.5f), scaleTo(1f, 1f, 0.5f))));
                                                                                    mainStage.addActor(carpresent);
                                                                                    carvoice.play(1f);
                                                                                    star = new AnimatedActor();
                                                                                    String[] ss = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};

                                                                                    // The frame count follows ss.length here, unlike the
                                                                                    // fixed 12 in the per-piece star.
                                                                                    frames = new TextureRegion[ss.length];
                                                                                    for (int i = 0; i < frames.length; i++) {
                                                                                        frames[i] = stars.findRegion(ss[i]);
                                                                                    }

                                                                                    framesArray = new Array<TextureRegion>(frames);
                                                                                    // LOOP mode keeps this star cycling every 2.16 s (12
                                                                                    // frames at 0.18 s) for as long as it stays on the
                                                                                    // stage.
                                                                                    animation = new Animation<TextureRegion>(0.18f, framesArray, Animation.PlayMode.LOOP);
                                                                                    star.setAnimation(animation);
                                                                                    // The star takes the car's lower-left corner,
                                                                                    // computed from carpresent's size.
                                                                                    star.setPosition(w / 2 - carpresent.getWidth() / 2, h / 2 - carpresent.getHeight() / 2);
                                                                                    star.setSize(star.getWidth(), star.getHeight());
                                                                                    star.setOriginCenter();
                                                                                    star.setRectangleBoundary();

                                                                                    star.addAction(sequence(delay(animation.getFrameDuration() * 2 * animation.getAnimationDuration())));
                                                                                    mainStage.addActor(star);
                                                                                    star.toFront();

                                                                                }
                                                                            }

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


                                // Returning here skips the return-to-start and clamp steps below,
                                // which would fight the snap animation.
                                return;
                            }
                        }
                    }


                    // dropped on a wrong silhouette: return to where the drag started
                    if (overSiluette) {

                        // Rebuilds the lower-left corner from the drag start. Example: piece at
                        // (100, 200) grabbed at local (30, 40) gives stage (130, 240), and 130 -
                        // 30, 240 - 40 sends it back to (100, 200). A drop that touches no
                        // silhouette skips this and the piece stays where it was released.
                        toy.addAction(moveTo(toy.originalX - toy.offsetX , toy.originalY - toy.offsetY , 0.2f));

                        toy.addAction(scaleTo(1f, 1f));



                    }

                    // Applies to the position at release; a running return moveTo is not clamped,
                    // but its target was itself clamped during touchDown.
                    if (toy.getX() < 0) toy.setX(0);


                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());


                    if (toy.getY() < 120) toy.setY(120);


                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());


                }
            });
            // The copy is added before the piece, so the draggable piece draws above it.
            mainStage.addActor(toy1);

            mainStage.addActor(toy);



        }

        // comm fills the 80-px strip under the background, which is why piece y is clamped to at
        // least 120.
        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition( 0, 0);


        mainStage.addActor(comm);



        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition( 1100, 630);
        // The ending and car sounds are stopped before leaving because Sound instances come from
        // the shared AssetManager and would keep playing over the next screen.
        back.addListener(new InputListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ovazii.stop();
                carvoice.stop();
                game.setScreen(new MainMenu(game));

            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(back);

        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition( 1190, 630);
        next.addListener(new InputListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Navigation happens only when the button reports checked at release; otherwise
                // the tap only plays the click from touchDown.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw18(game));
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
        // With false the camera's y axis points up, and its size matches the stage's world size
        // from show().
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);

    }


    @Override
    public void update(float delta) {


        // isKeyJustPressed fires once per press, so holding back does not set the screen again on
        // later frames.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();

            game.setScreen(
                    new MainMenu(game)
            );
        }


    }

    @Override
    public void dispose() {

        // Actors are destroyed one by one, then the lists are cleared so nothing refers to them
        // afterwards.
        background.destroy();

        back.remove();

        for (CarCorrect toy : toyList) {

            toy.destroy();

        }
        toyList.clear();
        for (Siluette toySilu : siluetteList) {

            toySilu.destroy();

        }
        siluetteList.clear();
        // flaglist holds the same objects as toyList, so destroy runs a second time on every
        // snapped piece.
        for (CarCorrect flag : flaglist) {

            flag.destroy();

        }
        flaglist.clear();

        // Only the atlas loaded in show() is unloaded; the sounds, background and menu assets stay
        // in the manager for other screens.
        game.getAssetManager().unload("1slide/17atlas.atlas");

        // Disposing the stage last releases its batch after all actors have been torn down.
        mainStage.dispose();

    }

}
