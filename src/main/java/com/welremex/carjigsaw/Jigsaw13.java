/*
 * Runs one jigsaw round in which five car parts are dragged onto matching outlines placed over an
 * invisible car image. show builds the whole scene in one pass: it loads the round's atlas, then
 * lays out the background, five silhouettes, five draggable toys, and a demo copy of each toy that
 * slides from its outline to a tray spot before the real toy appears there. Each toy's drag
 * listener clamps the toy to the play area, snaps it onto its own silhouette with a star burst, or
 * sends it back when it is dropped on a wrong one. When the placed-toy list reaches the number of
 * toy names, a chain of three taps on a present reveals the car. update watches the back key, and
 * dispose unloads the round's atlas.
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

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Jigsaw13 extends BaseScreen {
    private Siluette siluette;
    private ImageButton back, next;
    private TextureAtlas atlas, stars, presentAtlas;
    private AnimatedActor star, present;
    private Animation animation, animation2;
    private ArrayList<Siluette> siluetteList;
    private Array<TextureRegion> framesArray, framesArray2;
    /**
     * Set in each toy's touchUp when the dropped toy overlaps any silhouette; a true value with no
     * match sends the toy back to where the drag began.
     */
    boolean overSiluette;
    private Texture backgroundTexture, backTexture, nextTexture;
    private CarActor car, comm, carpresent, present0;
    private Sound click, ovazii, shake, carvoice;
    /**
     * Shared volume for the tap sounds, the ending sound and the buttons; the snap, shake and car
     * sounds pass 1.0f directly instead.
     */
    float VOLUME = 1.00f;
    private TextureRegion[] frames, frames2;
    private Array baloonlist;
    private TextureRegion siluetteRegion, toyRegion, carRegion;
    /**
     * Toys snapped onto their silhouette, appended once each because a placed toy stops taking
     * touches; when its size reaches the number of toy names, the finale starts.
     */
    private ArrayList<CarCorrect> flaglist;
    /**
     * Real draggable toys in toyNames order; the star placement on a correct drop tests the
     * dropped toy against these entries by their position in the list.
     */
    private ArrayList<CarCorrect> toyList;
    private String[] toyNames;
    private OrthographicCamera camera;
    private CarActor background;
    private Sound drop;
    private final BehappyCarsJigsaw game;
    /**
     * Loop counter for building the toys, kept as a field; it equals toyNames.length once show
     * returns.
     */
    int index;

    @Override
    public void show() {
        /**
         * initialization
         */
        game.getAssetManager().load("1slide/13atlas.atlas", TextureAtlas.class);
        // finishLoading blocks until the atlas is ready, which the later get of the same path
        // needs; AssetManager.get throws for an asset not yet loaded, so the sounds and textures
        // fetched below must already be in the manager.
        game.getAssetManager().finishLoading();

        // Fixes the world height at h and scales the width by viewWidth/viewHeight; for example, a
        // 1280 by 720 view with h of 720 gives a world 1280 wide.
        mainStage = new Stage(new FitViewport(h*viewWidth/viewHeight, h));
        // The stage must be the input processor for the actor listeners below to receive any
        // touch.
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops the system from acting on the key, so update can send the player to
        // the main menu instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        /*
        *
        * preload
        * */
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/carvoice.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");
        baloonlist = new Array<>();

        /**
         * background
         */
        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background fills 1280 by 640 starting at y 80, leaving the bottom 80-high strip for
        // the bar added after the toys.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        // These three atlases must stay loaded for the whole screen, because the star and present
        // animations look up their frames only when the player triggers them.
        atlas = game.getAssetManager().get("1slide/13atlas.atlas");
         stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
        // Nine frame names that start and end on present4; the animated presents play them in this
        // order, and the still present shows the first.
        String[] presentFrameNames = new String[]{"present4", "present5", "present6", "present7","present0","present1","present2", "present3", "present4"};

        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        // Centres the car on screen; alpha(0) keeps it invisible through the round, and the finale
        // later shows the same region again as carpresent.
        car.setPosition(w / 2 - car.getWidth() / 2, h / 2 - car.getHeight() / 2);
        car.addAction(Actions.alpha(0));
        mainStage.addActor(car);

        String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};
        siluetteList = new ArrayList<Siluette>();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);

            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // These five slot coordinates recur unchanged for each toy's demo copy and for the
            // star shown on a correct drop, so moving a slot means editing all three places in the
            // same order.
            if (i == 0)
                siluette.setPosition(524, 220);
            if (i == 1)
                siluette.setPosition(329, 307);
            if (i == 2)
                siluette.setPosition(644, 272);
            if (i == 3)
                siluette.setPosition(786, 274);
            if (i == 4)
                siluette.setPosition(326, 244);
            siluetteList.add(siluette);

            mainStage.addActor(siluette);

        }
        /**
         * initialize toy
         */

        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();

        index = 0;
        while (index < toyNames.length) {
            /**
             * initialize toy and its animated copy
             */
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            CarCorrect correct1 = new CarCorrect(toyNames[index]);

            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correct1.setTexture(toyRegion);
            correct1.setSize(correct1.getWidth(), correct1.getHeight());
            correct1.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();
            /**
             * initialize position
             */
            if (index == 0) correct1.setPosition(524, 220);
            if (index == 1) correct1.setPosition(329, 307);
            if (index == 2) correct1.setPosition(644, 272);
            if (index == 3) correct1.setPosition(786, 274);
            if (index == 4) correct1.setPosition(326, 244);

            // Demo path for index 0: the first 0.8 s move targets the spot it already holds, so it
            // just waits; the next 0.8 s carries it to the tray spot (0, 462); it nudges 20 px
            // right in 0.1 s and back in 0.2 s, then vanishes at 1.9 s.
            if (index == 0)
                correct1.addAction(sequence(moveTo(524, 220, 0.8f),moveTo(0, 462, 0.8f),
                        moveTo(20, 462, 0.1f),
                        moveTo(0, 462, 0.2f),
                        alpha(0)));
            if (index == 1)
                correct1.addAction(sequence(moveTo(329, 307, 0.8f),moveTo(0, 120, 0.8f),
                        moveTo(20, 120, 0.1f),
                        moveTo(0, 120, 0.2f),
                        alpha(0)));
            if (index == 2)
                correct1.addAction(sequence(moveTo(644, 272, 0.8f),moveTo(1098, 366, 0.8f),
                        moveTo(1078, 366, 0.1f),
                        moveTo(1098, 366, 0.2f),
                        alpha(0)));
            if (index == 3)
                correct1.addAction(sequence(moveTo(786, 274, 0.8f),moveTo(1110, 120, 0.8f),
                        moveTo(1090, 120, 0.1f),
                        moveTo(1110, 120, 0.2f),
                        alpha(0)));
            if (index == 4)
                correct1.addAction(sequence(moveTo(326, 244, 0.8f),moveTo(502, 631, 0.8f),
                        moveTo(502, 621, 0.1f),
                        moveTo(502, 631, 0.2f),
                        alpha(0)));
            // The real toy stays hidden while a 1.81 s move runs, then jumps to the same tray spot
            // as its demo copy and shows, so it appears while the copy is still finishing its
            // nudge.
            if (index == 0)
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(0, 462),alpha(1)));
            if (index == 1)
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(0, 120),alpha(1)));
            if (index == 2)
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(1098, 366),alpha(1)));
            if (index == 3)
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(1110, 120),alpha(1)));
            if (index == 4)
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(502, 631),alpha(1)));

            /**
             * draggable initial
             */
            toy.setRectangleBoundary();
            correct1.setRectangleBoundary();



            toyList.add(toy);
            /****
             * listening of toy
             */
            toy.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float offsetX, float offsetY, int pointer, int button) {
                    // Returning false for a placed toy means scene2d delivers no following drag or
                    // release to this listener, so a snapped toy can neither move nor be counted
                    // twice.
                    if (!toy.dragable)
                        return false;
                    // offset is the touch point inside the toy and original is the same point in
                    // stage space, so subtracting one from the other later gives where the toy
                    // stood when it was grabbed.
                    toy.offsetY = offsetY;
                    toy.offsetX = offsetX;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // Пытаемся перевести игрушку по оси x
                    if (toy.getX() < 0) {
                        toy.setX(0);
                    }
                    // позиция может быть 0  и соответствует левой границе экрана
                    // если сможем переместить вправо, то сделаем это
                    // иначе будем стоять на правой границе
                    if (toy.getX() + toy.getWidth() > w) {
                        toy.setX(w - toy.getWidth());
                    }

                    // по вертикалиибудет примерно  то же самое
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
                    if (!toy.dragable)
                        return;
                    // x and y are local to the toy, so moving by their distance from the grab
                    // offset keeps the same point of the toy under the finger.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // scaleTo without a duration resets the scale at once, cancelling any pulse
                    // left from an earlier drop.
                    toy.addAction(scaleTo(1f, 1f));
                    // toFront raises the dragged toy above the other toys and above the bottom
                    // bar, which was added after them.
                    toy.toFront();

                    // Worked clamp: with w of 1280, a 100-wide toy dragged to x 1250 is set back
                    // to x 1180; a toy dragged down to y 90 is raised to 120.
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
                    // Reset on every release so the result of a previous drop cannot carry into
                    // this one.
                    overSiluette = false;
                    for (Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(scaleTo(1f, 1f));
                            // Only the matching silhouette accepts the toy; overlapping a
                            // different one leaves overSiluette true and falls through to the
                            // send-back below.
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // With both origins centred, this lines up the two centres: a
                                // 200-wide silhouette at x 524 (origin 100) and a 180-wide toy
                                // (origin 90) give targetX 534.
                                float targetX = ((siluette.getOriginX() - toy.getOriginX())) + siluette.getX();
                                float targetY = ((siluette.getOriginY() - toy.getOriginY())) + siluette.getY();
                                //center image

                                toy.dragable = false;
                                click.play(1.0f);
                                toy.addAction(moveTo(targetX, targetY, 0.2f));
                                siluette.addToy(toy);


                                // Recording the toy here is what moves the round forward; the
                                // count check below reads this list.
                                flaglist.add(toy);
                                /**
                                 *Ядро анимации - определение звёздочки
                                 */
                                star = new AnimatedActor();
                                // Star frames are looked up by the names 0 to 11 in order; inside
                                // this loop the counter h hides the screen height of the same
                                // name.
                                String[] ss = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11"};
                                frames = new TextureRegion[12];
                                for (int h = 0; h < 12; h++) {
                                    frames[h] = stars.findRegion(ss[h]); // получаем фреймы анимации по порядку из атласа
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // toyList follows the slot order, so each identity test picks the
                                // star position of the dropped toy's own slot.
                                if (toy == toyList.get(0))
                                    star.setPosition(524, 220);
                                if (toy == toyList.get(1))
                                    star.setPosition(329, 307);
                                if (toy == toyList.get(2))
                                    star.setPosition(644, 272);
                                if (toy == toyList.get(3))
                                    star.setPosition(786, 274);
                                if (toy == toyList.get(4))
                                    star.setPosition(326, 244);
                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()),
                                        removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                // A 0.2 s grow to 1.1 and a 0.2 s shrink back mark the snap.
                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1.0f, 1.0f, 0.2f)));

                                // With five names, the finale starts on the fifth correct drop;
                                // the fades below clear the toys, the silhouettes and the already
                                // invisible car before the present appears.
                                if (flaglist.size() == toyNames.length) {
                                    for (CarActor carActor : toyList) {
                                        carActor.addAction(alpha(0));
                                    }
                                    for (Siluette siluette2 : siluetteList) {
                                        siluette2.addAction(alpha(0));
                                    }
                                    car.addAction(alpha(0));
                                    ovazii.play(VOLUME);


                                   /**
                                    *анимация -  определение переменной "подарка", размещение ее на игровой сцене
                                    * */
                                    present0 = new CarActor();
                                    present0.setTexture(new TextureRegion(presentAtlas.findRegion(presentFrameNames[0])));
                                    // Dividing the height by 3 instead of 2 places the present
                                    // higher than centred: a 300-high present with h of 720 sits
                                    // at y 260 rather than 210.
                                    present0.setPosition(w / 2 - present0.getWidth() / 2, h / 2 - present0.getHeight() / 3);
                                    present0.setOriginCenter();
                                    present0.setRectangleBoundary();
                                    present0.addAction(alpha(1.0f));
                                    present0.addListener(new ClickListener() {
                                        @Override
                                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                            // Each tap in the chain hides the current present and
                                            // builds the next one: the still present gives way to
                                            // a 1.17 s animated present (9 frames at 0.13 s,
                                            // played once), a tap on that shows a second identical
                                            // present, and a tap on the second shows the car.
                                            if (present0.isTouchable()) {
                                                shake.play(1.0f);
                                                present0.addAction(alpha(0));
                                                /**
                                                 *Ядро анимации - дублирование последовательности
                                                 */
                                                present = new AnimatedActor();
                                                // frames2 holds nine slots, the length of presentFrameNames;
                                                // the two must change together.
                                                frames2 = new TextureRegion[9];
                                                for (int h = 0; h < presentFrameNames.length; h++) {
                                                    frames2[h] = presentAtlas.findRegion(presentFrameNames[h]); // получаем фреймы анимации по порядку из атласа
                                                }
                                                framesArray2 = new Array<TextureRegion>(frames2);
                                                animation2 = new Animation<TextureRegion>(0.13f, framesArray2, Animation.PlayMode.NORMAL);
                                                present.setAnimation(animation2);
                                                // Here h is the screen height again, since the loop
                                                // counter of the same name is out of scope; the
                                                // position uses the same centring as the still
                                                // present.
                                                present.setPosition(w / 2 - present.getWidth() / 2, h / 2 - present.getHeight() / 3);
                                                present.setOriginCenter();
                                                present.setRectangleBoundary();
                                                present.addListener(new InputListener() {
                                                    @Override
                                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                        if (present.isTouchable()) {
                                                            shake.play(1.0f);
                                                            present.addAction(alpha(0));
                                                            /**
                                                             *Ядро анимации - дублирование последовательности
                                                             */
                                                            present = new AnimatedActor();
                                                            // Rebuilds the same nine frames with the same 0.13 s
                                                            // timing for the second animated present.
                                                            frames2 = new TextureRegion[9];
                                                            for (int h = 0; h < presentFrameNames.length; h++) {
                                                                frames2[h] = presentAtlas.findRegion(presentFrameNames[h]); // получаем фреймы анимации по порядку из атласа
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
                                                                        // Disabling touch on this last present makes the
                                                                        // isTouchable test fail on any later tap, so the car
                                                                        // and its star are built once.
                                                                        present.setTouchable(Touchable.disabled);
                                                                        carpresent = new CarActor();
                                                                        carpresent.setTexture(new TextureRegion(atlas.findRegion("car")));
                                                                        carpresent.setPosition(w / 2 - carpresent.getWidth() / 2, h / 2 - carpresent.getHeight() / 2);
                                                                        carpresent.setSize(carpresent.getWidth(), carpresent.getHeight());
                                                                        carpresent.setOriginCenter();
                                                                        carpresent.setRectangleBoundary();
                                                                        // One 1 s pulse: the car shrinks to 0.7 over 0.5 s
                                                                        // and grows back over 0.5 s.
                                                                        carpresent.addAction(repeat(1, sequence(scaleTo(0.7f, 0.7f, 0.5f), scaleTo(1f, 1f, 0.5f))));
                                                                        mainStage.addActor(carpresent);
                                                                        carvoice.play(1.0f);

                                                                        star = new AnimatedActor();
                                                                        String[] ss = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11"};
                                                                        frames = new TextureRegion[12];
                                                                        for (int k = 0; k < 12; k++) {
                                                                            frames[k] = stars.findRegion(ss[k]); // получаем фреймы анимации по порядку из атласа
                                                                        }
                                                                        framesArray = new Array<TextureRegion>(frames);
                                                                        // LOOP keeps the 12-frame star cycling every 2.16 s
                                                                        // (12 × 0.18 s) over the revealed car.
                                                                        animation = new Animation<TextureRegion>(0.18f, framesArray, Animation.PlayMode.LOOP);
                                                                        star.setAnimation(animation);
                                                                        // The star's corner is computed from the car's own
                                                                        // size, exactly as the car's was, so the star sits
                                                                        // at the car's lower-left corner.
                                                                        star.setPosition(w / 2 - carpresent.getWidth() / 2, h / 2 - carpresent.getHeight() / 2);
                                                                        star.setSize(star.getWidth(), star.getHeight());
                                                                        star.setOriginCenter();
                                                                        star.setRectangleBoundary();
                                                                        // The delay works out to 0.18 × 2 × 2.16, about 0.78
                                                                        // s.
                                                                        star.addAction(sequence(delay(animation.getFrameDuration() * 2.0f * animation.getAnimationDuration())));
                                                                        mainStage.addActor(star);
                                                                        star.toFront();

                                                                        
                                                                    }
                                                                }

                                                                @Override
                                                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                                    // Returning true claims the press, so the touchUp
                                                                    // above is delivered for the same touch; the click
                                                                    // sounds on press.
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


                                // Returning here skips the send-back and the clamps, leaving the
                                // 0.2 s snap move in charge of the toy's position.
                                return;
                            }
                        }
                    }

                    // Dropped on a wrong silhouette, the toy glides back in 0.2 s to where it was
                    // grabbed: grabbed at stage (150, 500) with a local offset of (30, 40), it
                    // returns to (120, 460). Dropped on empty space, it stays where it is, subject
                    // to the clamps.
                    if (overSiluette) {
                        toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(scaleTo(1f, 1f));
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

            // correct1 is added before toy, so the real toy draws above its demo copy.
            mainStage.addActor(correct1);
            mainStage.addActor(toy);


            index++;
        }
        // A 1280 by 80 image fills the strip under the background; because it is added after the
        // toys, it draws above them until a drag brings a toy to the front.
        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);
        /**
         * button back
         */


        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        // The two 80-square buttons sit side by side at the top right, back at x 1100 and next at
        // x 1190.
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Stopping the ending and car sounds first keeps them from playing on into the
                // menu, since Sound playback is not tied to the stage.
                ovazii.stop();
                carvoice.stop();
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
                // The switch to Jigsaw14 happens only when the button reports itself checked.
                if (next.isChecked()) {
                    ovazii.stop();
                   carvoice.stop();
                    game.setScreen(new Jigsaw14(game));

                }

            }

        });

        mainStage.addActor(next);

        game.adsController.showAds(true);
        camera = new OrthographicCamera();
        // The camera gets the same world size as the stage's viewport.
        camera.setToOrtho(false, h*viewWidth/viewHeight, h);


    }

    @Override
    public void update(float dt) {
        // isKeyJustPressed reports a press only once, so one BACK press changes screens once; the
        // key reaches this check because show catches it.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));

        }

    }



    @Override
    public void dispose() {
        // Actors are destroyed and the lists emptied; only the atlas that show loaded is unloaded,
        // while the sounds and other textures taken from the manager stay loaded.
        background.destroy();
        back.remove();

            for(CarCorrect toyy: toyList){
                toyy.destroy();
            }
            toyList.clear();
        for(Siluette siluettee: siluetteList){
            siluettee.destroy();
        }
        siluetteList.clear();
        for(CarCorrect flag:flaglist){
            flag.destroy();
        }
        flaglist.clear();





        game.getAssetManager().unload("1slide/13atlas.atlas");
        mainStage.dispose();
    }


    /**
     * Keeps its own final reference to the game, which the screen uses for assets, ads and screen
     * changes, and sets it before create() runs.
     */
    public Jigsaw13(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();//создаем сцену
    }

}
