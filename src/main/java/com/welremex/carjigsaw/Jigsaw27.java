/*
 * Runs one five-piece car jigsaw screen. Each piece first slides out of its silhouette to a screen
 * edge, the player drags it back, and finishing the car shows the whole car and starts tappable
 * balloons. show builds the stage, the silhouettes, two actors per piece and the buttons. The
 * listener from generateToyInput moves and snaps each draggable piece. The flaglist count is
 * shared state: the drop handler grows it, and update starts the balloons once it reaches five.
 * dispose releases the actors and the atlas that show loaded.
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

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * mainStage, w, h, viewWidth and viewHeight are read here but belong to BaseScreen; update is its
 * per-frame hook.
 */
public class Jigsaw27 extends BaseScreen {
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;
    private TextureRegion carRegion, siluetteRegion, toyRegion;
    private OrthographicCamera camera;
    private CarActor background, comm, carpresent, present0;
    private CarActor car;
    private Siluette siluette;
    private AnimatedActor star;
    private AnimatedActor present;
    private ArrayList<Siluette> siluetteList;
    private String[] toyNames;
    /**
     * Balloons are only ever added to this array, so its size limits how many balloons are spawned
     * in total, not how many are on screen.
     */
    private Array baloonlist;
    /**
     * flaglist gets each piece once it snaps into its matching silhouette, and reaching
     * toyNames.length entries is the completion test in both touchUp and update. toyList holds
     * only the draggable copies, in toyNames order, and the star placement relies on that order.
     */
    private ArrayList<CarCorrect> flaglist, toyList;
    private Animation animation, presentanimation;
    private TextureRegion[] frames, frames2;
    private Array<TextureRegion> framesArray, framesArray2;
    private ImageButton back, next;
    private Sound click, ovazii, carvoice, shake, drop;
    private Texture backgroundTexture, nextButtonTexture, backButtonTexture;
    int index;
    float VOLUME = 1f;
    /**
     * Shared by every piece's listener and reset at the start of each drop; it is true when the
     * dropped piece overlaps any silhouette.
     */
    boolean overSiluette;
    private final BehappyCarsJigsaw game;
    private TextureAtlas atlas;
    /**
     * spawnInterval is the number of seconds between balloons, and spawnTimer accumulates frame
     * time toward it; show resets both.
     */
    private float spawnInterval;
    private float spawnTimer;

    public Jigsaw27(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading blocks until this atlas is ready so findRegion can be used below in the
        // same call. Sounds and the other textures are fetched with get alone, so they must
        // already be loaded when this screen shows.
        game.getAssetManager().load("1slide/27atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // The stage width is h scaled by the viewWidth to viewHeight ratio. Making the stage the
        // input processor routes touches to the buttons and pieces, and catching BACK lets update
        // handle that key.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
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
        // The background covers 640 units starting at y 80, which leaves the bottom 80 units for
        // the strip added after the pieces.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/27atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        car.setPosition(w / 2f - car.getWidth() / 2f, h / 2f - car.getHeight() / 2f);
        // The car stays invisible until all five pieces are placed.
        car.addAction(alpha(0));
        mainStage.addActor(car);
        // Each position here must match the start of the same-index piece below and its star
        // position in the drop handler, because pieces snap to these spots and stars appear there.
        String[] siluetteNames = new String[]{"b11", "b12", "b13", "b14", "b15"};
        siluetteList = new ArrayList<>();
        for (int i = 0, n = siluetteNames.length; i < n; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            if (i == 0) siluette.setPosition(537, 310);
            if (i == 1) siluette.setPosition(315, 256);
            if (i == 2) siluette.setPosition(433, 257);
            if (i == 3) siluette.setPosition(548, 358);
            if (i == 4) siluette.setPosition(583, 257);
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }
        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<>();
        toyList = new ArrayList<>();
        // Each name gets two actors sharing one region. The first is correct, which is animated,
        // never draggable and has no listener. The second is toy, which the player drags.
        for (index = 0; index < toyNames.length; index++) {
            CarCorrect toy = new CarCorrect(toyNames[index]);
            CarCorrect correct = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correct.setTexture(toyRegion);
            correct.setSize(correct.getWidth(), correct.getHeight());
            correct.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();
            // The animated copy starts exactly on its silhouette, so at first the car looks
            // assembled.
            if (index == 0) correct.setPosition(537, 310);
            if (index == 1) correct.setPosition(315, 256);
            if (index == 2) correct.setPosition(433, 257);
            if (index == 3) correct.setPosition(548, 358);
            if (index == 4) correct.setPosition(583, 257);
            // the assembled piece slides out of the car and fades away
            if (index == 0)
                correct.addAction(
                        sequence(
                                moveTo(537, 310, 0.8f),
                                moveTo(627, 558, 0.8f),
                                moveTo(627, 538, 0.1f),
                                moveTo(627, 558, 0.2f),
                                alpha(0)
                        ));
            // Each sequence first holds 0.8 s on the silhouette, because the moveTo targets the
            // current spot. It then travels 0.8 s to an edge resting point, nudges 20 units out
            // and back over 0.3 s, and vanishes, 1.9 s in all; piece 1, for example, ends at
            // (1133, 120).
            if (index == 1)
                correct.addAction(
                        sequence(
                                moveTo(315, 256, 0.8f),
                                moveTo(1133, 120, 0.8f),
                                moveTo(1113, 120, 0.1f),
                                moveTo(1133, 120, 0.2f),
                                alpha(0)
                        ));
            if (index == 2)
                correct.addAction(
                        sequence(
                                moveTo(433, 257, 0.8f),
                                moveTo(0, 315, 0.8f),
                                moveTo(20, 315, 0.1f),
                                moveTo(0, 315, 0.2f),
                                alpha(0)
                        ));
            if (index == 3)
                correct.addAction(
                        sequence(
                                moveTo(548, 358, 0.8f),
                                moveTo(0, 120, 0.8f),
                                moveTo(20, 120, 0.1f),
                                moveTo(0, 120, 0.2f),
                                alpha(0)
                        ));
            if (index == 4)
                correct.addAction(
                        sequence(
                                moveTo(583, 257, 0.8f),
                                moveTo(0, 567, 0.8f),
                                moveTo(20, 567, 0.1f),
                                moveTo(0, 567, 0.2f),
                                alpha(0)
                        ));
            // the draggable piece appears where the animated one ended
            if (index == 0)
                toy.addAction(
                        sequence(
                                alpha(0),
                                moveTo(509, 1591, 1.81f),
                                moveTo(627, 558),
                                alpha(1)
                        ));
            // The toy stays invisible for 1.81 s, and its moveTo toward (509, 1591) only serves as
            // a timed wait. It then jumps to its twin's resting point and turns visible while that
            // twin is in its final 0.2 s bounce.
            if (index == 1)
                toy.addAction(
                        sequence(
                                alpha(0),
                                moveTo(509, 1591, 1.81f),
                                moveTo(1133, 120),
                                alpha(1)
                        ));
            if (index == 2)
                toy.addAction(
                        sequence(
                                alpha(0),
                                moveTo(509, 1591, 1.81f),
                                moveTo(0, 315),
                                alpha(1)
                        ));
            if (index == 3)
                toy.addAction(
                        sequence(
                                alpha(0),
                                moveTo(509, 1591, 1.81f),
                                moveTo(0, 120),
                                alpha(1)
                        ));
            if (index == 4)
                toy.addAction(
                        sequence(
                                alpha(0),
                                moveTo(509, 1591, 1.81f),
                                moveTo(0, 567),
                                alpha(1)
                        ));
            // Bounds are set once the actions are queued. The correct copy is added to the stage
            // before the toy, so the toy draws above it.
            toy.setRectangleBoundary();
            correct.setRectangleBoundary();
            toyList.add(toy);
            toy.addListener(generateToyInput(toy));
            mainStage.addActor(correct);
            mainStage.addActor(toy);
        }
        comm = new CarActor();
        // The strip fills the bottom 80 units, and the drag clamps keep pieces at y 120 or higher,
        // above it.
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backButtonTexture = game.getAssetManager().get("menu/back1.png");
        backButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backButtonTexture)));

        back.setSize(80, 80);
        back.setPosition(1100, 630);
        // touchDown returns true so the stage later delivers touchUp here; the click sounds on
        // press and navigation happens on release. Both long sounds are stopped before the screen
        // changes.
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
        nextButtonTexture = game.getAssetManager().get("menu/nextround.png");
        nextButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextButtonTexture)));

        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Navigation happens only if the button reads as checked at release, and the
                // ImageButton's own click handling sets that state.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw28(game));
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
        spawnTimer = 0f;
        // This gives one balloon per 0.95 s of accumulated time.
        spawnInterval = 0.95f;
    }

    @Override
    public void update(float delta) {
        // The Android back key, caught in show, does the same as the back button.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }
        // once the car is complete, keep spawning balloons
        if (flaglist.size() == toyNames.length) {
            spawnTimer += delta;
            // Once 21 balloons have spawned, this branch is skipped for good. Frames of 0.5 s give
            // a timer of 0.5, then 1.0, which spawns a balloon and leaves 0.05, then 0.55, then
            // 1.05, which spawns and leaves 0.10.
            if (baloonlist.size < 21) {
                if (spawnTimer > spawnInterval) {
                    // Subtracting instead of zeroing keeps the average rate at one balloon per
                    // 0.95 s.
                    spawnTimer -= spawnInterval;
                    final BubbleActor bubble = new BubbleActor(game);
                    bubble.addListener(new InputListener() {
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // A tapped balloon leaves the stage but stays in baloonlist, so it
                            // still counts toward the limit of 21.
                            bubble.remove();
                            drop.play(VOLUME);
                            return true;
                        }
                    });
                    baloonlist.add(bubble);
                    mainStage.addActor(bubble);
                }
                // Any stage actor whose x passes w or whose y passes h is removed, not only
                // balloons, and this runs only while fewer than 21 balloons have spawned.
                for (Actor actor : mainStage.getActors()) {
                    if (actor.getX() > w || actor.getY() > h) actor.remove();
                }
            }
        }
    }

    /**
     * Actors are torn down first, then the atlas is released, and the stage is disposed last.
     */
    public void dispose() {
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
        // Releases the atlas that show loaded with finishLoading.
        game.getAssetManager().unload("1slide/27atlas.atlas");
        mainStage.dispose();
    }

    /**
     * Builds one listener per draggable piece and closes over it. The grab offsets and start point
     * are stored on the piece itself, so each piece keeps its own drag state.
     */
    InputListener generateToyInput(final CarCorrect toy) {
        return new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false for a placed piece means this listener gets no drag or up
                // events, so a snapped piece can't be moved again.
                if (!toy.dragable) return false;
                // x and y are local to the piece, so this is the grab point inside it. The stage
                // coordinates are kept so a wrong drop can send the piece back.
                toy.offsetY = y;
                toy.offsetX = x;
                toy.originalX = event.getStageX();
                toy.originalY = event.getStageY();
                // The piece is kept inside x from 0 to w minus its width and y from 120 to h minus
                // its height. The same clamp is repeated after every drag step and on drop.
                if (toy.getX() < 0) toy.setX(0);
                if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                if (toy.getY() < 120) toy.setY(120);
                if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                return true;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!toy.dragable) return;
                // If the piece was grabbed at local (30, 40) and the next event reports local (36,
                // 38), moveBy(6, -2) puts the grab point back under the finger.
                toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                toy.addAction(scaleTo(1.0f, 1.0f));
                // Brings the dragged piece in front of the other pieces and the silhouettes.
                toy.toFront();
                if (toy.getX() < 0) toy.setX(0);
                if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                if (toy.getY() < 120) toy.setY(120);
                if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                overSiluette = false;
                for (Siluette siluette : siluetteList) {
                    // Silhouettes are checked in list order. The first overlapping one with a
                    // matching index takes the piece, and an overlap with a non-matching one only
                    // sets overSiluette before the loop continues.
                    if (toy.overlaps(siluette, false)) {
                        overSiluette = true;
                        toy.toFront();
                        toy.addAction(scaleTo(1.0f, 1.0f));
                        if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                            // Both origins are centres from setOriginCenter, so the piece's centre
                            // lands on the silhouette's centre. A silhouette at x 315 with origin
                            // 50 and a piece with origin 40 give 315 + 50 - 40 = 325, so both
                            // centres sit at 365.
                            float destinationX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                            float destinationY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                            // Dragging is turned off before the 0.2 s snap starts, so a new touch
                            // can't take the piece while it moves.
                            toy.dragable = false;
                            click.play(1.0f);
                            toy.addAction(moveTo(destinationX, destinationY, 0.2f));
                            siluette.addToy(toy);
                            flaglist.add(toy);
                            star = new AnimatedActor();
                            // Twelve frames at 0.17 s each play once.
                            String[] starframelist = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                            frames = new TextureRegion[starframelist.length];
                            for (int i = 0; i < starframelist.length; i++) {
                                frames[i] = stars.findRegion(starframelist[i]);
                            }
                            framesArray = new Array<TextureRegion>(frames);
                            animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                            star.setAnimation(animation);
                            // The star is matched to its spot by identity against toyList order,
                            // and these coordinates repeat the silhouette positions.
                            if (toy == toyList.get(0)) star.setPosition(537, 310);
                            if (toy == toyList.get(1)) star.setPosition(315, 256);
                            if (toy == toyList.get(2)) star.setPosition(433, 257);
                            if (toy == toyList.get(3)) star.setPosition(548, 358);
                            if (toy == toyList.get(4)) star.setPosition(583, 257);
                            star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                            star.setOriginCenter();
                            star.setRectangleBoundary();
                            // The star is removed once its single play of 2.04 s ends.
                            star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
                            mainStage.addActor(star);
                            star.toFront();
                            // The placed piece grows to 1.1 and back over 0.4 s as confirmation.
                            toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1.0f, 1.0f, 0.2f)));
                            // On the fifth placement, every piece and silhouette fades out and the
                            // car appears with a 0.5 s grow and a 0.5 s shrink. update reads the
                            // same flaglist count and starts spawning balloons.
                            if (flaglist.size() == toyNames.length) {
                                for (CarActor placed : toyList) {
                                    placed.addAction(alpha(0));
                                }
                                for (Siluette shape : siluetteList) {
                                    shape.addAction(alpha(0));
                                }
                                car.addAction(sequence(alpha(1), scaleTo(1.05f, 1.05f, 0.5f), scaleTo(1.0f, 1.0f, 0.5f)));
                                carvoice.play(VOLUME);
                            }
                            // Leaving here keeps the return-and-clamp code below from undoing the
                            // snap.
                            return;
                        }
                    }
                }
                // A piece dropped on a wrong silhouette glides back in 0.2 s to the grab's stage
                // point minus the grab offset, which is where the piece sat at touchDown. A piece
                // dropped on empty space stays where it was released.
                if (overSiluette) {
                    toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                    toy.addAction(scaleTo(1.0f, 1.0f));
                }
                // Re-applies the same bounds after the drop so a released piece ends on screen
                // above the bottom strip.
                if (toy.getX() < 0) toy.setX(0);
                if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                if (toy.getY() < 120) toy.setY(120);
                if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
            }
        };
    }
}
