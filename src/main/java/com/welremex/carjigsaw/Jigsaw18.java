/*
 * Runs one car jigsaw level on a scene2d stage. show() loads the level atlas, then builds the
 * background, five silhouettes at fixed spots, five draggable pieces each paired with a circle
 * copy, the hidden whole car, and the back and next buttons. Each circle copy starts on its
 * silhouette and slides to a parking spot, while the real piece waits invisible and then appears
 * there for the player to drag back. A piece's touchUp listener snaps correct drops, records them
 * in flaglist and, once all five are placed, swaps the puzzle for the car. After that, update()
 * spawns tappable balloons, and dispose() destroys the actors and unloads the level atlas.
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

public class Jigsaw18 extends BaseScreen {
    /**
     * Volume used for most sound plays on this screen; the snap click passes a literal 1f instead.
     */
    float VOLUME = 1f;
    private final BehappyCarsJigsaw game;
    /**
     * Loop counter for the piece loop in show(). Because it is a field, it holds 5 once the loop
     * ends, so the piece listeners never read it.
     */
    int index;
    /**
     * Set in a piece's touchUp when the dropped piece overlaps any silhouette; it decides whether
     * a wrong drop is sent back.
     */
    boolean overSiluette;

    private ArrayList<Siluette> siluetteList;

    private ArrayList<CarCorrect> toyList;

    /**
     * Pieces already snapped onto their silhouette. When its size reaches the length of toyNames,
     * the puzzle is complete. A snapped piece becomes undraggable, so no piece is ever added
     * twice.
     */
    private ArrayList<CarCorrect> flaglist;

    private String[] toyNames;

    private OrthographicCamera camera;

    private Texture backTexture;

    private Texture nextTexture;

    private ImageButton back;

    private ImageButton next;

    private CarActor background;

    private Texture backgroundTexture;

    private CarActor comm;

    private TextureAtlas atlas;

    private TextureAtlas stars;

    private TextureAtlas presentAtlas;

    private AnimatedActor present;

    private CarActor present0;

    private CarActor carpresent;

    /**
     * Every balloon spawned after completion. Entries are never removed, so the size also counts
     * popped balloons and caps spawning at 21 in total.
     */
    private Array baloonlist;

    private Siluette siluette;

    private CarActor car;

    private Sound shake;

    private Sound click;

    private Sound ovazii;

    private Sound carvoice;

    private Sound drop;

    private TextureRegion[] frames;

    private TextureRegion[] frames2;

    private TextureRegion siluetteRegion;

    private TextureRegion toyRegion;

    private TextureRegion carRegion;

    private AnimatedActor star;

    private Animation animation;

    private Animation animation2;

    private Array<TextureRegion> framesArray;

    private Array<TextureRegion> framesArray2;
    /**
     * Seconds between balloon spawns, set to 0.95 in show().
     */
    private float spawnInterval;
    /**
     * Time built up toward the next balloon; it keeps the remainder after each spawn.
     */
    private float spawnTimer;


    public Jigsaw18(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        // create() runs once here, while show() builds the stage when the screen is shown.
        create();
    }

    @Override
    public void show() {

        // The level atlas is loaded synchronously because it is fetched just below. The sounds,
        // textures and other atlases are only fetched with get, so they must already be loaded in
        // the shared AssetManager.
        game.getAssetManager().load("1slide/18atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // A world width of viewWidth * h / viewHeight keeps the viewWidth:viewHeight aspect ratio
        // at a world height of h.
        mainStage = new Stage(new FitViewport(viewWidth * h / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching the Android back key stops it from leaving the app, so update() can handle it
        // by returning to the menu.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);


        click = game.getAssetManager().get("sounds/hlop.ogg", Sound.class);
        ovazii = game.getAssetManager().get("sounds/ending.ogg", Sound.class);
        shake = game.getAssetManager().get("sounds/shake.ogg", Sound.class);
        carvoice = game.getAssetManager().get("sounds/beeb.ogg", Sound.class);
        drop = game.getAssetManager().get("sounds/balloon1.ogg", Sound.class);

        baloonlist = new Array<BubbleActor>();

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png", Texture.class);
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        // The background starts at y 80, above the 80-high strip where comm is drawn at y 0.
        background.setPosition(0, 80);
        mainStage.addActor(background);


        // Texture Atlas is a collection of small textures usually arranged on one big page. For more information please see the LibGDX documentation.
        atlas = game.getAssetManager().get("1slide/18atlas.atlas", TextureAtlas.class);
        stars = game.getAssetManager().get("menu/stars.atlas", TextureAtlas.class);
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas", TextureAtlas.class);

        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        // The car is centred on (w/2, h/2) and stays fully transparent until the puzzle is
        // complete.
        car.setPosition(w / 2f - car.getWidth() / 2f, h / 2f - car.getHeight() / 2f);
        car.addAction(Actions.alpha(0f));
        mainStage.addActor(car);

        // Order matters: the i-th position here is reused for the i-th piece's circle copy and for
        // its star.
        String[] siluetteNames = new String[]{"b11", "b12", "b13", "b14", "b15"};
        siluetteList = new ArrayList<Siluette>();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            if (i == 0)
                siluette.setPosition(447, 209);
            if (i == 1)
                siluette.setPosition(310, 209);
            if (i == 2)
                siluette.setPosition(610, 198);
            if (i == 3)
                siluette.setPosition(429, 361);
            if (i == 4)
                siluette.setPosition(794, 221);
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }

        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();
        for (index = 0; index < toyNames.length; index++) {
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            // A second actor that shares the piece's region. It shows the piece on its silhouette
            // at the start, then slides away and fades. It gets no listener.
            CarCorrect circle = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            circle.setTexture(toyRegion);
            circle.setSize(circle.getWidth(), circle.getHeight());
            circle.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();
            if (index == 0)
                circle.setPosition(447, 209);
            if (index == 1)
                circle.setPosition(310, 209);
            if (index == 2)
                circle.setPosition(610, 198);
            if (index == 3)
                circle.setPosition(429, 361);
            if (index == 4)
                circle.setPosition(794, 221);
            // Each sequence holds 0.8 s (a move to its own spot), slides 0.8 s to the parking
            // spot, nudges 20 units inward for 0.1 s, returns in 0.2 s, then hides, 1.9 s in all.
            // For index 0 that is (447,209) to (1069,120) to (1049,120) and back to (1069,120).
            if (index == 0)
                circle.addAction(Actions.sequence(Actions.moveTo(447, 209, 0.8f), Actions.moveTo(1069, 120, 0.8f), Actions.moveTo(1069 - 20, 120, 0.1f), Actions.moveTo(1069, 120, 0.2f), Actions.alpha(0f)));
            if (index == 1)
                circle.addAction(Actions.sequence(Actions.moveTo(310, 209, 0.8f), Actions.moveTo(0, 120, 0.8f), Actions.moveTo(0 + 20, 120, 0.1f), Actions.moveTo(0, 120, 0.2f), Actions.alpha(0f)));
            if (index == 2)
                circle.addAction(Actions.sequence(Actions.moveTo(610, 198, 0.8f), Actions.moveTo(660, 536, 0.8f), Actions.moveTo(660, 536 - 20, 0.1f), Actions.moveTo(660, 536, 0.2f), Actions.alpha(0f)));
            if (index == 3)
                circle.addAction(Actions.sequence(Actions.moveTo(429, 361, 0.8f), Actions.moveTo(0, 559, 0.8f), Actions.moveTo(0 + 20, 559, 0.1f), Actions.moveTo(0, 559, 0.2f), Actions.alpha(0f)));
            if (index == 4)
                circle.addAction(Actions.sequence(Actions.moveTo(794, 221, 0.8f), Actions.moveTo(1114, 300, 0.8f), Actions.moveTo(1114 - 20, 300, 0.1f), Actions.moveTo(1114, 300, 0.2f), Actions.alpha(0f)));

            // The real piece stays hidden and spends 1.81 s on an off-screen move to (509,1591)
            // that acts as a timer. It then jumps to the same parking spot and shows, appearing
            // just before its circle copy vanishes at 1.9 s.
            if (index == 0)
                toy.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(1069, 120), Actions.alpha(1f)));
            if (index == 1)
                toy.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(0, 120), Actions.alpha(1f)));
            if (index == 2)
                toy.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(660, 536), Actions.alpha(1f)));
            if (index == 3)
                toy.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(0, 559), Actions.alpha(1f)));
            if (index == 4)
                toy.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveTo(509, 1591, 1.81f), Actions.moveTo(1114, 300), Actions.alpha(1f)));

            toy.setRectangleBoundary();
            circle.setRectangleBoundary();
            toyList.add(toy);


            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                    // Snapped pieces have dragable false. Returning false refuses the touch, so no
                    // drag or touchUp follows for them.
                    if (toy.dragable == false)
                        return false;
                    // The offsets are the touch point in the piece's local coordinates, and the
                    // originals are stage coordinates. In touchUp, originalX - offsetX gives back
                    // the piece's x at the moment it was grabbed.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // The clamp keeps x in [0, w - width] and y in [120, h - height]. For example,
                    // if w is 1280, a 200-wide piece at x 1150 is moved to 1080.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                    return true;
                }

                @Override
                public void touchDragged(final InputEvent event, final float x, final float y, final int pointer) {
                    if (toy.dragable == false)
                        return;
                    // Moving by the gap between the current local touch point and the grabbed
                    // point keeps the same spot of the piece under the finger.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(Actions.scaleTo(1f, 1f));
                    // Brings the dragged piece in front of the other actors so it draws on top.
                    toy.toFront();
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }

                @Override
                public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                    overSiluette = false;
                    for (final Siluette siluette : siluetteList) {
                        // Every silhouette is checked. A mismatch only sets overSiluette, so a
                        // matching silhouette later in the list still snaps the piece.
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1f, 1f));
                            // Snap the piece onto its matching silhouette
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                    // Aligning origins at the silhouette's position puts the two
                                    // centres together, since both had setOriginCenter. For
                                    // example, a silhouette at x 447 with originX 60 and a piece
                                    // with originX 55 give newX 452.
                                    float newX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                    float newY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                    // The piece is locked before it is recorded, so later touches
                                    // on it are refused.
                                    toy.dragable = false;
                                    click.play(1f);
                                    toy.addAction(Actions.moveTo(newX, newY, 0.2f));

                                    siluette.addToy(toy);
                                    flaglist.add(toy);

                                    star = new AnimatedActor();
                                    String[] frameNames = new String[]{"0", "1",
                                            "2", "3", "4", "5",
                                            "6", "7", "8", "9",
                                            "10", "11"};
                                    frames = new TextureRegion[frameNames.length];
                                    for (int i = 0; i < frames.length; i++)
                                        frames[i] = stars.findRegion(frameNames[i]);
                                    framesArray = new Array<TextureRegion>(frames);
                                    animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                    star.setAnimation(animation);
                                    // The star's spot is chosen by comparing this piece with the
                                    // toyList entries, because index is already 5 when the
                                    // listener runs. The coordinates follow the silhouette table
                                    // in the same order.
                                    if (toy == toyList.get(0))
                                        star.setPosition(447, 209);
                                    if (toy == toyList.get(1))
                                        star.setPosition(310, 209);
                                    if (toy == toyList.get(2))
                                        star.setPosition(610, 198);
                                    if (toy == toyList.get(3))
                                        star.setPosition(429, 361);
                                    if (toy == toyList.get(4))
                                        star.setPosition(794, 221);
                                    // The star is shrunk to 90 percent of its default size.
                                    star.setSize(star.getWidth() * .9f, star.getHeight() * .9f);
                                    star.setOriginCenter();
                                    star.setRectangleBoundary();
                                    // The star is removed once its single play of 2.04 s ends.
                                    star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                    mainStage.addActor(star);
                                    star.toFront();

                                    // A pop effect: scale to 1.1 over 0.2 s and back over 0.2 s,
                                    // running alongside the 0.2 s snap move.
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                    // All pieces placed: hide the puzzle and reveal the whole car
                                    if (flaglist.size() == toyNames.length) {
                                        // The circle copies already faded out through their own
                                        // sequences, so only the pieces and silhouettes need
                                        // hiding.
                                        for (CarActor toy : toyList)
                                            toy.addAction(Actions.alpha(0f));
                                        for (Siluette siluette2 : siluetteList)
                                            siluette2.addAction(Actions.alpha(0f));
                                        // alpha(1f) with no duration shows the car at once; it
                                        // then pulses to 1.05 and back over 1 s in total.
                                        car.addAction(Actions.sequence(Actions.alpha(1f), Actions.scaleTo(1.05f, 1.05f, 0.5f), Actions.scaleTo(1f, 1f, 0.5f)));
                                        carvoice.play(VOLUME);
                                    }
                                    // Returning skips the send-back and the clamp for the snapped
                                    // piece.
                                    return;
                                }
                        }
                    }
                    if (overSiluette) {
                        // The target is where the piece was when grabbed, before touchDown's
                        // clamp. A drop that overlaps no silhouette leaves the piece where it was
                        // released, clamped below.
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));
                    }

                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }
            });

            mainStage.addActor(circle);
            mainStage.addActor(toy);
        }

        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png", Texture.class);
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {

            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                // touchUp arrives because touchDown returned true. Both sounds are stopped before
                // the screen changes so they do not carry into the menu.
                ovazii.stop();
                carvoice.stop();
                game.setScreen(new MainMenu(game));
            }

            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                click.play(VOLUME);
                return true;
            }
        });

        mainStage.addActor(back);

        nextTexture = game.getAssetManager().get("menu/nextround.png", Texture.class);
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {

            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                // The screen changes only when the button reports that it is checked.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw19(game));
                }
            }

            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(next);


        game.adsController.showAds(true);

        camera = new OrthographicCamera();
        // The camera is sized to the same world as the stage's viewport.
        camera.setToOrtho(false, viewWidth * h / viewHeight, h);
        spawnTimer = 0f;
        spawnInterval = 0.95f;

    }


    @Override
    public void update(float delta) {
        // The Android back key leads to the same result as the back button: sounds stop and the
        // main menu opens.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }
        // Once the puzzle is complete, release balloons and drop actors that left the screen
        if (flaglist.size() == toyNames.length && baloonlist.size < 21) {
            spawnTimer += delta;
            if (spawnTimer > spawnInterval) {
                // Subtracting keeps the overshoot. At 60 fps, 58 frames add up to about 0.967 s, a
                // balloon spawns, and about 0.017 s carries over.
                spawnTimer -= spawnInterval;
                final BubbleActor b = new BubbleActor(game);
                b.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // A tap pops the balloon: it leaves the stage and plays the drop sound,
                        // but stays counted in baloonlist.
                        b.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });
                baloonlist.add(b);
                mainStage.addActor(b);
            }
            for (final Actor actor :
                    mainStage.getActors()) {
                // Any stage actor past the right or top edge is removed, such as balloons that
                // float away. Actors past the left or bottom edge are not checked.
                if (actor.getX() > w || actor.getY() > h) {
                    actor.remove();
                }
            }
        }
    }

    @Override
    public void dispose() {
        background.destroy();
        back.remove();

        // flaglist holds the same piece objects as toyList, so the snapped pieces reach destroy
        // through both loops.
        for (final CarCorrect toy : toyList) {
            toy.destroy();
        }
        toyList.clear();
        for (final Siluette siluette : siluetteList) {
            siluette.destroy();
        }
        siluetteList.clear();
        for (final CarCorrect flag : flaglist) {
            flag.destroy();
        }
        flaglist.clear();
        // Only the level atlas loaded in show() is unloaded; the shared sounds, textures and menu
        // atlases stay in the AssetManager.
        game.getAssetManager().unload("1slide/18atlas.atlas");
        mainStage.dispose();
    }
}
