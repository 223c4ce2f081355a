/*
 * Runs one drag-and-drop jigsaw round: five pieces first appear in their final spots, slide out to
 * start spots, and must be dragged back onto matching silhouettes. show loads this round's atlas,
 * builds the stage and wires every actor, while each piece's InputListener does the matching when
 * the piece is released. Correctly placed pieces collect in flaglist. When its size reaches the
 * number of piece names, pieces and silhouettes vanish, the whole car fades in, and update starts
 * spawning tappable balloons. The back and next buttons and the hardware Back key stop sounds and
 * switch screens, and dispose releases the actors and the round's atlas.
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

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Jigsaw23 extends BaseScreen {

    private TextureAtlas atlas;
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;

    private ImageButton back,next;
    private CarActor background, present0;
    private CarActor comm;
    private TextureRegion carRegion, siluetteRegion, toyRegion;

    /**
     * Balloons spawned after completion. Entries are never removed here, so its size counts every
     * balloon spawned, popped or not.
     */
    private Array baloonlist;

    /**
     * Rebuilt on every correct drop from the twelve star regions.
     */
    private TextureRegion[] frames, frames2;
    private Array<TextureRegion> framesArray, framesArray2;
    private Animation animation, animation2;

    private Texture backTexture, backgroundTexture, nextTexture;
    private Sound click,ovazii,drop,carvoice,shake;


    private OrthographicCamera camera;

    private final BehappyCarsJigsaw game;

    private AnimatedActor star,present;

    /**
     * Set during touchUp when the dropped piece overlaps any silhouette. It decides whether a
     * wrong drop springs back.
     */
    boolean overSiluette;
    /**
     * Loop counter for the piece-building loop in show. After show it holds the piece count.
     */
    int  index;

    float VOLUME = 1.0f;

    private String[] toyNames;

    /**
     * toyList holds the draggable pieces in name order, so entry i belongs to slot i. flaglist
     * gains each piece as it is correctly placed, and its size is the completion test.
     */
    private ArrayList<CarCorrect> toyList,flaglist;
    /**
     * Silhouettes in the same b11..b15 order as the pieces, so positions correspond to piece
     * slots.
     */
    private ArrayList<Siluette> siluetteList;

    private Siluette siluette;
    private CarActor car,carpresent;
    /**
     * Seconds collected toward the next balloon, and the gap between balloons. Both are set in
     * show and used only after every piece is placed.
     */
    private float spawnTimer;
    private float spawnInterval;

    public Jigsaw23(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading blocks until this round's atlas is ready, because the findRegion calls
        // below need it at once. The sounds, background and menu atlases are fetched with get,
        // which throws unless they were already loaded.
        game.getAssetManager().load("1slide/23atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // The viewport keeps height h and derives its width from the viewWidth/viewHeight ratio,
        // so all the fixed coordinates below are in this stage space.
        mainStage = new Stage(new FitViewport(h*viewWidth/viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps the system from acting on the key, so update can handle it itself.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/fura_signal3.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");
        baloonlist = new Array();
        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280,640);
        // The background starts at y 80, directly above the 80-pixel bar added later at the
        // origin.
        background.setPosition(0,80);
        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/23atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(),car.getHeight());
        // The finished car is centered and made transparent at once. It is revealed only when all
        // pieces are placed.
        car.setPosition(w/2f - car.getWidth()/2f,h/2f - car.getHeight()/2f);
        car.addAction(alpha(0f));
        mainStage.addActor(car);


        // Silhouette i sits at the same coordinates as assembled piece i below and as star i in
        // touchUp. All three sets of five positions must change together.
        String[] siluetteNames = {"b11","b12","b13","b14","b15"};
        siluetteList = new ArrayList<Siluette>();
        for (int i = 0; i < 5; i++) {

            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

            if (i == 0) {
                siluette.setPosition(321,165);
            }
            if (i == 1) {
                siluette.setPosition(349,253);
            }
            if (i == 2) {
                siluette.setPosition(575,412);
            }
            if (i == 3) {
                siluette.setPosition(574,210);
            }
            if (i == 4) {
                siluette.setPosition(667,296);
            }

            siluetteList.add(siluette);

            mainStage.addActor(siluette);
        }

        // Each name produces two actors. correct shows the piece assembled and then animates away.
        // toy is the draggable copy the player moves back.
        toyNames = new String[]{"a11","a12","a13","a14","a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();
        for (index = 0; index < toyNames.length; index++ ) {
            CarCorrect toy = new CarCorrect(toyNames[index]);
            CarCorrect correct = new CarCorrect(toyNames[index]);

            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            correct.setTexture(toyRegion);
            correct.setSize(correct.getWidth(),correct.getHeight());
            correct.setOriginCenter();

            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(),toy.getHeight());
            toy.setOriginCenter();

            if (index == 0) {
                correct.setPosition(321,165);
            }
            if (index == 1) {
                correct.setPosition(349,253);
            }
            if (index == 2) {
                correct.setPosition(575,412);
            }
            if (index == 3) {
                correct.setPosition(574,210);
            }
            if (index == 4) {
                correct.setPosition(667,296);
            }
            // The assembled piece slides out to its start spot, shakes and fades away
            if (index == 0) {
                // Timing for piece 0: the piece holds in place for 0.8 s, slides to (0,120) in 0.8
                // s, nudges to x 20 in 0.1 s and returns in 0.2 s. It then vanishes 1.9 s in,
                // exactly where its draggable copy will sit.
                correct.addAction(sequence(moveTo(321,165,0.8f),moveTo(0,120,0.8f),moveTo(20,120,0.1f),
                        moveTo(0,120,0.2f),alpha(0)));
            }
            if (index == 1) {
                correct.addAction(sequence(moveTo(349,253,0.8f),moveTo(0,434,0.8f),moveTo(20,434,0.1f),
                        moveTo(0,434,0.2f),alpha(0)));
            }
            if (index == 2) {
                correct.addAction(sequence(moveTo(575,412,0.8f),moveTo(446,581,0.8f),moveTo(446,561,0.1f),
                        moveTo(446,581,0.2f),alpha(0)));
            }
            if (index == 3) {
                correct.addAction(sequence(moveTo(574,210,0.8f),moveTo(851,120,0.8f),moveTo(831,120,0.1f),
                        moveTo(851,120,0.2f),alpha(0)));
            }
            if (index == 4) {
                correct.addAction(sequence(moveTo(667,296,0.8f),moveTo(1046,370,0.8f),moveTo(1026,370,0.1f),
                        moveTo(1046,370,0.2f),alpha(0)));
            }

            // The draggable piece stays hidden until the intro finishes, then appears at the start spot
            if (index == 0) {
                // The 1.81 s move happens while the piece is invisible and acts only as a delay.
                // The instant moveTo then puts it at the spot its assembled copy slides to, and
                // only then does it become visible.
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(0,120)  , alpha(1) ));
            }
            if (index == 1) {
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(0,434)  , alpha(1) ));
            }
            if (index == 2) {
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(446,581) , alpha(1) ));
            }
            if (index == 3) {
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(851,120)  , alpha(1) ));
            }
            if (index == 4) {
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(1046,370)  , alpha(1) ));
            }

            toy.setRectangleBoundary();
            correct.setRectangleBoundary();

            // Only toy enters toyList. The star placement in touchUp finds the slot by identity
            // against this list.
            toyList.add(toy);


            toy.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Returning false for a placed piece means the stage sends it no drag or up
                    // events, so a snapped piece cannot be moved again.
                    if (!toy.dragable)
                        return false;

                    // offsetX and offsetY are the grab point inside the piece in its own
                    // coordinates. originalX and originalY are that same point in stage
                    // coordinates, used later to send a wrong drop back.
                    toy.offsetY = y;
                    toy.offsetX = x;

                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // The clamp keeps the piece between 0 and w horizontally and between 120 and h
                    // vertically, above the bottom bar. The same clamp is repeated after each drag
                    // step and on release.
                    if (toy.getX() < 0)
                        toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120)
                        toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                    return true;
                }

                public void touchDragged(InputEvent event, float x, float y, int pointer) {

                    if (!toy.dragable) return;

                    // x and y are local to the piece, so moving by their difference from the grab
                    // offset keeps the grabbed point under the finger. For example, grabbing at
                    // (20,30) and then receiving (25,28) moves the piece by (5,-2). toFront below
                    // then draws it over every other actor.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);

                    toy.addAction(scaleTo(1, 1));
                    toy.toFront();
                    if (toy.getX() < 0)
                        toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120)
                        toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    overSiluette = false;

                    // Every overlapped silhouette is checked, so a piece touching both a wrong
                    // silhouette and its own still snaps to its own. The first match returns at
                    // once.
                    for (Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {

                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(scaleTo(1, 1));


                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // Both origins are centered, so this puts the piece's center on
                                // the silhouette's center. With a 100 by 80 silhouette at
                                // (321,165) and a piece of the same size, the target is 50 - 50 +
                                // 321 = 321 and 40 - 40 + 165 = 165.
                                float moveToX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float moveToY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();

                                toy.dragable = false;
                                click.play(1f);
                                toy.addAction(moveTo(moveToX,moveToY,0.2f));


                                // addToy hands the piece to the silhouette. flaglist growth then
                                // drives the completion check below and the balloon spawning in
                                // update.
                                siluette.addToy(toy);


                                flaglist.add(toy);

                                // A fresh star is built for each placement from regions named 0 to
                                // 11 in the stars atlas, at 0.17 s per frame, played once.
                                star = new AnimatedActor();
                                String[] fra = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[fra.length];
                                for (int i = 0; i < fra.length; i++) {
                                    frames[i] = stars.findRegion(fra[i]);
                                }
                                framesArray = new Array(frames);
                                animation = new Animation(0.17f, framesArray,Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);


                                // The star goes to the slot coordinates of whichever toyList entry
                                // this piece is, matching the silhouette positions set in show.
                                if (toy == toyList.get(0)) {
                                    star.setPosition(321, 165);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(349, 253);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(575, 412);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(574, 210);
                                }
                                if (toy == toyList.get(4)) {
                                    star.setPosition(667, 296);
                                }

                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()),
                                        Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                // The piece pulses to 110% and back over 0.4 s, running alongside
                                // the 0.2 s snap move.
                                toy.addAction(sequence(scaleTo(1.1f,1.1f,0.2f), scaleTo(1,1,0.2f)));

                                // With five names this fires on the fifth correct drop. Pieces and
                                // silhouettes are hidden instantly, the car becomes visible and
                                // pulses to 105% and back over 1 s, and carvoice plays.
                                if(flaglist.size() == toyNames.length) {
                                    for (CarActor toy : toyList) {
                                        toy.addAction(alpha(0));
                                    }

                                    for (Siluette siluette2 : siluetteList) {
                                        siluette2.addAction(alpha(0));
                                    }

                                    car.addAction(sequence(alpha(1f),scaleTo(1.05f,1.05f,0.5f), scaleTo(1,1,0.5f)));

                                    carvoice.play(VOLUME);

                                }
                                // Returning here skips the spring-back and clamping that follow,
                                // which would otherwise act on a piece that is snapping.
                                return;
                            }
                        }
                    }
                    // A drop on a wrong silhouette sends the piece back over 0.2 s to where it was
                    // when grabbed: the stage touch point minus the grab offset. For example, a
                    // touch at (150,300) with offset (20,30) gives (130,270). A drop touching no
                    // silhouette leaves the piece where it fell.
                    if (overSiluette) {

                        toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(scaleTo(1, 1));
                    }

                    // This clamp acts on the current position right away. A spring-back move
                    // queued above runs afterwards, from the clamped spot.
                    if (toy.getX() < 0)
                        toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() <  120)
                        toy.setY( 120);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                }
            });


            mainStage.addActor(correct);
            mainStage.addActor(toy);
        }


            // The bottom bar covers y 0 to 80 and is added after the pieces, so it draws above
            // them.
            comm = new CarActor();
            comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
            comm.setSize(1280,80);
            comm.setPosition(0,0);
            mainStage.addActor(comm);


            backTexture = game.getAssetManager().get("menu/back1.png");
            backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
            back.setSize(80,80);
            back.setPosition(1100,630);
            // touchDown must return true for the stage to deliver touchUp to this listener. The
            // click plays on press, and the screen changes on release.
            back.addListener(new InputListener(){
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    ovazii.stop();
                    carvoice.stop();
                    // Both sounds are stopped before the switch so they do not carry over into the
                    // menu.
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
            next.setSize(80,80);
            next.setPosition(1190,630);
            next.addListener(new InputListener(){
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // The screen moves on only when the button reports itself checked.
                    if (next.isChecked()) {
                        ovazii.stop();
                        carvoice.stop();
                        game.setScreen(new Jigsaw24(game));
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
            camera.setToOrtho(false, h * viewWidth / viewHeight, h);

        // Balloon timing starts at zero, with one balloon due every 0.95 s once the round is
        // complete.
        spawnTimer = 0;
        spawnInterval = 0.95f;
    }


    @Override
    public void update(float delta) {
        // BACK was caught in show, so a press reaches here and leaves for the menu the same way
        // the back button does.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }

        // Once every piece is placed, keep spawning balloons up to a cap
        if (flaglist.size() == toyNames.length) {
            // Worked example with delta 0.1: after ten frames the timer reads 1.0, above 0.95, so
            // a balloon spawns and 0.05 carries over. The next one then needs another ten frames,
            // reaching 1.05.
            spawnTimer += delta;
            // baloonlist never shrinks, so this caps the total spawned at 21, one for each size
            // from 0 through 20. The off-screen sweep below also runs only until that cap is
            // reached.
            if (baloonlist.size < 21) {
                if (spawnTimer > spawnInterval) {
                    // Subtracting instead of resetting keeps the leftover time.
                    spawnTimer = spawnTimer - spawnInterval;
                    final BubbleActor b = new BubbleActor(game);

                    b.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                            // Tapping removes the balloon from the stage and plays the drop sound.
                            // It stays counted in baloonlist.
                            b.remove();
                            drop.play(VOLUME);

                            return true;
                        }
                    });
                    baloonlist.add(b);
                    mainStage.addActor(b);
                }
                // Any actor, not only balloons, is removed once its x passes w or its y passes h.
                for (Actor actor : mainStage.getActors()) {
                    if (actor.getX() > w || actor.getY() > h) {
                        actor.remove();
                    }
                }
            }

        }
    }

    @Override
    public void dispose() {
        // Tears down the actors built in show. flaglist holds the same piece objects as toyList,
        // so placed pieces are reached through both loops.
        background.destroy();
        back.remove();
        for (CarCorrect correctCar : toyList) {
            correctCar.destroy();
        }
        toyList.clear();

        for (Siluette siluette : siluetteList) {
            siluette.destroy();
        }
        siluetteList.clear();

        for (CarCorrect Doll : flaglist) {
            Doll.destroy();
        }
        flaglist.clear();

        // Only this round's atlas is unloaded. The menu, sound and background assets stay in the
        // asset manager.
        game.getAssetManager().unload("1slide/23atlas.atlas");
        mainStage.dispose();
    }
}
