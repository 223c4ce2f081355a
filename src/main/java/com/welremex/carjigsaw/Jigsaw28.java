/*
 * Runs a five-piece drag-and-drop puzzle screen: show() loads the level atlas and builds a stage
 * with a background, five silhouettes at fixed spots, and for each silhouette a draggable piece
 * plus a demonstration copy that slides from the silhouette to the piece's starting slot and
 * fades. Each piece's listener keeps it inside the play area while dragged and, on release over
 * its matching silhouette, snaps it into place, locks it, plays a star animation and records it in
 * flaglist. Once flaglist holds all five pieces, the board is hidden, the hidden car actor
 * appears, and update() starts spawning tappable bubbles. The back and next buttons and the
 * hardware BACK key leave the screen; dispose() releases the actors and unloads the atlas.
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

/**
 * Screen state is built in show(); the lists and counters below are shared between the piece
 * listeners and update().
 */
public class Jigsaw28 extends BaseScreen {
    /**
     * Seconds accumulated toward the next bubble; update() subtracts spawnInterval after each
     * spawn so the remainder carries over.
     */
    private float spawnTimer;
    /**
     * Seconds between bubble spawns, set to 0.95 at the end of show().
     */
    private float spawnInterval;
   /**
    * Loop counter for building pieces in show(); it ends equal to toyNames.length.
    */
   int index;
    /**
     * Volume passed to most sound plays; the snap click uses a literal 1.0 instead.
     */
    float VOLUME=1.0f;

    /**
     * Draggable pieces in toyNames order; touchUp relies on entry i being piece i when it
     * positions the star.
     */
    private ArrayList<CarCorrect> toyList;
    /**
     * Silhouettes in siluetteNames order, searched in this order on each release.
     */
    private ArrayList<Siluette> siluetteList;
    /**
     * Pieces already placed on their silhouette. Each piece enters at most once, because placing
     * it makes it undraggable, so the size equals toyNames.length exactly when the puzzle is done.
     */
    private ArrayList<CarCorrect> flaglist;

    private Sound click;
    private Sound ovazii;
    private Sound shake;
    private Sound carvoice;
    private Sound drop;
    /**
     * Every spawned bubble, popped ones included, since nothing removes entries; its size
     * therefore caps the total number ever spawned.
     */
    private Array baloonlist;

    private ImageButton back;
    private ImageButton next;

    private Texture backgroundTexture;
    private CarActor background;
    private CarActor comm;
    private Texture backTexture;
    private Texture nextTexture;

    final private BehappyCarsJigsaw game;

    private TextureAtlas atlas;
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;

    private Siluette siluette;
    private CarActor car;
    private CarActor present0;
    private CarActor carpresent;
    private AnimatedActor present;
    private AnimatedActor star;
    private TextureRegion carRegion;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;

    private TextureRegion[] frames;
    private TextureRegion[] frames2;
    private Animation animation;
    private Animation animation2;

    private Array<TextureRegion> framesArray;
    private Array<TextureRegion> framesArray2;

    private String[] toyNames;

    private OrthographicCamera camera;


    /**
     * Set during a piece's touchUp to decide whether the piece is sent back to where the drag
     * began.
     */
    boolean overSiluette;

    /**
     * Passes the game to BaseScreen and calls create(); the stage contents are built later in
     * show().
     */
    public Jigsaw28(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;

        create();

    }

    @Override
    public void show() {

        // The level atlas is the only asset loaded here, and finishLoading blocks until it is
        // ready so the get calls below can find it; the sounds, textures and other atlases are
        // fetched with get, which AssetManager rejects unless they were already loaded.
        game.getAssetManager().load("1slide/28atlas.atlas", TextureAtlas.class);


        game.getAssetManager().finishLoading();
        // The world is h units high and h × viewWidth / viewHeight wide, keeping that aspect
        // ratio; for a 16:9 ratio the width is h × 16 / 9, and FitViewport letterboxes to preserve
        // it.
        mainStage = new Stage(
                new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops the system from handling the key, so update() can detect it and
        // switch to the menu.
        Gdx.input.setCatchKey(Input.Keys.BACK,true);
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/avtobus.ogg");
        drop= game.getAssetManager().get("sounds/balloon1.ogg");
         baloonlist = new Array<BubbleActor>();

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background covers y 80 to 720, leaving the bottom 80 units for the bar added later
        // at y 0.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/28atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");



        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        // Centres the car in the w by h area using its current size, then hides it with an instant
        // alpha of 0 until the puzzle is complete.
        car.setPosition(w / 2f - car.getWidth() / 2f, h / 2f - car.getHeight() / 2f);
        car.addAction(Actions.alpha(0));
        mainStage.addActor(car);




        // Entry i here pairs with entry i of toyNames. Matching in touchUp compares
        // getToyIndex with getSiluetteIndex, and the same five positions are repeated for the
        // copies and the stars, so all three tables must stay in step.
        String[] siluetteNames = {"b11","b12","b13","b14","b15"};

        siluetteList = new ArrayList<Siluette>();
        for(int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // Each silhouette's slot is fixed here; the same five coordinates are repeated for the
            // copies below and for the star in touchUp.
            if (i == 0) {
                siluette.setPosition(315,239);

            }
            if (i == 1) {
                siluette.setPosition(480,305);

            }
            if (i == 2) {
                siluette.setPosition(770,254);

            }
            if (i == 3) {
                siluette.setPosition(464,239);

            }
            if (i == 4) {
                siluette.setPosition(446,369);

            }


            siluetteList.add(siluette);
            mainStage.addActor(siluette);

        }


        // Each name finds the region for both the piece and its copy, so a pair shares one texture
        // region.
        toyNames = new String[]{"a11","a12","a13","a14","a15"};

        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();
        index = 0;
        while(index < toyNames.length) {
            // Each name yields two actors: toy, the piece the player drags, and correctCopy, a
            // copy with no listener used only for the opening demonstration.
            CarCorrect toy = new CarCorrect(toyNames[index]);
            CarCorrect correctCopy = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            correctCopy.setTexture(toyRegion);
            correctCopy.setSize(correctCopy.getWidth(), correctCopy.getHeight());
            correctCopy.setOriginCenter();

            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();


            // The copy starts exactly on its silhouette, so it shows the finished position before
            // it moves.
            if (index == 0) {
                correctCopy.setPosition(315,239);

            }
            if (index == 1) {
                correctCopy.setPosition(480,305);

            }
            if (index == 2) {
                correctCopy.setPosition(770,254);

            }
            if (index == 3) {
                correctCopy.setPosition(464,239);

            }
            if (index == 4) {
                correctCopy.setPosition(446,369);

            }



            // Copy timeline: the first moveTo targets the current spot, so it only holds for 0.8
            // s; then it slides for 0.8 s to the piece's start slot, shakes 20 units sideways over
            // 0.3 s and turns invisible at 1.9 s. For index 0 that is (315,239), then (1099,122),
            // (1079,122) and back to (1099,122).
            if (index == 0) {
                correctCopy.addAction(
                        Actions.sequence(
                                Actions.moveTo(315,239,0.8f),
                                Actions.moveTo(1099,122,0.8f),
                                Actions.moveTo(1079, 122, 0.1f),
                                Actions.moveTo(1099, 122, 0.2f),
                                Actions.alpha(0))
                );


            }
            // Same pattern, but for this slot the shake is vertical, 20 units down and back up.
            if (index == 1) {
                correctCopy.addAction(
                        Actions.sequence(
                                Actions.moveTo(480,305,0.8f),
                                Actions.moveTo(518,605,0.8f),
                                Actions.moveTo(518, 585, 0.1f),
                                Actions.moveTo(518, 605, 0.2f),
                                Actions.alpha(0))
                );


            }
            if (index == 2) {
                correctCopy.addAction(
                        Actions.sequence(
                                Actions.moveTo(770,254,0.8f),
                                Actions.moveTo(6,511,0.8f),
                                Actions.moveTo(26, 511, 0.1f),
                                Actions.moveTo(6, 511, 0.2f),
                                Actions.alpha(0))
                );


            }
            if (index == 3) {
                correctCopy.addAction(
                        Actions.sequence(
                                Actions.moveTo(464,239,0.8f),
                                Actions.moveTo(514,120,0.8f),
                                Actions.moveTo(494, 120, 0.1f),
                                Actions.moveTo(514, 120, 0.2f),
                                Actions.alpha(0))
                );


            }
            if (index == 4) {
                correctCopy.addAction(
                        Actions.sequence(
                                Actions.moveTo(446,369,0.8f),
                                Actions.moveTo(0,120,0.8f),
                                Actions.moveTo(20, 120, 0.1f),
                                Actions.moveTo(0, 120, 0.2f),
                                Actions.alpha(0))
                );


            }
            // Piece timeline: invisible from the start, it drifts toward (509,1591) for 1.81 s,
            // then jumps to the slot where the copy ends and becomes visible, so it appears during
            // the copy's 0.3 s shake and before the copy vanishes at 1.9 s.
            if (index == 0) {
                toy.addAction(
                        Actions.sequence(
                                Actions.alpha(0),
                                Actions.moveTo(509,1591,1.81f),
                                Actions.moveTo(1099,122),
                                Actions.alpha(1))
                );
            }
            if (index == 1) {
                toy.addAction(
                        Actions.sequence(
                                Actions.alpha(0),
                                Actions.moveTo(509,1591,1.81f),
                                Actions.moveTo(518,605),
                                Actions.alpha(1))
                );
            }
            if (index == 2) {
                toy.addAction(
                        Actions.sequence(
                                Actions.alpha(0),
                                Actions.moveTo(509,1591,1.81f),
                                Actions.moveTo(6,511),
                                Actions.alpha(1))
                );
            }
            if (index == 3) {
                toy.addAction(
                        Actions.sequence(
                                Actions.alpha(0),
                                Actions.moveTo(509,1591,1.81f),
                                Actions.moveTo(514,120),
                                Actions.alpha(1))
                );
            }
            if (index == 4) {
                toy.addAction(
                        Actions.sequence(
                                Actions.alpha(0),
                                Actions.moveTo(509,1591,1.81f),
                                Actions.moveTo(0,120),
                                Actions.alpha(1))
                );
            }

            toy.setRectangleBoundary();

            correctCopy.setRectangleBoundary();

            toyList.add(toy);

            // The listener captures this iteration's toy, so each piece handles only its own
            // touches.
            toy.addListener(new InputListener() {


                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                    // Returning false for a locked piece means scene2d sends this listener no
                    // touchDragged or touchUp for that touch.
                    if(!toy.dragable) {
                        return false;
                    }
                    // offsetX/Y is the grab point inside the piece and originalX/Y the same point
                    // on the stage; touchUp subtracts one from the other to recover where the
                    // piece stood.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();



                    // Clamps the piece to x from 0 to w minus its width and y from 120 to h minus
                    // its height; the same four checks run again on drag and on release.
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
                        toy.setY(h - (toy.getHeight()));


                    }

                    return true;
                }
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if(!toy.dragable) {
                        return;
                    }
                    // Moving by the gap between the reported point and the grab point keeps the
                    // grabbed spot under the finger: grabbed at (30,20) and now reported at
                    // (45,20), the piece moves 15 units right.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // A scaleTo with no duration resets the scale at once, cutting short any
                    // running pulse; toFront then keeps the dragged piece above the others.
                    toy.addAction(Actions.scaleTo(1.0f,1.0f));

                    toy.toFront();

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
                        toy.setY(h - (toy.getHeight()));


                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // overSiluette ends up true only when the toy overlapped a silhouette and none of
                    // those was its match, because a match returns early.
                    overSiluette=false;
                    // Silhouettes are checked in list order; the first one that both overlaps and
                    // matches wins.
                    for (Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette,false)) {
                            overSiluette=true;

                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.0f,1.0f));
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // Aligning origins centres the piece on the silhouette, because
                                // both set their origin to their centre: a 100-wide silhouette at
                                // x 315 and an 80-wide piece give dx = 50 - 40 + 315 = 325,
                                // putting both centres at x 365.
                                float dx = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float dy = siluette.getOriginY() - toy.getOriginY() + siluette.getY();

                                // Locking the piece first means later touchDown calls return
                                // false, so it can never be added to flaglist twice.
                                toy.dragable = false;
                                click.play(1.0f);
                                toy.addAction(Actions.moveTo(dx, dy, 0.2f));
                                siluette.addToy(toy);
                                flaglist.add(toy);




                                star = new AnimatedActor();

                                String[] starnames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                // Twelve frames named 0 to 11 are read from the stars atlas,
                                // building a fresh star on every placement.
                                frames = new TextureRegion[12];

                                for (int m = 0; m < 12; m++) {
                                    TextureRegion region = stars.findRegion(starnames[m]);

                                    frames[m] = region;
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                // NORMAL mode plays the frames once and then holds the last one.
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);

                                // The star goes on the placed piece's slot, found by comparing
                                // this piece with each list entry; the coordinates repeat the
                                // silhouette positions.
                                if(toy==toyList.get(0))
                                    star.setPosition(315,239);
                                if(toy==toyList.get(1))
                                    star.setPosition(480,305);
                                if(toy==toyList.get(2))
                                    star.setPosition(770,254);
                                if(toy==toyList.get(3))
                                    star.setPosition(464,239);
                                if(toy==toyList.get(4))
                                    star.setPosition(446,369);

                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();

                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                // A 0.4 s pulse to 1.1 and back marks the placement; it runs
                                // alongside the 0.2 s snap move.
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));


                                // The fifth placement ends the puzzle here, and from then on
                                // update() sees the same count and starts spawning bubbles.
                                if (flaglist.size() == toyNames.length) {

                                    for (CarActor csa : toyList) {
                                        // alpha with no duration hides every piece and silhouette
                                        // at once.
                                        csa.addAction(Actions.alpha(0));
                                    }
                                    for (Siluette sil : siluetteList) {
                                        sil.addAction(Actions.alpha(0));


                                    }


                                    // The car becomes visible instantly, then pulses to 1.05 and
                                    // back over 1 s while the car sound plays.
                                    car.addAction(Actions.sequence(Actions.alpha(1), Actions.scaleTo(1.05f, 1.05f, 0.5f), Actions.scaleTo(1.0f, 1.0f, 0.5f)));
                                    carvoice.play(VOLUME);

                                }

                                return;

                        }

                    }

                }

                    if(overSiluette) {
                        // Only a drop on a wrong silhouette sends the piece back: originalX -
                        // offsetX is where the piece stood at touchDown, so a stage touch at
                        // (600,300) with grab point (30,20) returns it to (570,280). A drop on
                        // empty space leaves the piece where it was released.
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1.0f, 1.0f));

                    }



                    // These checks act on the release position; a return move started above
                    // continues from there.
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
                        toy.setY(h - (toy.getHeight()));


                    }
                }
                });
            // Adding the copy before the piece draws the piece above it; the silhouettes, added
            // earlier, stay beneath both, and the bar and buttons added later draw over them.
            mainStage.addActor(correctCopy);
            mainStage.addActor(toy);

            index++;
        }

        // Bottom bar, 1280 by 80 at the origin, below the background area.
        comm= new CarActor();
        comm.setTexture(((Texture) game.getAssetManager().get("menu/comm.jpg")));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);

        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        // The back and next buttons sit side by side near the top, at y 630.
        back.setPosition(1100, 630);
         //back button

        back.addListener(new InputListener() {

            // touchUp runs because touchDown returns true; it stops the two long sounds, shows an
            // interstitial and replaces this screen with a new MainMenu.
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ovazii.stop();
                carvoice.stop();
                game.adsController.showInterstitial();
                game.setScreen(new MainMenu(game));

            }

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

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The next level opens only if isChecked() reports true at release; otherwise the
                // tap only plays the click.
                if(next.isChecked()){
                    ovazii.stop();
                    carvoice.stop();
                    game.adsController.showInterstitial();
                    game.setScreen(new Jigsaw29(game));

                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                click.play(VOLUME);
                return true;
            }
        });

        mainStage.addActor(next);



        // Ads are switched on, and the bubble timer is reset so spawning starts from zero when the
        // puzzle completes.
        game.adsController.showAds(true);
        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);
        spawnTimer = 0;
        spawnInterval = 0.95f;
    }
    @Override
    public void update(float delta) {
        // The hardware BACK key stops the two long sounds and goes straight to a new MainMenu,
        // without the interstitial that the on-screen button shows.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            //handle BACK key or "back" button press here
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }

        // Bubbles spawn only after every piece is placed; the timer does not advance before that.
        if (flaglist.size()==toyNames.length) {
            spawnTimer += delta;
            // At most 21 bubbles are ever spawned, since popped bubbles stay in baloonlist.
            if (baloonlist.size < 21) {
                if (spawnTimer > spawnInterval) {
                    // Subtracting rather than zeroing keeps the overshoot: with an interval of
                    // 0.95, a timer of 1.0 spawns one bubble and leaves 0.05. At most one bubble
                    // spawns per frame.
                    spawnTimer = spawnTimer - spawnInterval;
                    final BubbleActor bubble = new BubbleActor(game);
                    bubble.addListener(new InputListener() {

                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                            // A tapped bubble removes itself from the stage and plays the pop
                            // sound; its entry in baloonlist stays.
                            bubble.remove();
                            drop.play(VOLUME);
                            return true;
                        }

                    });

                    baloonlist.add(bubble);


                    mainStage.addActor(bubble);




                }
                // Any actor, not only bubbles, whose x exceeds w or whose y exceeds h is removed
                // from the stage. The sweep sits inside the size check, so it runs each frame only
                // while fewer than 21 bubbles have been spawned.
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
        // Releases the background, pieces, silhouettes and placed pieces through destroy, detaches
        // the back button, unloads the level atlas and disposes the stage.
        background.destroy();
        back.remove();

        for (CarCorrect toys : toyList) {
            toys.destroy();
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
        // Unloading matches the load at the top of show(), so the atlas is loaded again on the
        // next show.
        game.getAssetManager().unload("1slide/28atlas.atlas");
        mainStage.dispose();

    }
}
