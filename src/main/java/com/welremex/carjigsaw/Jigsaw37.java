/*
 * Builds and runs one jigsaw level: show() loads the level atlas and places a background, five
 * outlines at fixed slots and five matching pieces. Each piece first shows as a preview copy
 * sitting on its slot, which then flies to the piece's start spot and fades out as the draggable
 * piece fades in there. Dragging is clamped to the play area, and releasing a piece over its own
 * outline snaps it in and plays a star burst. Once all five are placed, everything fades and a
 * present appears that opens over three taps to reveal the car. update() handles the back key and
 * dispose() tears the level down.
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

/**
 * Screen for one level. Layout uses fixed coordinates on a 1280-wide scene with an 80-high bar at
 * the bottom, while w, h, viewWidth and viewHeight come from BaseScreen.
 */
public class Jigsaw37 extends BaseScreen {
    private final BehappyCarsJigsaw game;
    private CarActor present0;
    private CarActor carpresent;
    private TextureRegion toyRegion;
    private TextureRegion siluetteRegion;
    private Array baloonlist;
    private Texture backgroundTexture, backTexture, nextTexture;
    private ImageButton back, next;
    private TextureAtlas atlas, presentAtlas;
    private TextureAtlas stars;
    private TextureRegion car;
    private CarActor background, comm;
    private CarActor car2;
    private float spawnTimer;
    private float spawnInterval;
    float VOLUME = 1.0f;
    private Sound ovazii, click, shake, drop, carvoice;
    /**
     * Pieces already snapped into their outlines. Completion is detected by comparing its size
     * with toyNames.length, so a piece must never be added twice.
     */
    private ArrayList<CarCorrect> flaglist;
    private Siluette siluette;
    private OrthographicCamera camera;
    private TextureRegion[] frames, frames2;
    private Array<TextureRegion> framesArray, framesArray2;
    private Animation animation, animation2;
    private ArrayList<CarCorrect> toyList;
    private ArrayList<Siluette> siluetteList;
    private String[] toyNames;
    /**
     * Used as the loop counter while building pieces, so it holds 5 once show() finishes. The
     * touch listeners therefore identify a piece by reference through toyList, not by this field.
     */
    int toyIndex;
    private AnimatedActor star;
    private AnimatedActor present;
    /**
     * Set during each touchUp when the released piece overlaps any outline, matching or not. It
     * decides whether the piece bounces back to where the drag began.
     */
    boolean overSiluette;

    /**
     * Only stores the game and calls create(). Assets and actors are built in show().
     */
    public Jigsaw37(final BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();

    }

    public void show() {

        // finishLoading() blocks until the atlas is ready, so the get() calls below can read it
        // straight away. dispose() unloads the same path.
        game.getAssetManager().load("1slide/37atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // The world is h units high and its width keeps the viewWidth:viewHeight ratio, so the
        // fixed pixel positions below scale together with the screen.
        mainStage = new Stage(new FitViewport((h * viewWidth / viewHeight), h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps the key from closing the app, so update() can turn it into a return
        // to the menu.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);


        // These sounds and the textures below are read with get() only, so they must already be
        // loaded by the game's AssetManager, or get() fails.
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/beeb.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");

        baloonlist = new Array();

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background fills the scene above the 80-high bar that comm covers at y 0.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/37atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

        // Frame names for the present. Entry 0 is the still image shown before the first tap, and
        // the same list drives the opening animation.
        String[] presentFrameNames = {"present4","present5","present6","present7","present0","present1","present2","present3","present4"};

        car2 = new CarActor();
        car = atlas.findRegion("car");
        car.getTexture().setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        car2.setTexture(car);
        car2.setSize(car2.getWidth(), car2.getHeight());
        // car2 is centred and then made fully transparent right away. At completion it is faded
        // again.
        car2.setPosition((w / 2.0f) - (car2.getWidth() / 2), (h / 2.0f) - (car2.getHeight() / 2));
        car2.addAction(alpha(0));
        mainStage.addActor(car2);


        // Outline names and, below, their slot positions. The same five coordinates are repeated
        // for the preview copies and for the star bursts, so moving a slot means editing all three
        // places.
        String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15" };
        siluetteList = new ArrayList<Siluette>();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            if (i == 0) {
                siluette.setPosition(433, 319);
            }
            if (i == 1) {
                siluette.setPosition(342, 235);
            }
            if (i == 2) {
                siluette.setPosition(470, 355);
            }
            if (i == 3) {
                siluette.setPosition(516, 256);
            }
            if (i == 4) {
                siluette.setPosition(759, 240);
            }
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }


        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();
        for (toyIndex = 0; toyIndex < toyNames.length; toyIndex++) {
            // Final so the anonymous listener below can capture this particular piece.
            final CarCorrect toy = new CarCorrect(toyNames[toyIndex]);
            // correct is a non-draggable copy that only plays the preview.
            CarCorrect correct = new CarCorrect(toyNames[toyIndex]);
            toyRegion = atlas.findRegion(toyNames[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correct.setTexture(toyRegion);
            correct.setSize(correct.getWidth(), correct.getHeight());
            correct.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();
            // The preview copy starts exactly on its outline slot.
            if (toyIndex == 0) {
                correct.setPosition(433, 319);
            }
            if (toyIndex == 1) {
                correct.setPosition(342, 235);
            }
            if (toyIndex == 2) {
                correct.setPosition(470, 355);
            }
            if (toyIndex == 3) {
                correct.setPosition(516, 256);
            }
            if (toyIndex == 4) {
                correct.setPosition(759, 240);
            }
            // show the piece in place, then fly it to its start position and hide it
            if (toyIndex == 0) {
                // Preview timeline for piece 0: the first moveTo targets the spot it already
                // holds, so it just waits 0.8 s. Then it flies 0.8 s to the start spot, nudges 20
                // px sideways in 0.1 s and back in 0.2 s, and becomes invisible, 1.9 s in all.
                correct.addAction(sequence(moveTo(433, 319, 0.8f),
                        moveTo(3, 599, 0.8f),
                        moveTo(3 + 20, 599, 0.1f),
                        moveTo(3, 599, 0.2f), alpha(0)));
            }
            if (toyIndex == 1) {
                // Piece 1 starts 208 px from the right edge at y 120, the lowest y the drag clamp
                // allows.
                correct.addAction(sequence(moveTo(342, 235, 0.8f),
                        moveTo(1280 - 208, 120, 0.8f),
                        moveTo(1280 - 208 - 20, 120, 0.1f),
                        moveTo(1280 - 208, 120, 0.2f), alpha(0)));
            }
            if (toyIndex == 2) {
                // Pieces 2 and 3 nudge vertically (20 px down and back) instead of sideways.
                correct.addAction(sequence(moveTo(470, 355, 0.8f),
                        moveTo(496, 578, 0.8f),
                        moveTo(496, 578 - 20, 0.1f),
                        moveTo(496, 578, 0.2f), alpha(0)));
            }
            if (toyIndex == 3) {
                correct.addAction(sequence(moveTo(516, 256, 0.8f),
                        moveTo(532, 120, 0.8f),
                        moveTo(532, 120 - 20, 0.1f),
                        moveTo(532, 120, 0.2f), alpha(0)));
            }
            if (toyIndex == 4) {
                correct.addAction(sequence(moveTo(759, 240, 0.8f),
                        moveTo(0, 120, 0.8f),
                        moveTo(0 + 20, 120, 0.1f),
                        moveTo(0, 120, 0.2f), alpha(0)));
            }


            // the draggable piece appears at its start position once the preview is over
            if (toyIndex == 0) {
                // The 1.81 s move to a far off-scene point only serves as a delay while the piece
                // is invisible. Afterwards it jumps to the same start spot the preview flew to and
                // becomes opaque.
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(3, 599), alpha(1)));
            }
            if (toyIndex == 1) {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(1280 - 208, 120), alpha(1)));
            }
            if (toyIndex == 2) {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(496, 578), alpha(1)));
            }
            if (toyIndex == 3) {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(532, 120), alpha(1)));
            }
            if (toyIndex == 4) {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(0, 120), alpha(1)));
            }
            toy.setRectangleBoundary();
            correct.setRectangleBoundary();

            toyList.add(toy);


            // Drag and drop handling for one piece. touchDown records the grab point, touchDragged
            // moves the piece, and touchUp checks for a matching outline.
            toy.addListener(new InputListener() {

                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false for a locked piece means no further drag or up events reach
                    // this listener, so placed pieces cannot be moved.
                    if (!toy.dragable) {
                        return false;
                    }
                    // x and y are local to the piece, so this is where inside the piece the finger
                    // grabbed. The stage coordinates keep the touch point for the bounce-back in
                    // touchUp.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // Clamp into the play area: x from 0 to w minus the width, and y from 120 up
                    // to h minus the height, which keeps pieces above the bottom bar.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());

                    return true;
                }

                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) {
                        return;
                    }
                    // x and y stay local, so subtracting the grab offset keeps the same spot under
                    // the finger. For example, grabbed at local (30, 40) and now reported at (45,
                    // 38), the piece moves by (15, -2).
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(scaleTo(1f, 1f));
                    // Bringing the piece to the front keeps it drawn over outlines and other
                    // pieces while dragging.
                    toy.toFront();

                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());

                }


                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Reset for each release, then set if the piece overlaps any outline at all.
                    overSiluette = false;
                    // All outlines are scanned. A non-matching overlap earlier in the list does
                    // not stop a later match from snapping.
                    for (final Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(scaleTo(1f, 1f));

                            // Compares getToyIndex() with getSiluetteIndex(); only an equal pair
                            // counts as a match.
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {


                                // Both actors have their origin at the centre, so this aligns the
                                // centres. For example, an outline at x 433 with origin 50 and a
                                // piece with origin 40 gives targetX 50 - 40 + 433 = 443.
                                final float targetX = (siluette.getOriginX() - toy.getOriginX() + siluette.getX());
                                final float targetY = (siluette.getOriginY() - toy.getOriginY() + siluette.getY());
                                // Locking the piece makes later touchDown calls return false. The
                                // outline keeps a reference to it through addToy.
                                toy.dragable = false;
                                click.play(1f);

                                toy.addAction(moveTo(targetX, targetY, 0.2f));
                                siluette.addToy(toy);
                                flaglist.add(toy);

                                // The star field is overwritten on each match, but
                                // removeActor(star) below captures the actor at creation time, so
                                // each burst removes itself.
                                star = new AnimatedActor();
                                String[] starsPaths = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                // The size is fixed at 12 to match the twelve frame names just
                                // above.
                                frames = new TextureRegion[12];

                                for (int i = 0; i < starsPaths.length; i++) {
                                    frames[i] = stars.findRegion(starsPaths[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);

                                star.setAnimation(animation);
                                // The burst goes on the slot of this piece, found by comparing it
                                // with the toyList entries.
                                if (toy == toyList.get(0)) {
                                    star.setPosition(433, 319);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(342, 235);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(470, 355);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(516, 256);
                                }
                                if (toy == toyList.get(4)) {
                                    star.setPosition(759, 240);
                                }

                                // The burst is shrunk to 90% of its size, then centred on its own
                                // origin.
                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));

                                mainStage.addActor(star);
                                star.toFront();
                                // A short pulse, 1.1 times its size and back over 0.4 s, marks the
                                // snap.
                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1f, 1f, 0.2f)));

                                // All pieces placed: five matches equal the five names in
                                // toyNames.
                                if (flaglist.size() == toyNames.length) {
                                    // Completion: every piece, outline and car2 fades at once and
                                    // the ending sound plays.
                                    for (CarActor carlist : toyList) {
                                        carlist.addAction(alpha(0));
                                    }

                                    for (Siluette siluette2 : siluetteList) {
                                        siluette2.addAction(alpha(0));
                                    }

                                    car2.addAction(alpha(0));
                                    ovazii.play(VOLUME);

                                    present0 = new CarActor();
                                    present0.setTexture(new TextureRegion(presentAtlas.findRegion(presentFrameNames[0])));
                                    // Centred horizontally, and vertically it sits one third of
                                    // its height below the centre line.
                                    present0.setPosition((w / 2.0f) - (present0.getWidth() / 2), (h / 2.0f) - (present0.getHeight() / 3));
                                    present0.setOriginCenter();
                                    present0.setRectangleBoundary();
                                    present0.addAction(alpha(1));
                                    // Still present image. Each tap on it builds an animated
                                    // present in its place.
                                    present0.addListener(new ClickListener() {
                                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                            if (present0.isTouchable()) {
                                                // First tap: hide the still image and play the
                                                // opening animation built from presentFrameNames.
                                                shake.play(1f);
                                                present0.addAction(alpha(0));
                                                present = new AnimatedActor();
                                                // frames2 must stay the same length as presentFrameNames (9).
                                                // A longer name list would index past the array.
                                                frames2 = new TextureRegion[9];

                                                // presentFrameNames starts and ends with "present4", matching
                                                // the still image shown before the first tap.
                                                for (int i = 0; i < presentFrameNames.length; i++) {
                                                    frames2[i] = presentAtlas.findRegion(presentFrameNames[i]);
                                                }
                                                framesArray2 = new Array<TextureRegion>(frames2);
                                                // 9 frames at 0.13 s run for 1.17 s. In NORMAL mode
                                                // it stops on the last frame, which is again
                                                // "present4".
                                                animation2 = new Animation<TextureRegion>(0.13f, framesArray2, Animation.PlayMode.NORMAL);
                                                present.setAnimation(animation2);
                                                present.setPosition((w / 2.0f) - (present.getWidth() / 2), (h / 2.0f) - (present.getHeight() / 3));
                                                present.setOriginCenter();
                                                present.setRectangleBoundary();
                                                // These handlers read the present field, not the
                                                // actor they were attached to. Each tap replaces
                                                // that field, so after a tap they refer to the
                                                // newest present.
                                                present.addListener(new InputListener() {
                                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                        if (present.isTouchable()) {
                                                            shake.play(1f);
                                                            present.addAction(alpha(0));
                                                            // Second tap: hide this present and build another
                                                            // one with the same animation and position.
                                                            present = new AnimatedActor();
                                                            frames2 = new TextureRegion[9];

                                                            for (int i = 0; i < presentFrameNames.length; i++) {
                                                                frames2[i] = presentAtlas.findRegion(presentFrameNames[i]);
                                                            }
                                                            framesArray2 = new Array<TextureRegion>(frames2);
                                                            animation2 = new Animation<TextureRegion>(0.13f, framesArray2, Animation.PlayMode.NORMAL);
                                                            present.setAnimation(animation2);
                                                            present.setPosition((w / 2.0f) - (present.getWidth() / 2), (h / 2.0f) - (present.getHeight() / 3));
                                                            present.setOriginCenter();
                                                            present.setRectangleBoundary();
                                                            present.addListener(new InputListener() {
                                                                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                                    if (present.isTouchable()) {
                                                                        // Third tap: hide this present and disable its touch
                                                                        // so the car is revealed only once from it.
                                                                        present.addAction(alpha(0));
                                                                        present.setTouchable(Touchable.disabled);

                                                                        carpresent = new CarActor();
                                                                        carpresent.setTexture(new TextureRegion(atlas.findRegion("car")));
                                                                        carpresent.setPosition((w / 2.0f) - (carpresent.getWidth() / 2),
                                                                                (h / 2.0f) - (carpresent.getHeight() / 2));
                                                                        carpresent.setSize(carpresent.getWidth(), carpresent.getHeight());
                                                                        carpresent.setOriginCenter();
                                                                        carpresent.setRectangleBoundary();
                                                                        // One pulse: shrink to 0.7 in 0.5 s and grow back in
                                                                        // 0.5 s.
                                                                        carpresent.addAction(repeat(1, sequence(scaleTo(0.7f, 0.7f, 0.5f), scaleTo(1f, 1f, 0.5f))));

                                                                        mainStage.addActor(carpresent);
                                                                        carvoice.play(1f);


                                                                        star = new AnimatedActor();
                                                                        String[] starsPaths = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                                                        frames = new TextureRegion[12];

                                                                        for (int i = 0; i < starsPaths.length; i++) {
                                                                            frames[i] = stars.findRegion(starsPaths[i]);
                                                                        }
                                                                        framesArray = new Array<TextureRegion>(frames);
                                                                        // A looping star over the car: 12 frames at 0.18 s
                                                                        // give a 2.16 s cycle.
                                                                        animation = new Animation<TextureRegion>(0.18f, framesArray, Animation.PlayMode.LOOP);
                                                                        star.setAnimation(animation);
                                                                        // The star takes the car's lower-left corner
                                                                        // position, so both share an anchor.
                                                                        star.setPosition((w / 2.0f) - (carpresent.getWidth() / 2),
                                                                                (h / 2.0f) - (carpresent.getHeight() / 2));
                                                                        star.setSize(star.getWidth(), star.getHeight());
                                                                        star.setOriginCenter();
                                                                        star.setRectangleBoundary();
                                                                        star.addAction(sequence(delay((animation.getFrameDuration() * 2.0f) * animation.getAnimationDuration())));

                                                                        mainStage.addActor(star);
                                                                        star.toFront();
                                                                    }
                                                                }

                                                                // touchDown must return true or this listener would
                                                                // not receive the matching touchUp.
                                                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                                    click.play(VOLUME);
                                                                    return true;
                                                                }
                                                            });

                                                            mainStage.addActor(present);
                                                            present.toFront();


                                                        }
                                                    }

                                                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                        click.play(VOLUME);
                                                        return true;
                                                    }
                                                });

                                                mainStage.addActor(present);
                                                present.toFront();
                                            }
                                        }

                                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                            click.play(VOLUME);
                                            return true;
                                        }
                                    });
                                    mainStage.addActor(present0);
                                }

                                // Leaving here after a snap skips the bounce-back and the clamping
                                // below.
                                return;
                            }

                        }
                    }

                    // Dropped on a wrong outline: stage touch minus local grab offset gives the
                    // piece's corner at touchDown. For example, touched at stage (120, 300) with
                    // offset (30, 40), it glides back to (90, 260).
                    if (overSiluette == true) {

                        toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(scaleTo(1f, 1f));
                    }

                    // A piece dropped on empty space stays where it was released, clamped to the
                    // same area as during the drag.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }
            });
            mainStage.addActor(correct);
            mainStage.addActor(toy);
        }

        // Bar across the bottom 80 units, added after the pieces so it draws over them.
        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1280 - 180, 630);
        // Back button: the click sound plays on touchDown, and on touchUp the looping sounds stop
        // before the screen changes to the main menu.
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
        next.setPosition(1080 + 110, 630);
        next.addListener(new InputListener() {


            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Acts only while the button reports itself checked, a state kept by the button's
                // own click handling.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    // Stops the ending sound and car voice first, so they do not carry over into
                    // the Jigsaw screen.
                    game.setScreen(new Jigsaw(game));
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
        // Set to the same world size as the stage viewport.
        camera.setToOrtho(false, (h * viewWidth / viewHeight), h);

        // Timer and interval are only set here. Nothing else in this class reads them.
        spawnTimer = 0;
        spawnInterval = 0.95f;


    }

    public void update(float delta) {
        // Hardware back returns to the main menu. This works because show() catches the key.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }


    }

    /**
     * Destroys actors and clears lists first, then unloads the level's atlas and disposes the stage.
     */
    public void dispose() {

        // Actors built in show() are released here. The atlas path below is the one show() loaded.
        background.destroy();

        back.remove();
        // Each list is cleared after its actors are destroyed, so the actors are released before
        // the lists drop them.
        for (CarCorrect toyl : toyList) {
            toyl.destroy();
        }
        toyList.clear();
        for (Siluette siluette : siluetteList) {
            siluette.destroy();
        }
        siluetteList.clear();
        for (CarCorrect baloonl : flaglist) {
            baloonl.destroy();
        }
        flaglist.clear();
        // The atlas is unloaded before the stage is disposed. The shared sound and menu assets
        // stay loaded for other screens.
        game.getAssetManager().unload("1slide/37atlas.atlas");
        mainStage.dispose();

    }
}
