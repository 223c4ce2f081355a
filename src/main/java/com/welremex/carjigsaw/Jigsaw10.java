/*
 * Runs one jigsaw round. show loads the round's atlas and builds the stage in draw order:
 * background, a hidden car, five silhouettes, then for each piece a display copy and a draggable
 * copy, then the bottom strip and the buttons. The display copy plays a short slide-out animation,
 * and the draggable copy then appears where that animation ends. The drag listeners keep pieces on
 * screen. On release a piece snaps into its matching silhouette and is recorded in flaglist. Once
 * flaglist holds every piece, the pieces and silhouettes fade, the car is shown, and update starts
 * spawning tappable bubbles on a timer. dispose destroys the actors and unloads the atlas.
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

/**
 * Puzzle screen: five pieces ("a11".."a15") are dragged onto silhouettes ("b11".."b15"). A piece
 * snaps in only when its getToyIndex equals the silhouette's getSiluetteIndex. Once all five are
 * placed, the car fades in and bubbles start to spawn.
 */
public class Jigsaw10 extends BaseScreen {
    private final BehappyCarsJigsaw game;
    private ImageButton back,next;
    private Texture backTexture, nextTexture;
    private TextureRegion toyRegion, carRegion;
    private TextureAtlas atlas;
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;
    private Sound click,shake, carvoice, ovazii, drop;
    /**
     * Volume used for the car voice, the bubble pop and the button clicks.
     */
    float VOLUME = 1.0f;
    private CarActor present0,background,car,comm;
    private Texture backgroundTexture;
    private Animation<TextureRegion> animation;
    private Array<TextureRegion> framesArray;
    private TextureRegion [] frames;
    /**
     * Draggable pieces in toyNames order, so a piece's list position is its slot index for the
     * star placement in touchUp.
     */
    private ArrayList<CarCorrect> toyList;
    /**
     * Each piece is added once, when it snaps in, because it stops accepting touches afterwards.
     */
    private ArrayList<CarCorrect> flaglist;
    private Siluette siluette;
    private ArrayList<Siluette> siluetteList;
    private CarActor carpresent;
    private TextureRegion siluetteRegion;
    private String[] toyNames;
    private AnimatedActor present;
    /**
     * A field serves as the loop counter in show. The listeners capture the final toy local rather
     * than reading this value.
     */
    int index;
    /**
     * Shared by all five piece listeners and reset at the start of every release.
     */
    boolean overSiluette;
    private AnimatedActor star;
    private Animation<TextureRegion> animation2;
    private Array<TextureRegion> framesArray2;
    private TextureRegion [] frames2;
    private OrthographicCamera camera;
    /**
     * spawnTimer accumulates frame time toward spawnInterval, which is the number of seconds
     * between bubble spawns.
     */
    private float spawnTimer,spawnInterval;
    /**
     * Bubbles are added here and never taken out, so its size counts every spawn, and update's cap
     * of 21 limits the total for the whole round.
     */
    private Array baloonlist;

    public Jigsaw10(final BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading blocks until this atlas is ready, so the atlas get further down succeeds.
        // The sounds, textures and menu atlases fetched in show are not loaded here, so they must
        // already be in the asset manager, or get throws.
        game.getAssetManager().load("1slide/10atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // The world is h units tall, and its width keeps the viewWidth:viewHeight ratio, so layout
        // coordinates stay the same on any screen shape.
        mainStage = new Stage(new FitViewport(h*viewWidth/viewHeight,h));

        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps Android from handling the key itself, so update can detect it and
        // return to the menu.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/fura.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");
        baloonlist = new Array();

        background = new CarActor();
        backgroundTexture =game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280f, 640f);
        // The background starts at y 80, leaving room for the 80-unit strip drawn at the bottom.
        background.setPosition(0, 80f);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/10atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(),car.getHeight());
        // The car is centred in the world using w and h.
        car.setPosition(w/2-car.getWidth()/2,h/2-car.getHeight()/2);
        // The zero-alpha action hides the car until the completion branch in touchUp fades it back
        // in.
        car.addAction(alpha(0f));
        mainStage.addActor(car);

        String[] siluetteNames = {"b11","b12","b13","b14","b15"};
        siluetteList = new ArrayList<>();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion =atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            // The centred origin is what the snap calculation in touchUp uses to line up centres.
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // These five positions reappear as the display copies' start points and as the star
            // positions in touchUp. All three tables must stay in step.
            if (i == 0) {
                siluette.setPosition(543, 143);


            }
            if (i == 1) {
                siluette.setPosition(394, 157);

            }
            if (i == 2) {
                siluette.setPosition(401, 351);

            }
            if (i == 3) {
                siluette.setPosition(697, 142);

            }
            if (i == 4) {
                siluette.setPosition(631, 296);

            }
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }

        toyNames = new String[]{"a11","a12","a13","a14","a15"};
        flaglist = new ArrayList<>();
        toyList = new ArrayList<>();
        for (index = 0; index < toyNames.length; index++) {
            // Both copies share one region. Only toy gets a listener; correct1 is just the
            // animated copy.
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            final CarCorrect correct1 = new CarCorrect(toyNames[index]);

            toyRegion =atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correct1.setTexture(toyRegion);
            correct1.setSize(correct1.getWidth(), correct1.getHeight());
            correct1.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();
            // Each display copy starts exactly on its own silhouette.
            if (index == 0) {
                correct1.setPosition(543, 143);
            }
            if (index == 1) {
                correct1.setPosition(394, 157);
            }
            if (index == 2) {
                correct1.setPosition(401, 351);
            }
            if (index == 3) {
                correct1.setPosition(697, 142);
            }
            if (index == 4) {
                correct1.setPosition(631, 296);
            }

            // The display copy holds in place for 0.8 s, slides for 0.8 s to the piece's start
            // point, nudges 20 units and returns (0.1 s + 0.2 s), then disappears. The whole
            // sequence lasts 1.9 s.
            if( index == 0) {
                correct1.addAction(sequence(moveTo(543, 143, 0.8f), moveTo(998, 120, 0.8f), moveTo(978, 120, 0.1f),
                        moveTo(998, 120, 0.2f), alpha(0)));
            }
            if( index == 1){
                correct1.addAction(sequence(moveTo(394, 157, 0.8f), moveTo(0, 120, 0.8f), moveTo(20, 120, 0.1f),
                        moveTo(0, 120, 0.2f), alpha(0)));
            }
            if( index == 2){
                correct1.addAction(sequence(moveTo(401, 351, 0.8f), moveTo(5, 481, 0.8f), moveTo(25, 481, 0.1f),
                        moveTo(5, 481, 0.2f), alpha(0)));
            }
            if( index == 3) {
                correct1.addAction(sequence(moveTo(697, 142, 0.8f), moveTo(819, 560, 0.8f), moveTo(819, 540, 0.1f),
                        moveTo(819, 560, 0.2f), alpha(0)));
            }
            if (index == 4) {
                correct1.addAction(sequence(moveTo(631, 296, 0.8f), moveTo(1121, 304, 0.8f), moveTo(1101, 304, 0.1f),
                        moveTo(1121, 304, 0.2f), alpha(0)));
            }
            // The piece stays invisible while a 1.81 s move far outside the view acts as a wait.
            // It then jumps to the same end point as its display copy and becomes visible, so it
            // seems to take over from the copy.
            if (index == 0) {
                toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(998, 120), alpha(1f)));
            }
            if (index == 1) {
                toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(0, 120), alpha(1f)));
            }
            if (index == 2) {
                toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(5, 481), alpha(1f)));
            }
            if (index == 3) {
                toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(819, 560), alpha(1f)));
            }
            if (index == 4) {
                toy.addAction(sequence(alpha(0f), moveTo(509, 1591, 1.81f), moveTo(1121, 304), alpha(1f)));
            }
            toy.setRectangleBoundary();
            correct1.setRectangleBoundary();
            // The list order must match toyNames, because touchUp finds a piece's star position by
            // its index here.
            toyList.add(toy);
            toy.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false stops scene2d from sending this touch's drag and release to
                    // the listener, so snapped pieces ignore the player.
                    if (!toy.dragable) return false;
                    // The offset is the grab point in actor-local coordinates, and original is the
                    // same point in stage coordinates. Their difference is the piece's corner at
                    // grab time: a grab at local (30,20) that is stage (530,320) gives (500,300),
                    // which is where a rejected drop returns to.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // The piece is clamped so x stays within 0..w-width and y within
                    // 120..h-height.
                    if (toy.getX() < 0f) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;
                    // x and y are local here, so moving by their change from the grab offset keeps
                    // the grabbed spot under the finger. A grab at local x 30 that is now at 42
                    // moves the piece 12 units.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(scaleTo(1f, 1f));
                    toy.toFront();
                    if (toy.getX() < 0f) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    // overSiluette records whether the drop landed on any silhouette at all.
                    overSiluette = false;
                    // Silhouettes are checked in list order. Overlapping a wrong one only sets
                    // overSiluette and the loop keeps looking, while the first matching overlap
                    // snaps the piece and returns.
                    for (final Siluette siluette : siluetteList){
                        if (toy.overlaps(siluette, false)){
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(scaleTo(1f,1f));
                            if(toy.getToyIndex() == siluette.getSiluetteIndex()){
                                // The snap aligns the two origins, which are centred, and so
                                // aligns the centres. A silhouette at x 543 with origin 50 and a
                                // piece with origin 40 give x 553.
                                final float correct = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                final float correctY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                // Turning off dragging makes touchDown reject this piece from now
                                // on, which is also what keeps it out of flaglist a second time.
                                toy.dragable = false;
                                click.play(1f);
                                toy.addAction(moveTo(correct,correctY,0.2f));
                                siluette.addToy(toy);
                                // flaglist counts placed pieces. The puzzle is complete when its
                                // size reaches toyNames.length (5).
                                flaglist.add(toy);

                                // A fresh 12-frame star animation is built for each placement. At
                                // 0.17 s a frame it lasts about 2.04 s, and the delay then removes
                                // the star when it finishes.
                                star = new AnimatedActor();
                                String[] cc = {"0","1","2","3","4","5","6","7","8","9","10","11"};
                                frames = new TextureRegion[12];
                                for(int i = 0; i < cc.length; i++){
                                    frames[i] = stars.findRegion(cc [i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);

                                // The star is placed by the piece's position in toyList, reusing
                                // that slot's silhouette coordinates.
                                if (toy == toyList.get(0) ) star.setPosition(543, 143);
                                if (toy == toyList.get(1) ) star.setPosition(394, 157);
                                if (toy == toyList.get(2) ) star.setPosition(401, 351);
                                if (toy == toyList.get(3) ) star.setPosition(697, 142);
                                if (toy == toyList.get(4) ) star.setPosition(631, 296);

                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                // This bounce runs alongside the 0.2 s snap move, because actions
                                // added separately run at the same time.
                                toy.addAction(sequence(scaleTo(1.1f,1.1f, 0.2f), scaleTo(1f,1f, 0.2f)));

                                // Completion is reached only when all five distinct pieces have
                                // snapped in.
                                if(flaglist.size() == toyNames.length) {
                                    for (CarActor carActor : toyList){
                                        carActor.addAction(alpha(0f));
                                    }
                                    for (Siluette siluette1 : siluetteList){
                                        siluette1.addAction(alpha(0f));
                                    }
                                    // alpha(1f) with no duration shows the car at once, and it
                                    // then pulses to 1.05 scale and back over one second.
                                    car.addAction(sequence(alpha(1f),scaleTo(1.05f,1.05f,0.5f),scaleTo(1f,1f,0.5f)));
                                    carvoice.play(VOLUME);
                                }
                                // Returning here skips the snap-back and clamping below, which
                                // would otherwise fight the snap move.
                                return;
                            }
                        }
                    }

                    // A drop on a wrong silhouette sends the piece back to its grab position over
                    // 0.2 s. A drop on empty space leaves it where it was released.
                    if(overSiluette){
                        toy.addAction(moveTo(toy.originalX-toy.offsetX,toy.originalY-toy.offsetY, 0.2f));//back
                        toy.addAction(scaleTo(1f,1f));
                    }
                    // The clamps apply to the current position only. A snap-back action already
                    // started still moves toward its own target.
                    if (toy.getX() < 0f)
                        toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120)
                        toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                }

            });
            // The display copy is added first so the draggable piece draws over it.
            mainStage.addActor(correct1);
            mainStage.addActor(toy);
        }



        // The strip is added after the pieces, so it draws over any piece that overlaps the bottom
        // 80 units.
        comm = new CarActor();
        comm.setTexture((Texture)game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The click plays on press, and the screen changes on release.
                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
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
        next.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The switch depends on the button's checked state, which Button toggles through
                // its own click handling, not only on this release.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw11(game));
                }

            }
        });
        mainStage.addActor(next);
        game.adsController.showAds(true);



        camera = new OrthographicCamera();
        // The camera is given the same world size as the stage's viewport.
        camera.setToOrtho(false, h*viewWidth/viewHeight,h);
        spawnTimer = 0;
        // A bubble spawns every 0.95 s once the round is complete.
        spawnInterval = 0.95f;
    }

    @Override
    public void update(float deltatime) {
        // This check works because BACK is caught in show.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }

        // Spawning and the off-screen cleanup below run only after completion and while fewer than
        // 21 bubbles have been spawned. After the 21st spawn, both stop.
        if (flaglist.size() == toyNames.length &&  baloonlist.size < 21)  {
            spawnTimer += deltatime;
            if (spawnTimer > spawnInterval) {
                // Subtracting instead of zeroing keeps the leftover time: a timer at 0.98 becomes
                // 0.03. At most one bubble spawns per frame, even after a long frame.
                spawnTimer -= spawnInterval;
                final BubbleActor b = new BubbleActor(game);
                b.addListener(new InputListener(){

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Tapping a bubble removes it from the stage and plays the pop. It stays
                        // counted in baloonlist.
                        b.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });
                baloonlist.add(b);
                mainStage.addActor(b);

            }

            // Every stage actor, not only bubbles, is removed once its corner passes the right
            // edge w or the top edge h. Actors leaving through the left or bottom are kept.
            for (Actor actor : mainStage.getActors()) {
                if (actor.getX()>w || actor.getY()> h){
                    actor.remove();
                }
            }
        }

    }

    @Override
    public void dispose() {
        background.destroy();
        back.remove();
        for (CarCorrect correct : toyList) {
            correct.destroy();
        }
        toyList.clear();
        for (Siluette silu : siluetteList) {
            silu.destroy();
        }
        siluetteList.clear();
        // flaglist holds the same piece objects as toyList, so these are pieces that have already
        // been visited above.
        for (CarCorrect correct : flaglist) {
            correct.destroy();
        }
        flaglist.clear();
        // This unloads the atlas that show loaded. The shared sounds and menu assets stay loaded.
        game.getAssetManager().unload("1slide/10atlas.atlas");
        mainStage.dispose();
    }
}
