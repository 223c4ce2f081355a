/*
 * Runs one car jigsaw round, built in show(): a background, five silhouette targets, five
 * draggable pieces, a bottom strip, and back and next buttons. Each piece first shows on its
 * silhouette as a twin actor, flies to a start point, and the draggable copy takes over there.
 * Dropping a piece on the silhouette with the matching index snaps it into place, plays a sound
 * and a star burst, and records it in flaglist. Once all five are recorded, the puzzle fades and a
 * gift box appears that reveals the car over three taps. The back button or the Android back key
 * returns to the main menu, and dispose() releases the actors and the slide atlas.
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
 * Most fields are reassigned inside touch handlers, so a field such as star or present holds only
 * the newest actor of its kind.
 */
public class Jigsaw29 extends BaseScreen {
    /**
     * Supplies the asset manager, screen switching and the ads controller used below.
     */
    private final BehappyCarsJigsaw game;
    private CarActor background;
    private Texture backgroundTexture;
    private TextureAtlas atlas;

    private Sound click;
    private Sound ovazii;
    private Sound shake;
    private Sound drop;
    private Sound carvoice;

    private AnimatedActor star;
    private AnimatedActor present;

    /**
     * Holds the star burst frames named "0" to "11".
     */
    private TextureAtlas stars;

    /**
     * frames, framesArray and animation are rebuilt on every snap and at the reveal; frames2,
     * framesArray2 and animation2 are rebuilt on each gift tap.
     */
    private TextureRegion[] frames;
    private com.badlogic.gdx.utils.Array<TextureRegion> framesArray;
    private Animation animation;
    private TextureRegion[] frames2;
    private com.badlogic.gdx.utils.Array<TextureRegion> framesArray2;
    private Animation animation2;

    private TextureAtlas presentAtlas;
    /**
     * Passed to the click and ending sounds; 1 is full volume for Sound.play.
     */
    float VOLUME = 1f;
    private Array baloonlist;
    /**
     * The 1280x80 strip drawn along the bottom of the stage.
     */
    private CarActor comm;

    private Siluette siluette;

    private TextureRegion carRegion;
    private CarActor car;

    private CarActor present0;
    private CarActor carpresent;

    private OrthographicCamera camera;


    private TextureRegion siluetteRegion;
    /**
     * Filled in the same index order as toyNames, so the silhouette at index i is the target for
     * the piece at index i.
     */
    private ArrayList<Siluette> siluetteList;

    private String[] toyNames;


    private TextureRegion toyRegion;
    /**
     * The five draggable pieces in creation order, so toyList.get(i) was built from toyNames[i];
     * star placement compares the dropped piece against these entries by identity.
     */
    private ArrayList<CarCorrect> toyList;
    /**
     * Pieces that have snapped in. A piece can join only once: snapping clears dragable, touchDown
     * then refuses the touch, and touchUp never fires for that piece again.
     */
    private ArrayList<CarCorrect> flaglist;


    /**
     * Used as the loop counter in show(); the listeners never read it and compare the captured toy
     * against toyList instead.
     */
    int index;
    /**
     * Shared by all piece listeners and reset at the start of each touchUp; it is true when the
     * dropped piece overlaps any silhouette.
     */
    boolean overSiluette;

    private Texture backTexture;
    private ImageButton back;
    private Texture nextTexture;
    private ImageButton next;


    /**
     * Runs create() from BaseScreen once per instance; the actors themselves are built later in
     * show().
     */
    public Jigsaw29(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // Only the slide atlas is queued here, and finishLoading blocks until it is ready so the
        // get below succeeds. The sounds, background, menu atlases and textures fetched with get
        // must already be loaded, since AssetManager.get throws for an asset that is not loaded.
        game.getAssetManager().load("1slide/29atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // The world is h units tall, and its width is scaled by viewWidth/viewHeight; all
        // positions below use these world units.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK lets the Android back key reach update() instead of closing the app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice  = game.getAssetManager().get("sounds/byciclevoice.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");
        baloonlist = new Array();
        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        // y 80 leaves room for the comm strip, which covers y 0 to 80.
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/29atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

        // frames of the gift box opening animation
        String[] presentFrameNames = new String[]{"present4", "present5", "present6", "present7",  "present0", "present1", "present2", "present3", "present4"};

        car = new CarActor();
        carRegion = atlas.findRegion("car");
        // The filter applies to the whole atlas page texture that the region lies on, so the later
        // calls on regions from the same page repeat it.
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        // The car is centred but made invisible; nothing here makes it visible, and the completion
        // branch fades it again.
        car.setPosition(w / 2 - car.getWidth() / 2, h / 2 - car.getHeight() / 2);
        car.addAction(Actions.alpha(0));
        mainStage.addActor(car);

        // Silhouette order and coordinates must stay in step with toyNames and with the
        // position blocks for ghosts and stars below; the same five points are repeated in each.
        String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};
        siluetteList = new ArrayList<Siluette>();
        for (int j = 0; j < siluetteNames.length; j++) {
            siluette = new Siluette(siluetteNames[j]);
            siluetteRegion = atlas.findRegion(siluetteNames[j]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            // A centred origin is required by the snap formula in touchUp, which aligns the
            // piece's origin with the silhouette's origin.
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

            if (j == 0) {
                siluette.setPosition(332, 167);
            }
            if (j == 1) {
                siluette.setPosition(480, 368);
            }
            if (j == 2) {
                siluette.setPosition(576, 189);
            }
            if (j == 3) {
                siluette.setPosition(614, 315);
            }
            if (j == 4) {
                siluette.setPosition(790, 166);
            }
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }

        // The length of toyNames (5) sets both the loop count and the completion threshold
        // flaglist.size() == toyNames.length.
        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();

        for (index = 0; index < toyNames.length; index++) {

            // Each name yields two actors sharing one region. correct is a display copy that
            // starts on the silhouette, flies out and hides; toy is the draggable piece that
            // appears where correct ends.
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            final CarCorrect correct = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correct.setTexture(toyRegion);
            correct.setSize(correct.getWidth(), correct.getHeight());
            correct.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();


            // correct starts exactly on the silhouette spot with the same index, so the puzzle
            // first appears solved.
            if (index == 0) {
                correct.setPosition(332, 167);
            }
            if (index == 1) {
                correct.setPosition(480, 368);
            }
            if (index == 2) {
                correct.setPosition(576, 189);
            }
            if (index == 3) {
                correct.setPosition(614, 315);
            }
            if (index == 4) {
                correct.setPosition(790, 166);
            }

            // The first moveTo targets the current spot and so acts as a 0.8 s hold. For index 0
            // the copy flies to (1035,120) by 1.6 s, nudges to (1015,120) by 1.7 s, returns by 1.9
            // s and is then hidden. The other indices follow the same pattern.
            if (index == 0) {
                correct.addAction(Actions.sequence(
                        Actions.moveTo(332, 167, 0.8f),
                        Actions.moveTo(1035, 120, 0.8f),
                        Actions.moveTo(1015, 120, 0.1f),
                        Actions.moveTo(1035, 120, 0.2f),
                        Actions.alpha(0)));
            }

            if (index == 1) {
                correct.addAction(Actions.sequence(
                        Actions.moveTo(480, 368, 0.8f),
                        Actions.moveTo(286, 526, 0.8f),
                        Actions.moveTo(286, 506, 0.1f),
                        Actions.moveTo(286, 526, 0.2f),
                        Actions.alpha(0)));
            }
            if (index == 2) {
                correct.addAction(Actions.sequence(
                        Actions.moveTo(576, 189, 0.8f),
                        Actions.moveTo(702, 524, 0.8f),
                        Actions.moveTo(702, 504, 0.1f),
                        Actions.moveTo(702, 524, 0.2f),
                        Actions.alpha(0)));
            }

            if (index == 3) {
                correct.addAction(Actions.sequence(
                        Actions.moveTo(614, 315, 0.8f),
                        Actions.moveTo(0, 120, 0.8f),
                        Actions.moveTo(20, 120, 0.1f),
                        Actions.moveTo(0, 120, 0.2f),
                        Actions.alpha(0)));
            }

            if (index == 4) {
                correct.addAction(Actions.sequence(
                        Actions.moveTo(790, 166, 0.8f),
                        Actions.moveTo(0, 516, 0.8f),
                        Actions.moveTo(20, 516, 0.1f),
                        Actions.moveTo(0, 516, 0.2f),
                        Actions.alpha(0)));
            }

            // The toy is hidden at once, and its 1.81 s move to (509,1591) happens while
            // invisible, so it only serves as a timer. The toy then jumps to correct's end point
            // and appears at 1.81 s, during correct's final bounce. Each jump target must equal
            // correct's final point, or the handover shows a jump.
            if (index == 0) {
                toy.addAction(Actions.sequence(
                        Actions.alpha(0),
                        Actions.moveTo(509, 1591, 1.81f),
                        Actions.moveTo(1035, 120),
                        Actions.alpha(1)));
            }
            if (index == 1) {
                toy.addAction(Actions.sequence(
                        Actions.alpha(0),
                        Actions.moveTo(509, 1591, 1.81f),
                        Actions.moveTo(286, 526),
                        Actions.alpha(1)
                ));
            }
            if (index == 2) {
                toy.addAction(Actions.sequence(
                        Actions.alpha(0),
                        Actions.moveTo(509, 1591, 1.81f),
                        Actions.moveTo(702, 524),
                        Actions.alpha(1)
                ));
            }
            if (index == 3) {
                toy.addAction(Actions.sequence(
                        Actions.alpha(0),
                        Actions.moveTo(509, 1591, 1.81f),
                        Actions.moveTo(0, 120),
                        Actions.alpha(1)
                ));
            }
            if (index == 4) {
                toy.addAction(Actions.sequence(
                        Actions.alpha(0),
                        Actions.moveTo(509, 1591, 1.81f),
                        Actions.moveTo(0, 516),
                        Actions.alpha(1)
                ));
            }

            toy.setRectangleBoundary();
            correct.setRectangleBoundary();
            toyList.add(toy);
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (!toy.dragable) return false;
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // Keeps the piece within x 0 to w−width and y 120 to h−height; the same block
                    // repeats in drag and up. For example, with w 1280 and a piece 200 wide at x
                    // 1150, x becomes 1080.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if(!toy.dragable) return;
                    // x and y are local to the piece, so moving by their difference from the grab
                    // offset keeps the grabbed point under the finger. Grabbed at (30,40) and now
                    // at (45,38), the piece moves by (15,−2).
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(Actions.scaleTo(1,1));
                    // Draws the dragged piece above the other pieces.
                    toy.toFront();
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());

                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Each silhouette the piece overlaps sets the flag. Only one with a matching
                    // index snaps it, so an overlap with a wrong silhouette lets the scan go on to
                    // a later, matching one.
                    overSiluette = false;
                    for (final Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1,1));
                            if (toy.getToyIndex() == (siluette.getSiluetteIndex())) {

                                // With both origins centred, this puts the piece's centre on the
                                // silhouette's centre. For a silhouette at x 332 that is 100 wide
                                // (origin 50) and a piece 80 wide (origin 40), newX = 50 − 40 +
                                // 332 = 342, so both centres sit at 382.
                                float newX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float newY =  siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                // Clearing dragable here is what makes touchDown refuse every
                                // later touch on this piece.
                                toy.dragable = false;

                                click.play(1);
                                toy.addAction(Actions.moveTo(newX, newY, 0.2f));
                                siluette.addToy(toy);
                                flaglist.add(toy);

                                // Each snap builds a new star whose 12 frames come from the stars
                                // atlas; PlayMode.NORMAL plays them once.
                                star = new AnimatedActor();
                                String[] ss4 = new String[12];
                                ss4[0] = "0";
                                ss4[1] = "1";
                                ss4[2] = "2";
                                ss4[3] = "3";
                                ss4[4] = "4";
                                ss4[5] = "5";
                                ss4[6] = "6";
                                ss4[7] = "7";
                                ss4[8] = "8";
                                ss4[9] = "9";
                                ss4[10] = "10";
                                ss4[11] = "11";

                                frames = new TextureRegion[ss4.length];
                                for (int i = 0; i < ss4.length; i++) {
                                    frames[i] = stars.findRegion(ss4[i]);
                                }

                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);

                                // The star is placed by the identity of the dropped piece in
                                // toyList, at the same coordinates as that piece's silhouette.
                                if (toy == toyList.get(0))
                                    star.setPosition(332, 167);
                                if (toy == toyList.get(1))
                                    star.setPosition(480, 368);
                                if (toy == toyList.get(2))
                                    star.setPosition(576, 189);
                                if (toy == toyList.get(3))
                                    star.setPosition(614, 315);
                                if (toy == toyList.get(4))
                                    star.setPosition(790, 166);


                                // Shrinks the star to 90% of its current size.
                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                // Actions.removeActor(star) bound this actor when it was created,
                                // so reassigning star on the next snap does not cancel the pending
                                // removal.
                                mainStage.addActor(star);
                                star.toFront();

                                // A 0.4 s pulse up to 110% runs alongside the 0.2 s move into
                                // place.
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f), Actions.scaleTo(1,1,0.2f)));

                                // all pieces placed: hide the puzzle and show the gift box
                                if (flaglist.size() == toyNames.length) {

                                    // Fades all five pieces and silhouettes; the correct copies
                                    // hid themselves earlier.
                                    for (CarActor actor : toyList) {
                                        actor.addAction(Actions.alpha(0));
                                    }

                                    for (Siluette siluette1 : siluetteList){
                                        siluette1.addAction(Actions.alpha(0));
                                    }

                                    car.addAction(Actions.alpha(0));

                                    // This ending sound is stopped by the back button, the next
                                    // button and the back key.
                                    ovazii.play(VOLUME);

                                    // The closed box shows the first frame name as a still image,
                                    // centred horizontally with its bottom a third of its height
                                    // below h/2.
                                    present0 = new CarActor();
                                    present0.setTexture(new TextureRegion(presentAtlas.findRegion(presentFrameNames[0])));
                                    present0.setPosition(w / 2 - present0.getWidth() / 2, h / 2 - present0.getHeight() / 3);
                                    present0.setOriginCenter();
                                    present0.setRectangleBoundary();
                                    present0.addAction(Actions.alpha(1));
                                    present0.addListener(new ClickListener(){
                                        @Override
                                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                            // The first tap hides the still box and swaps in an
                                            // animated box that plays the nine frames once, 9 ×
                                            // 0.13 = 1.17 s.
                                            if (present0.isTouchable()) {
                                                shake.play(1);
                                                present0.addAction(Actions.alpha(0));
                                                present = new AnimatedActor();
                                                // The array size must equal presentFrameNames.length (9). A
                                                // longer name list overflows it, and a shorter one
                                                // leaves null frames.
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
                                                present.addListener(new InputListener(){
                                                    @Override
                                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                        // The second tap replaces the animated box with a
                                                        // fresh copy that plays the same frames again.
                                                        if (present.isTouchable()) {
                                                            shake.play(1);
                                                            present.addAction(Actions.alpha(0));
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
                                                            present.addListener(new InputListener(){
                                                                @Override
                                                                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                                    // The third tap hides the box and makes it
                                                                    // untouchable. The car then appears centred with one
                                                                    // pulse, 0.5 s down to 70% and 0.5 s back, the car
                                                                    // voice plays, and a looping star is placed over it.
                                                                    if (present.isTouchable()) {

                                                                        present.addAction(Actions.alpha(0));
                                                                        present.setTouchable(Touchable.disabled);
                                                                        carpresent = new CarActor();
                                                                        carpresent.setTexture(new TextureRegion(atlas.findRegion("car")));
                                                                        carpresent.setPosition(w / 2 - carpresent.getWidth() / 2, h / 2 -carpresent.getHeight() / 2);
                                                                        carpresent.setSize(carpresent.getWidth(), carpresent.getHeight());
                                                                        carpresent.setOriginCenter();
                                                                        carpresent.setRectangleBoundary();
                                                                        carpresent.addAction(Actions.repeat(1,Actions.sequence(Actions.scaleTo(0.7f,0.7f,0.5f), Actions.scaleTo(1,1,0.5f))));
                                                                        mainStage.addActor(carpresent);
                                                                        carvoice.play(1);

                                                                        star = new AnimatedActor();
                                                                        String[] ss4 = new String[12];
                                                                        ss4[0] = "0";
                                                                        ss4[1] = "1";
                                                                        ss4[2] = "2";
                                                                        ss4[3] = "3";
                                                                        ss4[4] = "4";
                                                                        ss4[5] = "5";
                                                                        ss4[6] = "6";
                                                                        ss4[7] = "7";
                                                                        ss4[8] = "8";
                                                                        ss4[9] = "9";
                                                                        ss4[10] = "10";
                                                                        ss4[11] = "11";

                                                                        frames = new TextureRegion[ss4.length];
                                                                        for (int i = 0; i < ss4.length; i++) {
                                                                            frames[i] = stars.findRegion(ss4[i]);
                                                                        }

                                                                        framesArray = new Array<TextureRegion>(frames);
                                                                        // LOOP keeps the reveal star cycling, at 12 × 0.18 =
                                                                        // 2.16 s per cycle.
                                                                        animation = new Animation<TextureRegion>(0.18f, framesArray, Animation.PlayMode.LOOP);
                                                                        star.setAnimation(animation);
                                                                        star.setPosition(w / 2 - carpresent.getWidth() / 2, h / 2 -carpresent.getHeight() / 2);
                                                                        star.setSize(star.getWidth(), star.getHeight());
                                                                        star.setOriginCenter();
                                                                        star.setRectangleBoundary();

                                                                        star.addAction(Actions.sequence(Actions.delay(2f*animation.getFrameDuration()*animation.getAnimationDuration())));
                                                                        mainStage.addActor(star);
                                                                        star.toFront();
                                                                    }
                                                                }

                                                                @Override
                                                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                                    // Returning true from touchDown is what lets touchUp
                                                                    // arrive for this touch; the click sound plays on
                                                                    // press.
                                                                    click.play(VOLUME);
                                                                    return true;
                                                                }
                                                            });
                                                            // The new box is added last and brought to the front
                                                            // so that it catches the next tap.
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
                                return;
                            }
                        }
                    }
                    // The piece goes back only if it landed on wrong silhouettes, and it takes 0.2
                    // s to reach where it was when grabbed. originalX − offsetX is the stage grab
                    // point minus the local grab point: a piece at x 100 grabbed 30 in gives 130 −
                    // 30 = 100. A drop over no silhouette leaves the piece where it was released.
                    if (overSiluette) {
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1,1));
                    }

                    // Keeps a piece dropped away from every silhouette within the play area; a
                    // snapped piece never gets here because of the early return.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                }
            });
            // correct is added before toy, so the draggable piece draws above its copy when both
            // share a spot.
            mainStage.addActor(correct);
            mainStage.addActor(toy);
        }



        comm  = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new  ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        // Both buttons are 80 wide and sit at y 630, with back at x 1100 and next at x 1190, so
        // their tops reach 710.
        back.setPosition(1100, 630);
        back.addListener(new InputListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Stops the ending sound and the car voice, which may still be playing, before
                // switching to the main menu.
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

        nextTexture  = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new  ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Moves to Jigsaw30 only while the button reports itself checked.
                if(next.isChecked()){
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw30(game));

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
        // The camera is given the same world size as the stage viewport.
        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth/viewHeight, h);
    }

    @Override
    public void update(float dt) {
        // Only works because show() catches the BACK key; this stops the same two sounds as the
        // back button.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }
    }
    @Override
    public void dispose() {
        // Destroys the screen's actors, clears the lists, and unloads only the slide atlas queued
        // in show(); the shared sounds and menu assets stay loaded.
        background.destroy();
        back.remove();
        for(CarCorrect carCorrect : toyList){
            carCorrect.destroy();
        }
        toyList.clear();

        for(Siluette siluette : siluetteList){
            siluette.destroy();
        }
        siluetteList.clear();

        for(CarCorrect carCorrect : flaglist){
            carCorrect.destroy();
        }
        flaglist.clear();
        game.getAssetManager().unload("1slide/29atlas.atlas");
        mainStage.dispose();
    }
}
