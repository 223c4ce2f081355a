/*
 * Runs one jigsaw round in which five car parts start assembled, fly out to scatter spots, and the
 * player drags each back onto its matching silhouette. show() builds the stage, actors and
 * listeners. It loads the round's own atlas synchronously, but fetches every other asset with
 * get(), so those must already be loaded. Each part's touchUp listener snaps correct drops and
 * counts them in flaglist; after the fifth it hides the puzzle and builds a three-tap present
 * chain that ends by revealing the car under a looping star. The back and next buttons, and the
 * BACK key polled in update(), stop the ending sounds and switch screens, while dispose() destroys
 * the actors and unloads the round atlas.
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

import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;

/**
 * State lives in fields because the anonymous listeners created in show() read and replace it
 * later; present, star, frames and frames2 are reassigned on later taps and placements.
 */
public class Jigsaw25 extends BaseScreen {

    /**
     * Game object used for the asset manager, screen switching and the ads controller.
     */
    private final BehappyCarsJigsaw game;

    /**
     * Atlas holding the car, silhouettes b11 to b15 and parts a11 to a15; it is loaded in show()
     * and unloaded in dispose().
     */
    private TextureAtlas atlas;
    /**
     * Star-burst atlas with frames named 0 to 11; it is fetched with get(), not loaded, here and
     * is not unloaded in dispose().
     */
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;
    /**
     * Rebuilt on every placement and again for the final looping star, so it always belongs to the
     * latest star.
     */
    private Animation animation;
    private AnimatedActor star;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    /**
     * Current animated present. The second tap replaces this field, and the tap listeners read it
     * through the field rather than through a local copy.
     */
    private AnimatedActor present;
    /**
     * Closed, static present shown once all parts are placed.
     */
    private CarActor present0;
    private CarActor carpresent;
    private Animation animation2;
    private TextureRegion[] frames2;
    private Array<TextureRegion> framesArray2;

    private Texture backgroundTexture;
    private Texture backTexture;
    private Texture nextTexture;
    private CarActor background;
    private ImageButton back;
    private ImageButton next;

    /**
     * Whole car from the atlas, centred but kept at alpha 0.
     */
    private CarActor car;
    private CarActor comm;
    private TextureRegion carRegion;

    /**
     * toyList holds the draggable parts in toyNames order, so its index matches the coordinate
     * tables. flaglist collects parts as they snap in, and its size triggers the finale.
     */
    private ArrayList<CarCorrect> toyList, flaglist;
    private ArrayList<Siluette> siluetteList;

    private TextureRegion siluetteRegion, toyRegion;

    /**
     * Loop counter of the part-building loop in show(); the listeners never read it.
     */
    int index;

    private String[] toyNames;

    /**
     * Set during a part's touchUp when it overlaps any silhouette and reset at the start of each
     * drop.
     */
    boolean overSiluette;

    /**
     * Reused as the loop variable while building silhouettes; the touchUp loop declares its own
     * variable of the same name.
     */
    private Siluette siluette;

    private Array baloonlist;

    private Sound drop, click, ovazii, shake, carvoice;

    /**
     * Volume for the click and ending sounds; the other plays pass 1f directly.
     */
    float VOLUME = 1f;

    private OrthographicCamera camera;

    /**
     * Calls create() immediately; the stage and actors are built later, in show().
     */
    public Jigsaw25(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    /**
     * Rebuilds the whole stage each time the screen is shown, replacing the actors held in the
     * fields rather than reusing them.
     */
    @Override
    public void show() {

        // finishLoading blocks until the round atlas is ready, so the get() for it below cannot
        // fail for lack of loading. Every other get() in this method throws unless that asset was
        // loaded earlier.
        game.getAssetManager().load("1slide/25atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // World height is h and world width keeps the viewWidth:viewHeight ratio; all positions
        // below are in these world units.
        mainStage = new Stage(new FitViewport(viewWidth * h / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops the key from leaving the app so update() can handle it instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/legkovushka3.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");

        baloonlist = new Array();

        background = new CarActor();
        // Background fills the 640-high band that sits above the 80-high bar added later at y 0.
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Linear, Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/25atlas.atlas");

        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

        // Frames of the present unwrapping animation; the first one is also the closed present
        String[] presentFrameNames = {"present4", "present5", "present6", "present7", "present0", "present1", "present2", "present3", "present4"};


        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Linear, Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        car.setPosition((w / 2) - (car.getWidth() / 2), (h / 2) - (car.getHeight() / 2));

        // Instant alpha 0 keeps the car on stage but invisible; nothing in this screen raises its
        // alpha again.
        car.addAction(Actions.alpha(0));


        mainStage.addActor(car);

        // Index i here pairs with index i of toyNames and with the same coordinate pair in three
        // position tables below (silhouette, fly-out start, star), so moving one spot means
        // editing all three.
        String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};
        siluetteList = new ArrayList<Siluette>();

        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Linear, Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            // Centred origins let the snap formula in touchUp align the centres of part and
            // silhouette.
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

            if (i == 0) {
                siluette.setPosition(523, 328);
            }
            if (i == 1) {
                siluette.setPosition(334, 241);
            }
            if (i == 2) {
                siluette.setPosition(387, 339);
            }
            if (i == 3) {
                siluette.setPosition(584, 361);
            }
            if (i == 4) {
                siluette.setPosition(511, 239);
            }

            // Silhouettes are added to the stage before the parts, so they draw underneath them.
            siluetteList.add(siluette);
            mainStage.addActor(siluette);


        }

        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();

        index = 0;
        while (index < toyNames.length) {

            // Each part uses two actors: toy is the draggable piece, and toyCarActor is a copy
            // that starts in the assembled position and flies out.
            CarCorrect toy = new CarCorrect(toyNames[index]);
            final CarCorrect toyCarActor = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Linear, Linear);
            toyCarActor.setTexture(toyRegion);
            toyCarActor.setSize(toyCarActor.getWidth(), toyCarActor.getHeight());
            toyCarActor.setOriginCenter();

            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();

            // These are the same coordinates as the silhouettes, so the round opens with the car
            // shown assembled.
            if (index == 0) {
                toyCarActor.setPosition(523, 328);
            }
            if (index == 1) {
                toyCarActor.setPosition(334, 241);
            }
            if (index == 2) {
                toyCarActor.setPosition(387, 339);
            }
            if (index == 3) {
                toyCarActor.setPosition(584, 361);
            }
            if (index == 4) {
                toyCarActor.setPosition(511, 239);
            }

            // The assembled part flies out to its scatter spot and fades away
            if (index == 0) {
                // The first 0.8 s move targets the current spot and acts as a pause. Then come a
                // 0.8 s flight, a 20-unit nudge and return (0.3 s) and an instant fade, 1.9 s in
                // all. Part 0 nudges down to y 561, parts 1 and 2 nudge left, and parts 3 and 4
                // nudge right from x 0 to 20.
                toyCarActor.addAction(Actions.sequence(Actions.moveTo(523, 328, 0.8f), Actions.moveTo(605,581, 0.8f), Actions.moveTo(605, 561, 0.1f), Actions.moveTo(605,581, 0.2f), Actions.alpha(0)));

            }

            if (index == 1) {
                toyCarActor.addAction(Actions.sequence(Actions.moveTo(334, 241, 0.8f), Actions.moveTo(1089,120, 0.8f), Actions.moveTo(1069, 120, 0.1f), Actions.moveTo(1089,120, 0.2f), Actions.alpha(0)));

            }

            if (index == 2) {
                toyCarActor.addAction(Actions.sequence(Actions.moveTo(387, 339, 0.8f), Actions.moveTo(1030,430, 0.8f), Actions.moveTo(1010, 430, 0.1f), Actions.moveTo(1030,430, 0.2f), Actions.alpha(0)));

            }

            if (index == 3) {
                toyCarActor.addAction(Actions.sequence(Actions.moveTo(584, 361, 0.8f), Actions.moveTo(0,120, 0.8f), Actions.moveTo(20, 120, 0.1f), Actions.moveTo(0,120, 0.2f),Actions.alpha(0)));

            }

            if (index == 4) {
                toyCarActor.addAction(Actions.sequence(Actions.moveTo(511, 239, 0.8f), Actions.moveTo(0,596, 0.8f), Actions.moveTo(20, 596, 0.1f), Actions.moveTo(0,596, 0.2f),Actions.alpha(0)));

            }

            // The draggable part appears at the scatter spot once the fly-out is over
            if (index == 0) {
                // While hidden, the part spends 1.81 s moving to (509, 1591), which serves only as
                // a wait. It then jumps to the same scatter spot the copy flew to and becomes
                // visible, so the handoff looks like one piece.
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(605, 581), Actions.alpha(1)));
            }
            if (index == 1) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(1089, 120), Actions.alpha(1)));
            }
            if (index == 2) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(1030, 430), Actions.alpha(1)));
            }
            if (index == 3) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(0, 120), Actions.alpha(1)));
            }
            if (index == 4) {
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(0, 596), Actions.alpha(1)));
            }

            toy.setRectangleBoundary();
            toyCarActor.setRectangleBoundary();

            // Only the draggable parts go into toyList; the fly-out copies are referenced by the
            // stage alone.
            toyList.add(toy);

            // Dragging relies on libGDX sending touchDragged and touchUp only to a listener whose
            // touchDown returned true.
            toy.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    // Returning false for a placed part means it gets no drag or up events, so
                    // snapped parts stay put.
                    if (!toy.dragable) {
                        return false;
                    }
                    // The offsets are the touch point in the part's local coordinates, while
                    // originalX and originalY are the stage point. So originalX - offsetX is the
                    // part's x at pick-up, which the send-back move uses.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // Clamping keeps x within [0, w - width] and y within [120, h - height], so a
                    // part can't end up under the bottom bar or off screen; the same block repeats
                    // after every move and drop.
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
                    if (!toy.dragable) {
                        return;
                    }
                    // Local x and y move with the part, so moving by their difference from the
                    // grab offset keeps the same point under the finger. For example, a part
                    // grabbed at local (30, 20) whose next event is at local (45, 18) moves by
                    // (15, -2).
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // Resets scale in case a pop animation is still running; toFront keeps the
                    // dragged part above the others.
                    toy.addAction(Actions.scaleTo(1f, 1f));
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
                    overSiluette = false;
                    // Every silhouette is checked. A part can overlap several, and the loop
                    // continues past wrong ones until it finds the matching one.
                    for (Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1f, 1f));
                            // Only a silhouette with the same index accepts the part. Any other
                            // overlapped silhouette just marks overSiluette.
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // Snap the part into its matching silhouette
                                float targetX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                // With centred origins this aligns the centres. A 100-wide
                                // silhouette at x 523 (origin 50) and an 80-wide part (origin 40)
                                // give targetX = 50 - 40 + 523 = 533.
                                float targetY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                // Clearing dragable here makes later touchDowns on this part
                                // return false.
                                toy.dragable = false;
                                click.play(1f);
                                toy.addAction(Actions.moveTo(targetX, targetY, 0.2f));
                                siluette.addToy(toy);
                                // A part can be added only once, since it can't be dragged again,
                                // so the size of flaglist counts distinct placed parts.
                                flaglist.add(toy);

                                star = new AnimatedActor();

                                // Twelve frames named 0 to 11; NORMAL mode plays them once.
                                String[] ss = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[12];
                                for (int i = 0; i < 12; i++) {
                                    frames[i] = stars.findRegion(ss[i]);
                                }

                                framesArray = new Array<TextureRegion>(frames);

                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);

                                star.setAnimation(animation);
                                // Identity checks against toyList pick the star spot, and each
                                // spot equals that part's silhouette position.
                                if (toy == toyList.get(0)) {
                                    star.setPosition(523, 328);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(334, 241);
                                }

                                if (toy == toyList.get(2)) {
                                    star.setPosition(387, 339);
                                }

                                if (toy == toyList.get(3)) {
                                    star.setPosition(584, 361);
                                }

                                if (toy == toyList.get(4)) {
                                    star.setPosition(511, 239);
                                }


                                // The star is drawn at 90% of its frame size.
                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                // The pop scales to 1.1x and back to 1x at 0.2 s each, running
                                // alongside the 0.2 s snap move.
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),
                                        Actions.scaleTo(1f, 1f, 0.2f)));

                                // All parts placed: hide the puzzle and offer the present
                                if (flaglist.size() == toyNames.length) {

                                    // Instant fades hide the parts and silhouettes but leave them
                                    // on stage.
                                    for (CarActor a : toyList) {
                                        a.addAction(Actions.alpha(0));
                                    }
                                    for (Siluette s : siluetteList) {
                                        s.addAction(Actions.alpha(0));
                                    }

                                    car.addAction(Actions.alpha(0));


                                    ovazii.play(VOLUME);

                                    present0 = new CarActor();
                                    // The closed present uses the first frame of presentFrameNames, so the
                                    // later animation starts from the picture already shown.
                                    present0.setTexture(new TextureRegion(presentAtlas.findRegion(presentFrameNames[0])));
                                    // Subtracting a third of the height instead of half lifts the
                                    // present, so its centre sits height/6 above h/2.
                                    present0.setPosition(w / 2 - present0.getWidth() / 2, h / 2 - present0.getHeight() / 3);

                                    present0.setOriginCenter();
                                    present0.setRectangleBoundary();

                                    present0.addAction(Actions.alpha(1));
                                    // touchDown plays the click and claims the touch, and touchUp
                                    // opens the present.
                                    present0.addListener(new ClickListener() {
                                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                                            if (present0.isTouchable()) {

                                                shake.play(1f);

                                                // The closed present only fades and stays on stage.
                                                present0.addAction(Actions.alpha(0));


                                                present = new AnimatedActor();


                                                // The array length must equal presentFrameNames.length, nine
                                                // here, or the loop runs past the end.
                                                frames2 = new TextureRegion[9];
                                                for (int i = 0; i < presentFrameNames.length; i++) {
                                                    frames2[i] = presentAtlas.findRegion(presentFrameNames[i]);
                                                }


                                                framesArray2 = new Array<TextureRegion>(frames2);

                                                // Nine frames at 0.13 s play once in 1.17 s,
                                                // starting and ending on present4.
                                                animation2 = new Animation(0.13f, framesArray2, Animation.PlayMode.NORMAL);

                                                present.setAnimation(animation2);
                                                // Uses the same placement rule as the closed
                                                // present, so the animation appears exactly in its
                                                // place.
                                                present.setPosition(w / 2 - present.getWidth() / 2, h / 2 - present.getHeight() / 3);

                                                present.setOriginCenter();
                                                present.setRectangleBoundary();
                                                // On the second tap the current present fades and a
                                                // fresh copy replays the same unwrap.
                                                present.addListener(new InputListener() {

                                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                                                        if (present.isTouchable()) {

                                                            shake.play(1f);

                                                            present.addAction(Actions.alpha(0));


                                                            // Reassigning the field makes present refer to the
                                                            // new actor, which the third-tap listener below
                                                            // checks and fades.
                                                            present = new AnimatedActor();


                                                            frames2 = new TextureRegion[9];
                                                            for (int i = 0; i < presentFrameNames.length; i++) {
                                                                frames2[i] = presentAtlas.findRegion(presentFrameNames[i]);
                                                            }


                                                            framesArray2 = new Array<TextureRegion>(frames2);

                                                            animation2 = new Animation(0.13f, framesArray2, Animation.PlayMode.NORMAL);

                                                            present.setAnimation(animation2);
                                                            present.setPosition(w / 2 - present.getWidth() / 2, h / 2 - present.getHeight() / 3);

                                                            present.setOriginCenter();
                                                            present.setRectangleBoundary();
                                                            present.addListener(new InputListener() {

                                                                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                                                                    if (present.isTouchable()) {

                                                                        present.addAction(Actions.alpha(0));
                                                                        // Disabling touch makes isTouchable false, so
                                                                        // further taps on this actor do nothing.
                                                                        present.setTouchable(Touchable.disabled);

                                                                        // The opened present reveals the assembled car
                                                                        carpresent = new CarActor();
                                                                        carpresent.setTexture(new TextureRegion(atlas.findRegion("car")));
                                                                        // The revealed car is centred using half its height,
                                                                        // unlike the presents.
                                                                        carpresent.setPosition(w / 2 - carpresent.getWidth() / 2, h / 2 - carpresent.getHeight() / 2);
                                                                        carpresent.setSize(carpresent.getWidth(), carpresent.getHeight());
                                                                        carpresent.setOriginCenter();
                                                                        carpresent.setRectangleBoundary();
                                                                        // One pulse: the car shrinks to 0.7x in 0.5 s and
                                                                        // grows back in 0.5 s.
                                                                        carpresent.addAction(Actions.repeat(1, Actions.sequence(Actions.scaleTo(0.7f, 0.7f, 0.5f), Actions.scaleTo(1f, 1f, 0.5f))));

                                                                        mainStage.addActor(carpresent);

                                                                        carvoice.play(1f);


                                                                        star = new AnimatedActor();

                                                                        String[] ss = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                                                        frames = new TextureRegion[12];
                                                                        for (int i = 0; i < 12; i++) {
                                                                            frames[i] = stars.findRegion(ss[i]);
                                                                        }

                                                                        framesArray = new Array<TextureRegion>(frames);

                                                                        // LOOP mode keeps this final star cycling at 2.16 s
                                                                        // per pass (12 × 0.18 s).
                                                                        animation = new Animation(0.18f, framesArray, Animation.PlayMode.LOOP);

                                                                        star.setAnimation(animation);
                                                                        // Placed at the revealed car's lower-left corner.
                                                                        star.setPosition(w / 2 - carpresent.getWidth() / 2, h / 2 - carpresent.getHeight() / 2);
                                                                        star.setSize(star.getWidth(), star.getHeight());
                                                                        star.setOriginCenter();
                                                                        star.setRectangleBoundary();


                                                                        // The delay works out to 0.18 × 2 × 2.16 s, about
                                                                        // 0.78 s.
                                                                        star.addAction(Actions.sequence(Actions.delay(animation.getFrameDuration() * 2 * animation.getAnimationDuration())));

                                                                        mainStage.addActor(star);
                                                                        star.toFront();


                                                                    }
                                                                }

                                                                // Each present stage plays the click on touch down
                                                                // and returns true so that its touchUp is delivered.
                                                                @Override
                                                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                                    click.play(VOLUME);
                                                                    return true;
                                                                }
                                                            });
                                                            // Added after the old present's fade starts, so the
                                                            // new present draws on top of it.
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
                                    // The closed present enters the stage only now; none of the
                                    // present chain exists before this point.
                                    mainStage.addActor(present0);

                                }
                                // Returning after a match skips the send-back code below, which
                                // would otherwise see overSiluette as true and move the snapped
                                // part away.
                                return;
                            }
                        }
                    }
                    // Dropped on a wrong silhouette: send the part back
                    if (overSiluette) {
                        // Moves the part back over 0.2 s to its pick-up position recorded in
                        // touchDown. A drop that overlaps no silhouette leaves the part where it
                        // was released.
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));

                    }
                    // This clamp applies at once, even while the send-back move is still running.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());

                }
            });

            // The copy is added before the draggable part, so the part draws above it.
            mainStage.addActor(toyCarActor);
            mainStage.addActor(toy);
            index++;
        }

        // The 1280 × 80 bottom bar is added after the parts, so it draws over anything below y 80;
        // the 120 clamp keeps parts above it.
        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Linear, Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        // The back and next buttons sit side by side at y 630, 90 units apart.
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {

                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Stops the ending and car sounds so they don't carry into the menu.
                ovazii.stop();
                carvoice.stop();
                MainMenu mainmenu = new MainMenu(game);
                game.setScreen(mainmenu);
            }
        });
        mainStage.addActor(back);

        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Linear, Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {

                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // The screen switches only while the button reports checked, a state that Button
                // toggles on click.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    Jigsaw26 jigsawsound6 = new Jigsaw26(game);
                    game.setScreen(jigsawsound6);
                }
            }
        });
        mainStage.addActor(next);

        game.adsController.showAds(true);

        camera = new OrthographicCamera();
        // The camera uses the same world size as the viewport.
        camera.setToOrtho(false, viewWidth * h / viewHeight, h);


    }

    /**
     * isKeyJustPressed is true only on the frame of the press, so one press switches screens once.
     */
    @Override
    public void update(float delta) {


        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }
    }

    /**
     * Destroys the actors through their own destroy methods, unloads only the round atlas and
     * disposes the stage last; the sounds and the star, present and menu assets are not unloaded
     * here.
     */
    @Override
    public void dispose() {

        background.destroy();
        back.remove();
        for (CarCorrect object : toyList) {
            object.destroy();
        }
        toyList.clear();

        for (Siluette object : siluetteList) {
            object.destroy();
        }
        siluetteList.clear();
        for (CarCorrect object : flaglist) {
            object.destroy();
        }
        flaglist.clear();

        game.getAssetManager().unload("1slide/25atlas.atlas");

        mainStage.dispose();

    }


}
