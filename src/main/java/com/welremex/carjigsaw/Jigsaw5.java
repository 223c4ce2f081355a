/*
 * A jigsaw level screen in which the player drags four car pieces onto matching silhouettes and is
 * then shown a present that opens into the car. show() loads the level atlas, lays out the
 * background, silhouettes and pieces, and wires their touch listeners. A drop that lands on the
 * matching silhouette snaps the piece into place. Once all four are placed, the pieces fade and a
 * present appears; it opens over three taps. The back button and the Android back key return to
 * MainMenu, the next button opens Jigsaw6, and dispose() tears down the actors and unloads the
 * atlas.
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

public class Jigsaw5 extends BaseScreen {
    /**
     * Kept for the asset manager, screen switching and the ads controller, all used from show(),
     * update() and the listeners.
     */
    private final BehappyCarsJigsaw game;

    private CarActor background;
    private Texture backgroundTexture;
    private Texture backTexture;
    private Texture nextTexture;
    private TextureAtlas atlas;
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;
    private CarActor car;
    private CarActor carpresent;
    private TextureRegion carRegion;
    private Siluette siluette;
    private TextureRegion siluetteRegion;
    private AnimatedActor star;
    private CarActor present0;
    private AnimatedActor present;
    private TextureRegion toyRegion;
    private ImageButton back;
    private CarActor comm;
    private Animation animation;
    private Animation animation2;
    private Array<TextureRegion> framesArray;
    private Array<TextureRegion> framesArray2;
    private TextureRegion[] frames2;
    private TextureRegion[] frames;
    private Sound click;
    private Sound ovazii;
    private Sound shake;
    /**
     * Loop counter for the piece-building loop in show(); the listeners capture the final toy
     * variable instead of this counter.
     */
    int index;
    /**
     * Created empty in show() and never filled here.
     */
    private Array baloonlist;
    private Sound drop;
    private Sound carvoice;
    private ImageButton next;
    private OrthographicCamera camera;

    /**
     * Passed to several Sound.play calls; libGDX volume runs from 0 to 1, so 1f is full volume.
     */
    float VOLUME = 1f;

    private String[] toyNames;
    /**
     * Silhouettes in creation order; touchUp scans them in this order to find an overlap.
     */
    private ArrayList<Siluette> siluetteList;
    /**
     * Pieces that were snapped into place. Its size reaching toyNames.length (4) is the only
     * trigger for the ending sequence.
     */
    private ArrayList<CarCorrect> flaglist;
    /**
     * Draggable pieces in creation order, so toyList.get(i) is the piece built from toyNames[i];
     * placement stars pick their position by comparing against these entries.
     */
    private ArrayList<CarCorrect> toyList;
    /**
     * Shared by every piece's listener and reset at the start of each touchUp, so it only reflects
     * the current drop.
     */
    boolean overSiluette;

    public Jigsaw5(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading blocks until the atlas is ready, because the get() calls below throw if an
        // asset is not loaded yet. The sounds, background and menu atlases are only fetched, so
        // they must already be loaded when this screen shows.
        game.getAssetManager().load("1slide/5atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // The world width keeps the viewWidth:viewHeight ratio at height h. For example, h = 720
        // with a 1280:720 ratio gives a 1280-wide world.
        mainStage = new Stage(new FitViewport((h * viewWidth) / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops Android from handling the key itself, so update() can send the
        // player to the menu instead.
        Gdx.input.setCatchKey(Input.Keys.BACK,true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/moto2.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");
        baloonlist = new Array();

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The 640-tall background starts at y = 80, above the 80-tall strip added at y = 0, so
        // together they fill 720 units.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/5atlas.atlas");


        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

        // These nine names serve two purposes: the first entry is the closed present, and all nine
        // are the opening animation's frames, which starts and ends on present4. At 0.13 s per
        // frame, one opening lasts 1.17 s.
        String[] presentNames = {"present4", "present5", "present6", "present7", "present0", "present1", "present2", "present3", "present4"};




        car = new CarActor();
        carRegion = atlas.findRegion("car");
        // The filter is set on the atlas page texture, so it applies to every region on that page.
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        car.setPosition(w / 2 - car.getWidth() / 2, h / 2 - car.getHeight() / 2);
        // The car starts fully transparent. It is hidden again in the ending, where carpresent
        // shows a separate copy instead.
        car.addAction(alpha(0));
        mainStage.addActor(car);

        // Each silhouette's slot is fixed by its index. The target copies and the placement stars
        // reuse the same coordinates: (313,208), (443,328), (509,244) and (733,207).
        String[] siluetteNames = {"b11", "b12", "b13", "b14"};
        siluetteList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);

            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

            if (i == 0) {
                siluette.setPosition(313, 208);
            }
            if (i == 1) {
                siluette.setPosition(443, 328);
            }
            if (i == 2) {
                siluette.setPosition(509, 244);
            }
            if (i == 3) {
                siluette.setPosition(733, 207);
            }
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }

        toyNames = new String[]{"a11", "a12", "a13", "a14"};
        flaglist = new ArrayList<>();
        toyList = new ArrayList<>();

        // Each name yields two actors from the same region: a target copy that plays an intro
        // slide and then fades, and the draggable toy.
        for (index = 0; index < toyNames.length; index++) {

            // Final because the anonymous listener below captures it.
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            CarCorrect target = new CarCorrect(toyNames[index]);

            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            target.setTexture(toyRegion);
            target.setSize(target.getWidth(), target.getHeight());
            target.setOriginCenter();

            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();

            if (index == 0) {
                target.setPosition(313, 208);
            }
            if (index == 1) {
                target.setPosition(443, 328);
            }
            if (index == 2) {
                target.setPosition(509, 244);
            }
            if (index == 3) {
                target.setPosition(733, 207);
            }

            // The first move goes to where the target already is, so it acts as a 0.8 s hold. The
            // copy then slides 0.8 s to the piece's start spot, nudges 20 units and back in 0.1 s
            // and 0.2 s, and goes transparent. That is 1.9 s in total; for piece 0 it ends at
            // (46,120) after nudging to (66,120).
            if (index == 0) {
                target.addAction(sequence(moveTo(313, 208, 0.8f), moveTo(46, 120, 0.8f), moveTo(66, 120, 0.1f), moveTo(46, 120, 0.2f), alpha(0)));
            }
            if (index == 1) {
                target.addAction(sequence(moveTo(443, 328, 0.8f), moveTo(663, 526, 0.8f), moveTo(663, 506, 0.1f), moveTo(663, 526, 0.2f), alpha(0)));
            }
            if (index == 2) {
                target.addAction(sequence(moveTo(509, 244, 0.8f), moveTo(32, 518, 0.8f), moveTo(52, 518, 0.1f), moveTo(32, 518, 0.2f), alpha(0)));
            }
            if (index == 3) {
                target.addAction(sequence(moveTo(733, 207, 0.8f), moveTo(1025, 120, 0.8f), moveTo(1005, 120, 0.1f), moveTo(1025, 120, 0.2f), alpha(0)));
            }

            // the toy stays hidden while the target piece plays, then appears at its start spot
            if (index == 0) {
                // While the toy is transparent, the 1.81 s move far above the screen serves only
                // as a timer. The toy then jumps to the same spot where its target copy ends, so
                // it becomes visible 0.09 s before the copy fades, during the copy's return nudge.
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(46, 120), alpha(1)));
            }
            if (index == 1) {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(663, 526), alpha(1)));
            }

            if (index == 2) {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(32, 518), alpha(1)));
            }

            if (index == 3) {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(1025, 120), alpha(1)));
            }

            toy.setRectangleBoundary();
            target.setRectangleBoundary();
            // Only the draggable toy is tracked; the target copy is not kept in any list.
            toyList.add(toy);

            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A rejected touchDown also stops touchDragged and touchUp from reaching this
                    // listener for that touch, so placed pieces stay put.
                    if (!toy.dragable) {
                        return false;
                    }
                    // x and y are local to the actor, so the offset is where inside the piece the
                    // finger landed. The stage point is kept so a wrong drop can be sent back.
                    toy.offsetX = x;
                    toy.offsetY = y;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // The piece is kept within x in [0, w - width] and y in [120, h - height]. The
                    // 120 is the 80-tall bottom strip plus a 40 margin; with w = 1280, a 100-wide
                    // piece can go no further right than x = 1180.
                    if (toy.getX() < 0) {
                        toy.setX(0);
                    }
                    if (toy.getX() + toy.getWidth() > w) {
                        toy.setX(w - toy.getWidth());
                    }
                    if (toy.getY() < 80 + 40) {
                        toy.setY(80 + 40);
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
                    // During a drag, x and y are still local to the piece, so moving by their
                    // change from the grab offset keeps the grabbed point under the finger.
                    // Grabbed at (30,20) with the pointer now at local (35,18), the piece moves by
                    // (5,-2).
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // A scaleTo without a duration resets the scale at once, undoing any leftover
                    // pop effect, and toFront draws the dragged piece above everything else.
                    toy.addAction(scaleTo(1, 1));
                    toy.toFront();
                    if (toy.getX() < 0) {
                        toy.setX(0);
                    }
                    if (toy.getX() + toy.getWidth() > w) {
                        toy.setX(w - toy.getWidth());
                    }
                    if (toy.getY() < 80 + 40) {
                        toy.setY(80 + 40);
                    }
                    if (toy.getY() + toy.getHeight() > h) {
                        toy.setY(h - toy.getHeight());
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    // overSiluette becomes true when the toy overlaps any silhouette. A correct match
                    // returns early, so only a wrong overlap reaches the send-back below. A drop
                    // that touches no silhouette leaves the toy where it was released, apart from
                    // clamping.
                    overSiluette = false;

                    // After a wrong overlap the scan keeps going, so a drop touching both a wrong
                    // silhouette and the right one still snaps.
                    for (Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(scaleTo(1, 1));
                            // Correctness is decided only by getToyIndex matching
                            // getSiluetteIndex, not by position.
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // Both origins were centred, so this places the piece's centre on
                                // the silhouette's centre. A silhouette at x = 313 with origin 100
                                // and a piece with origin 90 give x = 323.
                                float pozitionX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float pozitionY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                toy.dragable = false;
                                click.play(1);

                                toy.addAction(moveTo(pozitionX, pozitionY, 0.2f));
                                siluette.addToy(toy);
                                // A piece can be added only once, because after this its touchDown
                                // returns false and its touchUp never fires again.
                                flaglist.add(toy);

                                star = new AnimatedActor();

                                String [] stringFrames = {"0","1","2","3","4","5","6","7","8","9","10","11"};
                                frames = new TextureRegion[12];
                                for (int i = 0; i <12; i++) {
                                    frames[i] = stars.findRegion(stringFrames[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);

                                // Twelve frames at 0.17 s each, played once in NORMAL mode, which
                                // holds the last frame.
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);

                                star.setAnimation(animation);

                                // Identity checks against toyList choose the slot coordinates of
                                // the piece that was just placed.
                                if (toy == toyList.get(0)) {
                                  star.setPosition(313,208);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(443,328);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(509,244);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(733,207);
                                }

                                // Shrinks the star to 90% of its size before centring its origin.
                                star.setSize(0.9f*star.getWidth(),0.9f*star.getHeight());
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()),removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                // Actions on one actor run together, so this 0.4 s pop plays
                                // alongside the 0.2 s snap move.
                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1f, 1f, 0.2f)));
                                // This equals 4 only after every piece has been placed, since each
                                // piece enters flaglist at most once.
                                if (flaglist.size()==toyNames.length){

                                    for (CarActor t : toyList) {
                                        t.addAction(alpha(0));
                                    }
                                    for (Siluette s : siluetteList) {
                                        s.addAction(alpha(0));
                                    }

                                car.addAction(alpha(0));

                                    ovazii.play(VOLUME);

                                    present0 = new CarActor();
                                    present0.setTexture(new TextureRegion(presentAtlas.findRegion(presentNames[0])));

                                    // Centred horizontally and set a third of its height below the
                                    // vertical centre; the opening animation uses the same formula
                                    // so it lands in the same place.
                                    present0.setPosition(w /2 - present0.getWidth() /2 , h  /2 - present0.getHeight()/3);

                                    present0.setOriginCenter();
                                    present0.setRectangleBoundary();
                                    present0.addAction(alpha(1));

                                    // Each tap runs three stages: the first hides the closed
                                    // present and plays the opening, the second replays the
                                    // opening, and the third reveals the car.
                                    present0.addListener(new ClickListener() {
                                        @Override
                                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                            // present0 is never disabled, so this check always
                                            // passes.
                                            if (present0.isTouchable()) {
                                                shake.play(1f);

                                                present0.addAction(alpha(0));


                                                present = new AnimatedActor();

                                                // The array is sized to match the nine presentNames
                                                // entries.
                                                frames2 = new TextureRegion[9];
                                                for (int i = 0; i < presentNames.length; i++) {
                                                    frames2[i] = presentAtlas.findRegion(presentNames[i]);

                                                }
                                                framesArray2 = new Array<TextureRegion>(frames2);

                                                animation2 = new Animation<TextureRegion>(0.13f, framesArray2, Animation.PlayMode.NORMAL);

                                                present.setAnimation(animation2);
                                                present.setPosition(w / 2 - present.getWidth() / 2, h / 2 - present.getHeight() / 3);

                                                present.setOriginCenter();
                                                present.setRectangleBoundary();
                                                // Each listener reads the present field rather than
                                                // its own actor. After the field is reassigned, the
                                                // touchable check applies to the newest present.
                                                present.addListener(new InputListener() {
                                                    @Override
                                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                        if (present.isTouchable()) {
                                                            shake.play(1f);

                                                            present.addAction(alpha(0));
                                                            // A fresh actor replays the opening animation from
                                                            // frame one, because the previous one has finished
                                                            // its single NORMAL play.
                                                            present = new AnimatedActor();

                                                            frames2 = new TextureRegion[9];
                                                            for (int i = 0; i < presentNames.length; i++) {
                                                                frames2[i] = presentAtlas.findRegion(presentNames[i]);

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
                                                                        // Disabling the last present keeps further taps from
                                                                        // spawning more cars and stars.
                                                                        present.setTouchable(Touchable.disabled);


                                                                        carpresent = new CarActor();
                                                                        carpresent.setTexture(new TextureRegion(atlas.findRegion("car")));
                                                                        // Centred like the hidden car, using the same car
                                                                        // region from the level atlas.
                                                                        carpresent.setPosition(w / 2 - carpresent.getWidth() / 2, h / 2 - carpresent.getHeight() /2);
                                                                        carpresent.setSize(carpresent.getWidth( ), carpresent.getHeight());
                                                                        carpresent.setOriginCenter();
                                                                        carpresent.setRectangleBoundary();
                                                                        // repeat(1, ...) runs the pulse once: it shrinks to
                                                                        // 70% over 0.5 s and grows back over 0.5 s.
                                                                        carpresent.addAction(repeat(1,sequence( scaleTo(0.7f,0.7f,0.5f), scaleTo(1f, 1f, 0.5f)) ));
                                                                        mainStage.addActor(carpresent);
                                                                        carvoice.play(1f);

                                                                        star = new AnimatedActor();

                                                                        String [] stringFrames = {"0","1","2","3","4","5","6","7","8","9","10","11"};
                                                                        frames = new TextureRegion[12];
                                                                        for (int i = 0; i <12; i++) {
                                                                            frames[i] = stars.findRegion(stringFrames[i]);
                                                                        }
                                                                        framesArray = new Array<TextureRegion>(frames);

                                                                        // LOOP mode keeps the stars cycling; each loop lasts
                                                                        // 12 × 0.18 = 2.16 s.
                                                                        animation = new Animation<TextureRegion>(0.18f, framesArray, Animation.PlayMode.LOOP);

                                                                        star.setAnimation(animation);

                                                                        star.setPosition(w / 2-carpresent.getWidth() / 2,h / 2-carpresent.getHeight() / 2);
                                                                        star.setSize(star.getWidth(),star.getHeight());
                                                                        star.setOriginCenter();
                                                                        star.setRectangleBoundary();
                                                                        // The delay works out to 0.18 × 2 × 2.16 = 0.7776 s.
                                                                        // The sequence holds only this delay, so unlike the
                                                                        // placement star, this one stays on stage.
                                                                        star.addAction(sequence(delay((animation.getFrameDuration() * 2 )*animation.getAnimationDuration() )));
                                                                        mainStage.addActor(star);
                                                                        star.toFront();
                                                                    }
                                                                }

                                                                @Override
                                                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                                    // Returning true claims the touch so that touchUp is
                                                                    // delivered to this listener.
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

                    if (overSiluette) {
                        // The stage point at touchDown minus the grab offset is where the piece
                        // sat when grabbed. Touched at stage (100,200) with offset (30,20), it
                        // glides back to (70,180) over 0.2 s.
                        toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(scaleTo(1, 1));
                    }
                    // The clamp applies now, to the release position; the 0.2 s send-back move
                    // only starts on the next stage update.
                    if (toy.getX() < 0) {
                        toy.setX(0);
                    }
                    if (toy.getX() + toy.getWidth() > w) {
                        toy.setX(w - toy.getWidth());
                    }
                    if (toy.getY() < 80 + 40) {
                        toy.setY(80 + 40);
                    }
                    if (toy.getY() + toy.getHeight() > h) {
                        toy.setY(h - toy.getHeight());
                    }
                }
            });
            mainStage.addActor(target);
            mainStage.addActor(toy);
        }

        // Added after the pieces so it is drawn over them; the drag clamp keeps pieces above y =
        // 120 anyway.
        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        // Back and next sit side by side at the top right, 90 units apart, each 80 units square.
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Stops the ending sound and the car sound so they do not carry over into the
                // menu.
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
                // Button flips its checked state on each completed click, and this listener
                // switches screens only while that state is on.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw6(game));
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
        // Sized to the same world width and height as the stage's viewport.
        camera.setToOrtho(false, (h * viewWidth) / viewHeight, h);
    }

    @Override
    public void update(float delta) {
        // isKeyJustPressed is true only in the frame the key goes down, so one press triggers one
        // screen switch. It relies on the key catching set in show().
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }
    }

    /**
     * Destroys the actors and clears the lists first, then unloads the level's atlas and disposes
     * the stage.
     */
    @Override
    public void dispose() {
        background.destroy();
        back.remove();

        // flaglist holds the same piece objects as toyList, so placed pieces are handed to
        // destroy() from both loops.
        for (CarCorrect toy : toyList) {
            toy.destroy();
        }
        toyList.clear();
        for (Siluette siluette : siluetteList) {
            siluette.destroy();
        }
        siluetteList.clear();

        for (CarCorrect toy : flaglist){
            toy.destroy();
        }
        flaglist.clear();

        // Pairs with the load in show(). The sounds, background and menu textures fetched with
        // get() are not unloaded here.
        game.getAssetManager().unload("1slide/5atlas.atlas");
        mainStage.dispose();
    }
}
