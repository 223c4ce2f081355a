/*
 * Runs a five-piece drag-and-drop puzzle screen. show() loads the slide atlas and builds five
 * silhouettes at fixed spots. It also builds five draggable pieces, each introduced by a copy that
 * flies from its silhouette to a side spot, plus back and next buttons. Touch listeners on each
 * piece clamp it to the play area while dragging. On release they either snap it into the
 * silhouette with the same index or slide it back to where it was picked up. When the fifth piece
 * is placed, everything fades and a present appears that needs three taps to reveal the car.
 * dispose() releases the actors and unloads the atlas that show() loaded.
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
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Jigsaw extends BaseScreen {
    /**
     * Shared by all five pieces' touchUp listeners; reset at the start of each release and set
     * once the dropped piece overlaps any silhouette.
     */
    boolean overSiluette;
    /**
     * Full volume passed to Sound.play for the click, ending and beep sounds; the shake, drop-snap
     * and per-piece click calls use a literal 1 instead.
     */
    float VOLUME = 1;
    /**
     * Loop counter for building the pieces; it ends at 5, which is why the listeners identify
     * their piece through the captured final toy and toyList rather than this field.
     */
    int index;
    private Array<TextureRegion> framesArray,
            framesArray2;
    private ImageButton back, next;
    private CarActor background, car, comm, present0, carpresent;
    private Sound click, ovazii, drop, carvoice, shake;
    private AnimatedActor present, star;
    private Texture backTexture, nextTexture, backgroundTexture;
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;
    private TextureAtlas atlas;
    private OrthographicCamera camera;
    private TextureRegion[] frames, frames2;
    private Animation animation, animation2;
    private String[] toyNames;
    private final BehappyCarsJigsaw game;
    /**
     * Five silhouettes in the order b11..b15; touchUp scans them in this order and stops at the
     * first matching overlap.
     */
    private ArrayList<Siluette> siluetteList;
    /**
     * Draggable pieces in toyNames order; the star placement and the final fade-out both rely on
     * this order and identity.
     */
    private ArrayList<CarCorrect> toyList;

    private Siluette siluette;
    /**
     * Pieces already snapped into their silhouettes; its size reaching toyNames.length (5) is the
     * win condition checked in touchUp.
     */
    private ArrayList<CarCorrect> flaglist;
    private TextureRegion carRegion;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;


    /**
     * Keeps its own reference to the game for asset, screen and ads calls, then runs create()
     * before any show().
     */
    public Jigsaw(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading blocks until the slide atlas is ready, so the findRegion calls below never
        // see an unloaded atlas. The sounds and menu assets fetched with get() must already be in
        // the manager, because they are not loaded here.
        game.getAssetManager().load("1slide/1atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();


        // Viewport height is h and width is h scaled by viewWidth/viewHeight, so the stage keeps
        // that aspect ratio inside the window.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops the system from handling the key itself; update() polls it to go
        // back to the main menu instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/beeb.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The 640-high background sits on top of the 80-high bottom bar (comm, placed at y 0), so
        // together they cover y 0 to 720.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);


        atlas = game.getAssetManager().get("1slide/1atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
        // Nine frames that start and end on present4. The static present0 uses frame 0, so the
        // animated box opens and closes on the same image it replaces.
        String[] presentFrameNames = {
                "present4", "present5", "present6", "present7","present0", "present1", "present2","present3", "present4"
        };

        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        // Centres the car on (w/2, h/2); alpha(0) keeps it invisible while the puzzle is in play.
        car.setPosition(w / 2 - car.getWidth() / 2, h / 2 - car.getHeight() / 2);
        car.addAction(alpha(0));
        mainStage.addActor(car);

        // The silhouette coordinates set by index below are repeated for the fly-out copies and
        // the stars, so a moved spot must be changed in all three places.
        String siluetteNames[] = {"b11","b12","b13","b14","b15"};

        siluetteList = new ArrayList<Siluette>();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion =atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // Fixed bottom-left corners: index 0 → (525, 359), 1 → (310, 248), 2 → (694, 276), 3 →
            // (438, 221), 4 → (845, 278).
            if (i==0) {
                siluette.setPosition(525, 359);
            }
            if (i==1) {
                siluette.setPosition(310, 248);
            }
            if (i==2) {
                siluette.setPosition(694, 276);
            }
            if (i==3) {
                siluette.setPosition(438, 221);
            }
            if (i==4) {
                siluette.setPosition(845, 278);
            }
            siluetteList.add(siluette);
            mainStage.addActor(siluette);


        }
        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();

        index = 0;
        while (index < toyNames.length) {
            // Two actors share each region: correct is a one-shot demo copy that shows where the
            // piece comes from, and toy is the piece the player drags.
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
            // The demo copy starts exactly on its silhouette's spot, so the first moveTo of each
            // sequence below lasts 0.8 s without moving.
            if (index==0){
                correct.setPosition(525, 359);
            }
            if (index==1){
                correct.setPosition(310, 248);
            }
            if (index==2){
                correct.setPosition(694, 276);
            }
            if (index==3){
                correct.setPosition(438, 221);
            }
            if (index==4){
                correct.setPosition(845, 278);
            }
            // Per index, the copy stays 0.8 s, flies 0.8 s to its side spot, nudges 20 px and back
            // in 0.1 s + 0.2 s, then vanishes. The whole run is 0.8 + 0.8 + 0.1 + 0.2 = 1.9 s.
            if (index==0) {
                correct.addAction(sequence(moveTo(525, 359, .8f), moveTo(509, 591, .8f),
                        moveTo(509, 571, .1f), moveTo(509, 591, .2f), alpha(0)));
            }
            if (index==1) {
                correct.addAction(sequence(moveTo(310, 248, .8f), moveTo(34, 530, .8f),
                        moveTo(54, 530, .1f), moveTo(34, 530, .2f), alpha(0)));

            }
            if (index==2){
                correct.addAction(sequence(moveTo(694,276, .8f), moveTo(50, 120, .8f),
                        moveTo(70, 120, .1f), moveTo(50, 120, .2f), alpha(0)));
            }
            if (index==3){
                correct.addAction(sequence(moveTo(438, 221, .8f), moveTo(960, 120, .8f),
                        moveTo(940, 120, .1f), moveTo(960, 120, .2f), alpha(0)));
            }
            if (index==4){
                correct.addAction(sequence(moveTo(845, 278, .8f), moveTo(1103, 410, .8f),
                        moveTo(1083, 410, .1f), moveTo(1103, 410, .2f), alpha(0)));
            }
            // Each piece is hidden, spends 1.81 s gliding to (509, 1591), then jumps to its copy's
            // side spot and turns visible. At 1.81 s it shows up just before its copy fades at 1.9
            // s, so the copy seems to turn into the piece.
            if (index==0){
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(509, 591), alpha(1)));
            }
            if (index==1){
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(34, 530), alpha(1)));
            }
            if (index==2){
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(50, 120), alpha(1)));
            }
            if (index==3){
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(960, 120), alpha(1)));
            }
            if (index==4){
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(1103, 410), alpha(1)));
            }
            correct.setRectangleBoundary();
            toy.setRectangleBoundary();
            toyList.add(toy);
            // The listener captures the final toy, so each of the five listeners acts only on its
            // own piece.
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false refuses the touch, so a snapped piece (dragable false) also
                    // gets no touchDragged or touchUp from this listener.
                    if (!toy.dragable) return false;

                    // Offsets are the touch point in the piece's local coordinates; dragging
                    // subtracts them so the grab point stays under the finger.
                    toy.offsetY = y;
                    toy.offsetX = x;

                    // The stage position of the grab is kept so a rejected drop can slide back.
                    // Stage X minus local offset X gives the piece's old x; for example 130 − 30 =
                    // 100.
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // Clamps x to [0, w − width] and y to [120, h − height]. 120 is the 80-high
                    // bottom bar plus a 40 margin, so a piece at y 100 is pushed up to 120.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 80+40) toy.setY(80+40);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                    return true;
                }
                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;
                    // x and y are local to the piece, so moving by their difference from the grab
                    // offset moves it exactly with the finger. Grabbed at local 30 and now at
                    // local 45, it moves 15 right.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // Resets any leftover scale (for example from the bounce after a snap) so the
                    // overlap tests use the unscaled size.
                    toy.addAction(scaleTo(1, 1));
                    toy.toFront();

                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 80+40) toy.setY(80+40);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Must be cleared here because the field is shared with the other pieces and
                    // keeps its value from their last drop.
                    overSiluette = false;
                    for (Siluette siluette : siluetteList) {
                        // The first overlapping silhouette decides. A piece lying over a wrong
                        // silhouette listed before the right one falls through to the slide-back
                        // below.
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            float dX, dY;
                            toy.toFront();
                            toy.addAction(scaleTo(1, 1));

                            // Only when the piece's index equals the silhouette's index is the
                            // drop accepted; any other overlap only sets overSiluette.
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // Lines up the two origins (set to centres above), so the piece is
                                // centred on the silhouette. Silhouette x 525 with origin 50 and
                                // piece origin 40 give dX = 50 − 40 + 525 = 535.
                                dX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                dY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                // Locks the piece so it cannot be dragged out again, and so it is
                                // added to flaglist only once.
                                toy.dragable = false;
                                click.play(1);
                                toy.addAction(moveTo(dX, dY, .2f));
                                siluette.addToy(toy);
                                // Records the placement; the size check further down counts these.
                                flaglist.add(toy);

                                star = new AnimatedActor();
                                String str[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11"};
                                frames = new TextureRegion[12];
                                for (int i = 0; i < 12; i++) {
                                    frames[i] = stars.findRegion(str[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                // A 12-frame star played once at 0.17 s per frame lasts 12 × 0.17
                                // = 2.04 s.
                                animation = new Animation<TextureRegion>(.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);

                                // This is an identity match against toyList, which is filled in
                                // toyNames order before any touch can happen.
                                if (toy==toyList.get(0)) {
                                    star.setPosition(525, 359);
                                }
                                if (toy==toyList.get(1)) {
                                    star.setPosition(310, 248);
                                }
                                if (toy==toyList.get(2)) {
                                    star.setPosition(694, 276);
                                }
                                if (toy==toyList.get(3)) {
                                    star.setPosition(438, 221);
                                }
                                if (toy==toyList.get(4)) {
                                    star.setPosition(845, 278);
                                }
                                // Shrinks the star to 90% of its first frame's size; its corner is
                                // placed at the silhouette's corner, not centred on it.
                                star.setSize(star.getWidth()*0.9F, star.getHeight()*0.9F);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                // A short bounce of 1.1 scale and back, 0.2 s each way, added
                                // after the 0.2 s snap move so both run together.
                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1, 1, 0.2f)));

                                // Runs only on the drop that completes the puzzle. It fades every
                                // piece, silhouette and the car, plays the ending sound and then
                                // shows the closed present.
                                if (flaglist.size() == toyNames.length) {
                                    for (CarActor actor : toyList) {
                                        actor.addAction(alpha(0));
                                    }
                                    for (Siluette siluette2 : siluetteList) {
                                        siluette2.addAction(alpha(0));
                                    }
                                    car.addAction(alpha(0));
                                    ovazii.play(VOLUME);

                                    // A static present image is the first of three tap stages:
                                    // present0, then one animated box, then a second animated box
                                    // that reveals the car.
                                    present0 = new CarActor();
                                    present0.setTexture(new TextureRegion(presentAtlas.findRegion(presentFrameNames[0])));
                                    // Centred horizontally, with its bottom a third of its height
                                    // below h/2, so it sits slightly higher than a fully centred
                                    // actor.
                                    present0.setPosition(w / 2 - present0.getWidth() / 2,h/2-present0.getHeight()/3);
                                    present0.setOriginCenter();
                                    present0.setRectangleBoundary();
                                    present0.addAction(alpha(1));
                                    present0.addListener(new ClickListener() {
                                        @Override
                                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                            // The first tap plays the shake sound, hides the
                                            // static image and adds an animated box on top at the
                                            // same spot. The touchDown of each stage also plays
                                            // the click.
                                            if (present0.isTouchable()) {
                                                shake.play(1);
                                                present0.addAction(alpha(0));
                                                present = new AnimatedActor();
                                                // The array size must equal presentFrameNames.length (9), or
                                                // the loop overflows it.
                                                frames2 = new TextureRegion[9];
                                                for (int i = 0; i < presentFrameNames.length; i++) {
                                                    frames2[i] = presentAtlas.findRegion(presentFrameNames[i]);
                                                }
                                                framesArray2 = new Array<TextureRegion>(frames2);
                                                // Nine frames at 0.13 s give a 1.17 s shake that
                                                // plays once and holds on the last frame.
                                                animation2 = new Animation<TextureRegion>(.13f, framesArray2, Animation.PlayMode.NORMAL);
                                                present.setAnimation(animation2);
                                                present.setPosition(w / 2 - present.getWidth() / 2,h/2-present.getHeight()/3);
                                                present.setOriginCenter();
                                                present.setRectangleBoundary();
                                                present.addListener(new InputListener() {
                                                    @Override
                                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                        // The second tap hides this box and builds another,
                                                        // identical animated box in its place. The field
                                                        // present is reassigned, so the next stage's checks
                                                        // refer to the new box.
                                                        if (present.isTouchable()) {
                                                            shake.play(1);
                                                            present.addAction(alpha(0));
                                                            present = new AnimatedActor();
                                                            frames2 = new TextureRegion[9];
                                                            for (int i = 0; i < presentFrameNames.length; i++) {
                                                                frames2[i] = presentAtlas.findRegion(presentFrameNames[i]);
                                                            }
                                                            framesArray2 = new Array<TextureRegion>(frames2);
                                                            animation2 = new Animation<TextureRegion>(.13f, framesArray2, Animation.PlayMode.NORMAL);
                                                            present.setAnimation(animation2);
                                                            present.setPosition(w / 2 - present.getWidth() / 2,h/2-present.getHeight()/3);
                                                            present.setOriginCenter();
                                                            present.setRectangleBoundary();
                                                            present.addListener(new InputListener() {
                                                                @Override
                                                                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                                    // The third tap hides the last box and disables its
                                                                    // touch, so later taps on that spot reach nothing in
                                                                    // this stage.
                                                                    if (present.isTouchable()) {
                                                                        present.addAction(alpha(0));
                                                                        present.setTouchable(Touchable.disabled);
                                                                        carpresent = new CarActor();
                                                                        carpresent.setTexture(new TextureRegion(atlas.findRegion("car")));
                                                                        carpresent.setPosition(w / 2 - carpresent.getWidth() / 2,h/2-carpresent.getHeight()/2);
                                                                        carpresent.setSize(carpresent.getWidth(), carpresent.getHeight());
                                                                        carpresent.setOriginCenter();
                                                                        carpresent.setRectangleBoundary();
                                                                        // repeat(1, ...) runs the shrink-to-0.7 and back
                                                                        // once, 0.5 s each way, as the car appears with the
                                                                        // beep.
                                                                        carpresent.addAction(repeat(1,sequence(scaleTo(0.7f,0.7f,0.5f),scaleTo(1f,1f,0.5f))));
                                                                        mainStage.addActor(carpresent);
                                                                        carvoice.play(1);

                                                                        star = new AnimatedActor();
                                                                        String str[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11"};
                                                                        frames = new TextureRegion[str.length];
                                                                        for (int i = 0; i < str.length; i++) {
                                                                            frames[i] = stars.findRegion(str[i]);
                                                                        }
                                                                        framesArray = new Array<TextureRegion>(frames);
                                                                        // LOOP makes this star keep cycling: 12 frames at
                                                                        // 0.18 s give 2.16 s per cycle. Unlike the snap
                                                                        // stars, no removeActor follows.
                                                                        animation = new Animation<TextureRegion>(.18f, framesArray, Animation.PlayMode.LOOP);         //анимация
                                                                        star.setAnimation(animation);
                                                                        star.setPosition(w/2-carpresent.getWidth()/2,h/2-carpresent.getHeight()/2);
                                                                        star.setSize(star.getWidth(), star.getHeight());
                                                                        star.setOriginCenter();
                                                                        star.setRectangleBoundary();
                                                                        // The sequence holds only a delay of 0.18 × 2 × 2.16
                                                                        // ≈ 0.78 s and no other step, so the star stays on
                                                                        // the stage.
                                                                        star.addAction(sequence(delay(animation.getFrameDuration() * 2 * animation.getAnimationDuration())));
                                                                        mainStage.addActor(star);
                                                                        star.toFront();
                                                                    }
                                                                }

                                                                @Override
                                                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                                    // Each present stage claims its touch here so that
                                                                    // its touchUp is delivered; the click sounds on
                                                                    // every press.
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
                                return;
                            }
                        }
                    }
                    // Reaching here with overSiluette set means the piece overlaps only non-matching
                    // silhouettes, because a match returns early. It then slides back to where it
                    // was picked up. A drop over no silhouette leaves the piece where it was
                    // released.
                    if (overSiluette) {
                        // Moves back to the piece's position at pick-up: stage grab point minus
                        // local offset, for example (130 − 30, 250 − 20) = (100, 230), over 0.2 s.
                        toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, .2f));
                        toy.addAction(scaleTo(1, 1));
                    }

                    // Same bounds as during the drag. This also pulls a piece released over no
                    // silhouette back into the play area.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 80+40) toy.setY(80+40);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }
            });
            mainStage.addActor(correct);
            mainStage.addActor(toy);
            index++;
        }
        // The 1280×80 bar fills the strip under the background. Pieces are kept 40 above it by the
        // y clamp of 120.
        comm = new CarActor();
        Texture commTexture = game.getAssetManager().get("menu/comm.jpg");
        comm.setTexture(commTexture);
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Both buttons are 80×80 at y 630, reaching up to 710, and are added after the pieces, so
        // they draw above them.
        back = new ImageButton((new TextureRegionDrawable((new TextureRegion(backTexture)))));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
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
        next = new ImageButton((new TextureRegionDrawable((new TextureRegion(nextTexture)))));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The next screen opens only when the button reports itself checked at release; it
                // also stops the ending and beep sounds first.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw2(game));
                }
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(next);
        // Ads are requested on every show, after all actors exist.
        game.adsController.showAds(true);


        // Set to the same size as the stage viewport.
        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);
    }

    @Override
    public void update(float delta) {
        // Works because BACK was caught in show(). It stops the two sounds that can outlast the
        // screen, then switches to the main menu.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }
    }

    @Override
    public void dispose() {
        // Actors are destroyed and their lists cleared. Only the slide atlas is unloaded; sounds
        // and menu assets stay in the manager for other screens.
        background.destroy();
        back.remove();
        for (CarCorrect toy : toyList) {
            toy.destroy();
        }
        toyList.clear();
        for (Siluette siluette : siluetteList) {
            siluette.destroy();
        }
        siluetteList.clear();
        for (CarCorrect flag : flaglist) {
            flag.destroy();
        }
        flaglist.clear();
        // Balances the load in show(); the stage, which still holds the remaining actors, is
        // disposed last.
        game.getAssetManager().unload("1slide/1atlas.atlas");
        mainStage.dispose();

    }
}
