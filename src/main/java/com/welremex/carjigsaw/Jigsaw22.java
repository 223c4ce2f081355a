/*
 * Runs one drag-and-drop car puzzle screen: show() loads its atlas and lays out a background, a
 * hidden whole car, five silhouette targets and five draggable pieces, each piece first shown
 * assembled and then slid out to a scatter spot. Each piece's listener keeps it inside the play
 * area while dragged, and on release tests it against the silhouettes, snapping it in place with a
 * star burst when the indices match. Snapped pieces collect in flaglist, and once it holds as many
 * pieces as toyNames has names, the parts fade out and the car appears. update() then spawns
 * poppable bubbles. The back and next buttons leave the screen.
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

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Jigsaw22 extends BaseScreen {
    /**
     * Volume passed to most sound plays here; the snap click uses a literal 1f.
     */
    float VOLUME = 1.0f;
    private final BehappyCarsJigsaw game;
    private Texture backTexture;
    private ImageButton back;
    private ImageButton next;
    private Texture nextTexture;


    private TextureAtlas atlas;
    private TextureAtlas stars;

    private OrthographicCamera camera;

    private CarActor background;
    private Texture backgroundTexture;

    private String[] toyNames;

    /**
     * Pieces that have snapped onto their matching silhouette, in the order they were placed; its
     * size reaching toyNames.length is the completion test used in touchUp and update.
     */
    private ArrayList<CarCorrect> flaglist;



    private CarActor comm;
    private ArrayList<Siluette> siluetteList;
    private Siluette siluette;

    private CarActor carpresent;

    private AnimatedActor present;
    private AnimatedActor star;

    private CarActor present0;

    private Animation animation;
    private Animation animation2;
    private TextureRegion[] frames;
    private TextureRegion[] frames2;
    private Array<TextureRegion> framesArray;
    private Array<TextureRegion> framesArray2;
    private CarActor car;
    private TextureRegion carRegion, siluetteRegion, toyRegion;
    private Sound click, ovazii, drop, shake,carvoice;
    /**
     * Loop counter for the piece-building loop; the listeners capture the final local toy rather
     * than this field, so its later value does not affect them.
     */
    int index;
    /**
     * Shared by every piece's touchUp: reset to false on each release and set when the piece
     * overlaps any silhouette, matching or not.
     */
    boolean overSiluette;
    private TextureAtlas presentAtlas;

    /**
     * Pieces in toyNames order, so toyList.get(i) is the piece built from toyNames[i]; touchUp
     * relies on this order to place the star.
     */
    private ArrayList<CarCorrect> toyList;

    /**
     * Seconds gathered since the last bubble, only advanced once the puzzle is complete.
     */
    private float spawnTimer;
    private float spawnInterval;
    /**
     * Counts every spawned bubble; popping removes a bubble from the stage but not from this list,
     * so spawning stops for good after 21.
     */
    private Array baloonlist;





    public Jigsaw22(final BehappyCarsJigsaw g) {
        super(g);
        game = g;
        create();
    }

    @Override
    public void show() {

        // Only this screen's atlas is queued here; the sounds, textures and other atlases fetched
        // below with get must already be loaded, or the asset manager throws.
        game.getAssetManager().load("1slide/22atlas.atlas", TextureAtlas.class);

        // Blocks until the queued atlas is loaded, so the get of the same path further down
        // succeeds.
        game.getAssetManager().finishLoading();
        // Width h * viewWidth / viewHeight keeps the viewWidth:viewHeight aspect ratio at height
        // h.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK lets update() handle the key itself instead of the platform closing the
        // app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);


        click = game.getAssetManager().get("sounds/hlop.ogg", Sound.class);
        ovazii = game.getAssetManager().get("sounds/ending.ogg", Sound.class);
        shake = game.getAssetManager().get("sounds/shake.ogg", Sound.class);
        carvoice = game.getAssetManager().get("sounds/carvoice.ogg", Sound.class);
        drop = game.getAssetManager().get("sounds/balloon1.ogg", Sound.class);
        baloonlist = new Array();


        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png", Texture.class);
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/22atlas.atlas", TextureAtlas.class);
        stars = game.getAssetManager().get("menu/stars.atlas", TextureAtlas.class);
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas", TextureAtlas.class);






        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        // Centres the car on w and h; alpha(0) keeps it invisible until the last piece is placed.
        car.setPosition(w/2-car.getWidth()/2,h/2-car.getHeight()/2);
        car.addAction(alpha(0));
        mainStage.addActor(car);









        // Each silhouette's index, compared with a piece's index in touchUp, comes from these
        // names paired with a11–a15 in the same order.
        String[] siluetteNames = new String[] { "b11","b12","b13","b14","b15"};

        siluetteList = new ArrayList<Siluette>();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // These five positions are reused for the assembled copies at 184–188 and for the star
            // at 288–302, so changing one means changing all three places.
            if(i==0){siluette.setPosition( 270+283, 360);}
            if(i==1){siluette.setPosition( 0+315, 249);}
            if(i==2){siluette.setPosition( 193+283, 286);}
            if(i==3){siluette.setPosition( 339+283, 377);}
            if(i==4){siluette.setPosition( 356+283, 250);}
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }







        toyNames = new String[]{ "a11", "a12", "a13", "a14","a15"};

        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();
        for (index = 0; index < toyNames.length; index++) {
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            // A second, throwaway actor with the same texture, shadowing the siluette field; it is
            // drawn at the assembled spot and animated out, while the real piece stays hidden.
            final CarCorrect siluette = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(toyRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();

            if(index==0){siluette.setPosition( 270+283, 360);}
            if(index==1){siluette.setPosition( 0+315, 249);}
            if(index==2){siluette.setPosition( 193+283, 286);}
            if(index==3){siluette.setPosition( 339+283, 377);}
            if(index==4){siluette.setPosition( 356+283, 250);}

            // Over 1.9 s the copy holds for 0.8 s, slides to its scatter spot in 0.8 s, jolts 20
            // units and back, then turns invisible; for index 0 it goes from (553, 360) to (556,
            // 608), dipping to 588.
            if(index==0){siluette.addAction(sequence(moveTo(270+283, 360,0.8f),moveTo(273+283, 608,0.8f),moveTo(273+283, 608-20,0.1f),moveTo(273+283, 608,0.2f),alpha(0)));}
            if(index==1){siluette.addAction(sequence(moveTo(0+315, 249,0.8f),moveTo(760+315, 330,0.8f),moveTo(760+315-20, 330,0.1f),moveTo(760+315, 330,0.2f),alpha(0)));}
            if(index==2){siluette.addAction(sequence(moveTo(193+283, 286,0.8f),moveTo(0, 520,0.8f),moveTo(20, 520,0.1f),moveTo(0, 520,0.2f),alpha(0)));}
            if(index==3){siluette.addAction(sequence(moveTo(339+283, 377,0.8f),moveTo(672+283, 120,0.8f),moveTo(672-20+283, 120,0.1f),moveTo(672+283, 120,0.2f),alpha(0)));}
            if(index==4){siluette.addAction(sequence(moveTo(356+283, 250,0.8f),moveTo(0, 120,0.8f),moveTo(20, 120,0.1f),moveTo(0, 120,0.2f),alpha(0)));}


            // The piece stays invisible for 1.81 s, jumps to the copy's final scatter spot and
            // appears there. It is added to the stage after the copy, so it covers the copy's last
            // jolt, and the copy's alpha(0) at 1.9 s leaves only the piece.
            if(index==0){toy.addAction(sequence(alpha(0), moveTo(240 + 269, 1591,1.81f),moveTo(273+283, 608),alpha(1)));}
            if(index==1){toy.addAction(sequence(alpha(0), moveTo(240 + 269, 1591,1.81f),moveTo(760+315, 330),alpha(1)));}
            if(index==2){toy.addAction(sequence(alpha(0), moveTo(240 + 269, 1591,1.81f),moveTo(0, 520),alpha(1)));}
            if(index==3){toy.addAction(sequence(alpha(0), moveTo(240 + 269, 1591,1.81f),moveTo(672+283, 120),alpha(1)));}
            if(index==4){toy.addAction(sequence(alpha(0), moveTo(240 + 269, 1591,1.81f),moveTo(0, 120),alpha(1)));}

            // The copy also gets a boundary but is never added to siluetteList, so touchUp never
            // tests pieces against it.
            toy.setRectangleBoundary();
            siluette.setRectangleBoundary();
            toyList.add(toy);

            toy.addListener(new InputListener() {

                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    // Returning false also means this listener gets no drag or up events for that
                    // touch.
                    if (!toy.dragable)
                        return false;

                    // The grab point in the piece's own coordinates; touchDragged moves by the
                    // difference from it so that point stays under the finger.
                    toy.offsetY = y;
                    toy.offsetX = x;


                    // The grab point in stage coordinates; touchUp subtracts the offsets from it
                    // to get back to the piece's position at touch-down.
                    toy.originalX =  event.getStageX();
                    toy.originalY = event.getStageY();


                    // The same four clamps run on down, drag and up: x stays within 0 to w minus
                    // the width, y within 120 to h minus the height, so pieces never enter the
                    // strip below y = 120.
                    if (toy.getX() < 0)
                        toy.setX(0);
                    if (toy.getX()+toy.getWidth() > w)
                        toy.setX(w-toy.getWidth());
                    if (toy.getY() < 120)
                        toy.setY(120);
                    if (toy.getY()+toy.getHeight() > h)
                        toy.setY(h-toy.getHeight());

                    return true;
                }

                public void touchDragged(InputEvent event, float x, float y,
                                         int pointer) {
                    if (!toy.dragable)
                        return;
                    // x and y are relative to the moved piece, so moving by the offset difference
                    // each event cancels out; for example grabbing at local (30, 40) and reporting
                    // (35, 38) moves it by (5, -2).
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);

                    // Starts a new zero-duration scale action on every drag event, resetting any
                    // leftover pop scale while the piece is held.
                    toy.addAction(Actions.scaleTo(1f, 1f));

                    toy.toFront();

                    if (toy.getX() < 0)
                        toy.setX(0);
                    if (toy.getX()+toy.getWidth() > w)
                        toy.setX(w-toy.getWidth());
                    if (toy.getY() < 120)
                        toy.setY(120);
                    if (toy.getY()+toy.getHeight() > h)
                        toy.setY(h-toy.getHeight());

                }

                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {


                    overSiluette = false;
                    for (Siluette siluette : siluetteList) {
                        // Silhouettes are tested in siluetteList order; a piece overlapping
                        // several snaps only onto the one whose index matches.
                        if(toy.overlaps(siluette, false)){

                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1f, 1f));
                            // A piece snaps only when its index matches this silhouette's index.
                            // Overlapping a different silhouette just marks overSiluette.
                            if(toy.getToyIndex() == siluette.getSiluetteIndex()){
                                // snap the piece onto the centre of its silhouette
                                float targetX = siluette.getOriginX()-toy.getOriginX()+siluette.getX();
                                // With centred origins this lines up both centres: for a
                                // silhouette at (553, 360) with origin (50, 40) and a piece origin
                                // of (45, 35), targetX is 50-45+553 = 558 and targetY is 40-35+360
                                // = 365.
                                float targetY = siluette.getOriginY()-toy.getOriginY()+siluette.getY();
                            // Clearing dragable makes touchDown return false, so a placed piece
                            // can't be picked up again and goes into flaglist only once.
                            toy.dragable = false;
                                click.play(1f);
                                toy.addAction(Actions.moveTo(targetX,targetY,0.2f));
                                siluette.addToy(toy);

                                flaglist.add(toy);
                                star = new AnimatedActor();
                                // Builds a fresh 12-frame star animation from the stars atlas for
                                // each snap, using regions named 0 through 11.
                                String[] columns = new String[] {"0","1","2","3","4","5","6","7","8","9","10","11"};
                                frames = new TextureRegion[12];
                                for (int i = 0; i < 12; i++) {
                                    frames[i] = stars.findRegion(columns[i]);}

                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);

                                // Identity checks against toyList pick the star spot, and these
                                // spots equal the silhouette positions set at 153–157.
                                if(toy == toyList.get(0)){
                                    star.setPosition(270+283, 360);
                                }

                                if(toy == toyList.get(1)){
                                    star.setPosition( 0+315, 249);}

                                if(toy == toyList.get(2)){
                                    star.setPosition( 193+283, 286);}

                                if(toy == toyList.get(3)){
                                    star.setPosition( 339+283, 377);}

                                if(toy == toyList.get(4)){
                                    star.setPosition( 356+283, 250);
                                }


                                star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()),removeActor(star)));

                                mainStage.addActor(star);
                                star.toFront();

                                // Gives the snapped piece a short 1.1× pop over 0.4 s as it slides
                                // in.
                                toy.addAction(sequence(scaleTo(1.1f,1.1f,0.2f),scaleTo(1f, 1f, .2f)));
                                // all pieces placed: hide the parts and show the whole car
                                if (flaglist.size()==toyNames.length) {
                                    for (CarActor actor :
                                            toyList) {
                                        actor.addAction(alpha(0));
                                    }
                                    for (Siluette placed :
                                            siluetteList) {
                                        placed.addAction(alpha(0));
                                    }
                                    // The car shows instantly, then pulses to 1.05× and back over
                                    // 1 s, while the last piece's slide and the star still play.
                                    car.addAction(sequence(alpha(1), Actions.scaleTo(1.05f, 1.05f,0.5f),scaleTo(1f, 1f, 0.5f)));
                                    carvoice.play(VOLUME);
                                }

                            // Leaving here skips the return-to-start move and the clamps below, so
                            // the 0.2 s snap move runs unchanged.
                            return;
                            }
                        }
                    }
                    // A piece overlapping only non-matching silhouettes glides back over 0.2 s to
                    // where it was grabbed, for example stage (600, 500) minus offsets (30, 40)
                    // gives (570, 460). A piece dropped on open space stays where it was released.
                    if(overSiluette){
                        toy.addAction(moveTo(toy.originalX-toy.offsetX,toy.originalY-toy.offsetY,0.2f));
                        toy.addAction(scaleTo(1f, 1f));
                    }


                    // These clamps act on the position at release, so they do not limit the glide
                    // started just above.
                    if (toy.getX() < 0)
                        toy.setX(0);
                    if (toy.getX()+toy.getWidth() > w)
                        toy.setX(w-toy.getWidth());
                    if (toy.getY() < 120)
                        toy.setY(120);
                    if (toy.getY()+toy.getHeight() > h)
                        toy.setY(h-toy.getHeight());



                }
            });

            mainStage.addActor(siluette);
            mainStage.addActor(toy);

        }

        // An 80-unit-high strip across the bottom at y 0–80, below the 120 limit applied to
        // pieces.
        comm = new CarActor();
        comm.setTexture(game.getAssetManager().get("menu/comm.jpg", Texture.class));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);



        backTexture = game.getAssetManager().get("menu/back1.png", Texture.class);
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);

        // touchDown returning true is what makes touchUp fire on release; the click plays on press
        // and the screen changes on release after stopping both long sounds.
        back.addListener
                (new InputListener() {
                     @Override
                     public void touchUp
                             (InputEvent event, float x, float y, int pointer,
                              int button) {

                         ovazii.stop();
                         carvoice.stop();
                         game.setScreen(new MainMenu(game));
                     }

                     @Override
                     public boolean touchDown
                             (InputEvent event, float x, float y, int pointer,
                              int button) {
                         click.play(VOLUME);
                         return true;
                     }

                     ;
                 }

                );

        mainStage.addActor(back);


        nextTexture = game.getAssetManager().get("menu/nextround.png", Texture.class);
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);

        next.addListener
                (new InputListener() {
                     @Override
                     public void touchUp
                             (InputEvent event, float x, float y, int pointer,
                              int button) {
                         // Switches to Jigsaw23 only while the button reports itself checked at
                         // release; otherwise the press just plays the click.
                         if (next.isChecked()) {
                             ovazii.stop();
                             carvoice.stop();
                             game.setScreen(new Jigsaw23(game));
                         }
                     }

                     @Override
                     public boolean touchDown
                             (InputEvent event, float x, float y, int pointer,
                              int button) {
                         click.play(VOLUME);
                         return true;
                     }


                 }

                );

        mainStage.addActor(next);
        game.adsController.showAds(true);

        camera = new OrthographicCamera();
        // The camera is set to the same size as the stage viewport.
        camera.setToOrtho(false, h * viewWidth/viewHeight, h);


        spawnTimer = 0;
        spawnInterval = 0.95f;

    }

    @Override
    public void update(float delta) {


        // Works only because BACK is caught in show(); it stops the same two sounds as the back
        // button before returning to MainMenu.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();

            game.setScreen(new MainMenu(game));
        }


        // Bubbles start only after the last piece is placed and stop once 21 have been spawned.
        if (flaglist.size() == toyNames.length && baloonlist.size < 21) {
            spawnTimer += delta;
            // At 60 fps a delta of about 0.0167 s makes the timer pass 0.95 roughly every 57
            // frames; a timer of 0.96 leaves 0.01 toward the next bubble.
            if (spawnTimer > spawnInterval) {
                // Subtracting the interval keeps the leftover time.
                spawnTimer -= spawnInterval;

                final BubbleActor bubble = new BubbleActor(game);

                bubble.addListener(new InputListener() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Popping removes the bubble from the stage, and returning true consumes
                        // the touch.
                        bubble.remove();
                        drop.play(VOLUME);

                        return true;
                    }
                });

                baloonlist.add(bubble);

                mainStage.addActor(bubble);
            }

            // Drops any stage actor, not only bubbles, whose position has passed beyond w or h;
            // this sweep runs only while the spawn condition above holds.
            for (Actor actor : mainStage.getActors()) {
                if (actor.getX() > w || actor.getY() > h) {
                    actor.remove();
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Releases the actors built in show() before clearing the lists that hold them.
        background.destroy();
        back.remove();
        for (CarCorrect actor : toyList) {
            actor.destroy();
        }
        toyList.clear();
        for (Siluette actor : siluetteList) {
            actor.destroy();
        }
        siluetteList.clear();

        for (CarCorrect actor : flaglist) {
            actor.destroy();
        }
        flaglist.clear();

        // Unloads the atlas loaded in show(); the shared sounds and menu assets fetched with get
        // stay loaded.
        game.getAssetManager().unload("1slide/22atlas.atlas");
        mainStage.dispose();
    }


}
