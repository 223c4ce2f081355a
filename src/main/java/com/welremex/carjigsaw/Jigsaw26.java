/*
 * Runs one jigsaw round in which five car pieces are dragged onto five silhouettes at fixed
 * coordinates. show() loads the round's atlas and builds the stage: background, a hidden whole
 * car, the silhouettes, and for each piece a preview copy that plays a short animation plus a
 * draggable copy that appears once that animation has run. Releasing a piece over its matching
 * silhouette snaps it into place, plays a star animation and records it in flaglist. When flaglist
 * holds all five pieces, the pieces and silhouettes fade out, the car appears, and update() starts
 * spawning tappable bubbles. The back and next buttons and the device back key switch screens.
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

public class Jigsaw26  extends BaseScreen {
    private CarActor background;
    private Texture backgroundTexture;
    private final BehappyCarsJigsaw game;
    private CarActor car;
    private CarActor comm;
    private ImageButton back;
    private Texture backTexture;
    private Texture nextTexture;
    private Siluette siluette;
    private CarActor present0;
    private ArrayList<Siluette> siluetteList;
    /**
     * Pieces already snapped into place; its size reaching toyNames.length marks the puzzle
     * solved, both in touchUp and in update().
     */
    private ArrayList<CarCorrect> flaglist;
    /**
     * Draggable pieces in toyNames order; touchUp compares a piece to these entries by identity to
     * choose where its star goes.
     */
    private ArrayList<CarCorrect> toyList;
    private TextureAtlas stars;
    private TextureAtlas atlas;
    private AnimatedActor star;
    private TextureRegion carRegion;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private Animation animation;
    private Animation animation2;
    private TextureRegion[] frames2;
    private Array<TextureRegion> framesArray2;
    private CarActor carpresent;
    private AnimatedActor present;
    private OrthographicCamera camera;
    private TextureAtlas presentAtlas;
    private Sound click;
    private Sound drop;
    private Sound ovazii;
    private Sound shake;
    private Sound carvoice;

    float VOLUME = 1f;
    /**
     * Shared by every piece listener and reset at the start of each release; true when the
     * released piece overlapped at least one silhouette.
     */
    boolean overSiluette;
    private ImageButton next;
    private float spawnTimer;
    private float spawnInterval;
    /**
     * Counts the bubbles spawned so far; entries are added but never taken out, even when a bubble
     * is popped.
     */
    private Array baloonlist;
    private String[] toyNames;
    /**
     * Kept as a field only to drive the piece loop in show(); the listeners capture their own
     * final toy rather than this value, which is 5 once the loop ends.
     */
    int index;

    public Jigsaw26(final  BehappyCarsJigsaw game) {
        super(game);
        this.game = game;

        create();
    }

    @Override
    public void show() {
        game.getAssetManager().load("1slide/26atlas.atlas", TextureAtlas.class);

        // Blocks until every queued asset is loaded, so the get calls below succeed;
        // AssetManager.get throws for a path that has not finished loading, so the sounds and menu
        // textures must already be queued or loaded by then.
        game.getAssetManager().finishLoading();


        // Viewport width is scaled from h by the viewWidth/viewHeight ratio, so the world keeps
        // the screen's aspect ratio at height h.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops Android from closing the app on that key, so update() can poll it
        // and return to the menu instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click= game.getAssetManager().get("sounds/hlop.ogg");
        ovazii= game.getAssetManager().get("sounds/ending.ogg");
        shake= game.getAssetManager().get("sounds/shake.ogg");
        carvoice= game.getAssetManager().get("sounds/muslcar.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");
        baloonlist = new Array();

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The 1280x640 background sits 80 units up, leaving the bottom 80-unit strip for the comm
        // bar added later.
        background.setSize(1280, 640);
        background.setPosition(0,80);
        mainStage.addActor(background);
        atlas= game.getAssetManager().get("1slide/26atlas.atlas");
        stars= game. getAssetManager().get("menu/stars.atlas");
        presentAtlas= game.getAssetManager().get("menu/presentatlas.atlas");


        this.car = new CarActor();
        carRegion = atlas.findRegion("car");
        // A filter set on a region's texture applies to the whole atlas page, so every region on
        // that page is drawn with linear filtering.
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        car.setPosition(w / 2f - car.getWidth() / 2, (h) / 2f - car.getHeight() / 2f);
        // The whole car starts fully transparent; it is revealed only when the last piece is
        // placed.
        car.addAction(Actions.alpha(0));
        mainStage.addActor(car);


        // Silhouette i is paired with position i below; the same five coordinates are repeated for
        // the preview pieces and the star positions, so all of them must be changed together.
        String[] siluetteNames = new String[]{"b11","b12","b13", "b14", "b15"};

        siluetteList = new ArrayList<Siluette>();

        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            // A centred origin matters beyond rotation: touchUp aligns the piece's origin with the
            // silhouette's origin to compute the snap target.
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();


        if(i==0){
            siluette.setPosition(509, 322);
        }
            if(i==1){
                siluette.setPosition(326,250);

            }
            if(i==2){
                siluette.setPosition(806,280);

            }

            if(i==3){
                siluette.setPosition(529,384);

            }

            if(i==4){
                siluette.setPosition(578,245);

            }


            siluetteList.add(siluette);

            mainStage.addActor(siluette);

        }

        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};

        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();

        for (index = 0; index < toyNames.length; index++) {

            // Two actors share one region: toy is the piece the player drags, and correct1 is a
            // preview copy that starts in the assembled spot.
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            CarCorrect correct1 = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correct1.setTexture(toyRegion);
            correct1.setSize(correct1.getWidth(), correct1.getHeight());
            correct1.setOriginCenter();

            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(),toy.getHeight());
            toy.setOriginCenter();

            // Each preview starts exactly on its silhouette, so the car first appears assembled.
            if(index==0){
                correct1.setPosition(509, 322);
            }
            if(index==1){
                correct1.setPosition(326,250);

            }
            if(index==2){
                correct1.setPosition(806,280);

            }

            if(index==3){
                correct1.setPosition(529,384);

            }

            if(index==4){
                correct1.setPosition(578,245);

            }


            // The assembled piece shows where it sits, then flies to its start spot and fades out
            if(index==0){
                // Worked timing for piece 0: 0.8 s holding at 509,322 (it already sits there), 0.8
                // s flying to 441,588, a 0.1 s dip of 20 units to 568 and a 0.2 s return, so the
                // preview is hidden after 1.9 s.
                correct1.addAction(Actions.sequence(Actions.moveTo(509, 322, .8f),Actions.moveTo(441, 588, .8f),Actions.moveTo(441, 568, .1f),Actions.moveTo(441, 588, .2f), Actions.alpha(0)));
            }

            if(index==1){

                correct1.addAction(Actions.sequence(Actions.moveTo(326, 250, .8f),                                            Actions.moveTo(979,120,.8f),                                            Actions.moveTo(959,120,.1f),                                            Actions.moveTo(979,120,.2f),                                            Actions.alpha(0)));

            }
            if(index==2){

                correct1.addAction(Actions.sequence(Actions.moveTo(806, 280, .8f),                                            Actions.moveTo(0,120,.8f),                                            Actions.moveTo(20,120,.1f),                                            Actions.moveTo(0,120,.2f),                                            Actions.alpha(0)));


            }

            if(index==3){

                correct1.addAction(Actions.sequence(Actions.moveTo(529, 384, .8f),                                            Actions.moveTo(467,120,.8f),                                            Actions.moveTo(467,100,.1f),                                            Actions.moveTo(467,120,.2f),                                            Actions.alpha(0)));


            }

            if(index==4){

                correct1.addAction(Actions.sequence(Actions.moveTo(578, 245, .8f),                                             Actions.moveTo(0,604,.8f),                                            Actions.moveTo(20,604,.1f),                                             Actions.moveTo(0,604,.2f),                                            Actions.alpha(0)));

            }



            // The draggable piece stays hidden until the preview is over, then appears at its start spot
            if(index==0){
                // The 1.81 s move happens while the toy is invisible, so it acts as a wait; the
                // toy then jumps straight to the spot where its preview ends and becomes visible.
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f),Actions.moveTo(441, 588), Actions.alpha(1)));

            }

            if(index==1){
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f),Actions.moveTo(979,120), Actions.alpha(1)));

            }

            if(index==2){
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f),Actions.moveTo(0,120), Actions.alpha(1)));

            }

            if(index==3){
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f),Actions.moveTo(467,120), Actions.alpha(1)));

            }

            if(index==4){
                toy.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo(509, 1591, 1.81f),Actions.moveTo(0,604), Actions.alpha(1)));

            }

            // Bounds are set only after size, origin and actions are in place; toyList order here
            // equals toyNames order, which the star placement in touchUp relies on.
            toy.setRectangleBoundary();
            correct1.setRectangleBoundary();
            toyList.add(toy);


            toy.addListener(new InputListener()  {

                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A snapped piece has dragable set to false; returning false means this
                    // listener does not take the touch, so it receives no touchDragged or touchUp
                    // for it.
                    if (toy.dragable == false) return false;

                    // x and y are the grab point in the piece's local coordinates, and
                    // originalX/originalY are the same touch in stage coordinates, so original
                    // minus offset gives the piece's position at grab time, which the bounce-back
                    // in touchUp returns to.
                    toy.offsetY=y ;
                    toy.offsetX= x;
                    toy.originalX= event.getStageX();
                    toy.originalY= event.getStageY();

                    // Keeps the piece with x in 0 to w minus its width and y in 120 to h minus its
                    // height; 120 is the 80-unit bottom bar plus a 40-unit margin. If a piece is
                    // taller than h minus 120, the top check runs last and wins.
                    if(toy.getX()<0){
                        toy.setX(0);
                    }
                    if(toy.getX()+toy.getWidth()>w){
                        toy.setX(w-toy.getWidth());
                    }
                    if(toy.getY()<80+40){
                        toy.setY(80+40);
                    }
                    if(toy.getY()+toy.getHeight()>h){
                        toy.setY(h-toy.getHeight());
                    }

                    return true;
                }


                public void touchDragged(InputEvent event, float x, float y, int pointer) {

                    if (toy.dragable == false) return;

                    // Moving by the local distance from the grab point keeps the same spot of the
                    // piece under the finger; grabbed at local 30,20 with the finger now at local
                    // 35,18, the piece moves by 5,-2.
                    toy.moveBy(x - toy.offsetX, y- toy.offsetY);
                    toy.addAction(Actions.scaleTo(1f, 1f));
                    // Bringing the piece to the front keeps the dragged piece drawn above the
                    // other pieces and silhouettes.
                    toy.toFront();

                    if(toy.getX()<0){
                        toy.setX(0);
                    }
                    if(toy.getX()+toy.getWidth()>w){
                        toy.setX(w-toy.getWidth());
                    }
                    if(toy.getY()<80+40){
                        toy.setY(80+40);
                    }
                    if(toy.getY()+toy.getHeight()>h){
                        toy.setY(h-toy.getHeight());
                    }

                }


                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    overSiluette = false;

                    // Only a silhouette whose index matches the piece snaps it. Overlapping a
                    // wrong one only sets overSiluette, and the loop goes on.
                    for (Siluette siluette: siluetteList) {

                        if (toy.overlaps(siluette, false)){
                            overSiluette = true;

                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1f, 1f));


                            if (toy.getToyIndex() == siluette.getSiluetteIndex()){

                                // Aligns the two origins in stage space; for a silhouette at
                                // 509,322 with origin 50,40 and a piece with origin 45,40, the
                                // target is 514,322.
                                float targetX=siluette.getOriginX()-toy.getOriginX()+siluette.getX();
                                float targetY=siluette.getOriginY()-toy.getOriginY()+siluette.getY();

                                // dragable is cleared before the move starts, so the piece can't
                                // be grabbed again while it slides into place, and it can be added
                                // to flaglist only once.
                                toy.dragable = false;
                                click.play(1);

                                toy.addAction(Actions.moveTo(targetX, targetY, .2f));
                                siluette.addToy(toy);

                                flaglist.add(toy);
                                star = new AnimatedActor();
                                // The 12 star frames are looked up and a new Animation is built on
                                // every snap, not shared between stars.
                                String[] starsName = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};

                                frames = new TextureRegion[12];

                                for (int i = 0; i < 12; i++) {
                                    frames[i] =   stars.findRegion(starsName[i]);
                                }

                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation );
                                // The star goes to the piece's own silhouette coordinates, chosen
                                // by identity against toyList entries 0 to 4.
                                if(toy==toyList.get(0)){
                                    star.setPosition(509, 322);
                                }
                                if(toy==toyList.get(1)){
                                    star.setPosition(326,250);

                                }
                                if(toy==toyList.get(2)){
                                    star.setPosition(806,280);

                                }
                                if(toy==toyList.get(3)){
                                    star.setPosition(529,384);

                                }
                                if(toy==toyList.get(4)){
                                    star.setPosition(578,245);

                                }
                                star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                // A short pop of 0.2 s up to 1.1 and 0.2 s back to 1 marks the
                                // snap; it runs alongside the 0.2 s move.
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, .2f), Actions.scaleTo(1f, 1f, .2f)));

                                // All pieces placed: hide the puzzle and show the whole car
                                if(flaglist.size()==toyNames.length){

                                    // toyList holds every piece, including the ones already
                                    // placed, so the whole puzzle fades, not just the pieces left.
                                    for (CarActor toyActor : toyList) {
                                        toyActor.addAction(Actions.alpha(0));
                                    }
                                    for (Siluette siluette2: siluetteList) {
                                        siluette2.addAction(Actions.alpha(0));

                                    }
                                    // The car becomes visible instantly, then pulses to 1.05 and
                                    // back over one second in total.
                                    car.addAction(Actions.sequence(Actions.alpha(1), Actions.scaleTo(1.05f, 1.05f, .5f), Actions.scaleTo(1f, 1f, .5f)));
                                    carvoice.play(VOLUME);


                                }

                                // Returning here skips the bounce-back and the edge clamp, which
                                // would otherwise act on a piece that has already snapped.
                                return;
                            }
                        }
                    }
                    // Reached only when the piece overlapped silhouettes that don't match; it then
                    // slides back to where it was grabbed. A piece dropped over no silhouette
                    // stays where it was released.
                    if (overSiluette) {

                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, .2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));
                    }

                    // The clamp reads the piece's current position, while a bounce-back started
                    // above is still running as an action.
                    if(toy.getX()<0){
                        toy.setX(0);
                    }
                    if(toy.getX()+toy.getWidth()>w){
                        toy.setX(w-toy.getWidth());
                    }
                    if(toy.getY()<80+40){
                        toy.setY(80+40);
                    }
                    if(toy.getY()+toy.getHeight()>h){
                        toy.setY(h-toy.getHeight());
                    }

                }
            });

            mainStage.addActor(correct1);
            mainStage.addActor(toy);


        }


        // Covers the bottom 80-unit strip that the background leaves empty and that pieces are
        // kept out of.
        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);


        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        // Back and next are 80x80 buttons placed side by side at the top right, at x 1100 and
        // 1190.
        back.setPosition(1100, 630);
        back.addListener(new InputListener()  {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // The ending and car sounds are stopped before leaving so they don't keep playing
                // over the menu.
                ovazii.stop();
                carvoice.stop();
                game.setScreen(new MainMenu(game));
            }


            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // The click sounds on press; returning true makes this listener receive the
                // matching touchUp.
                click.play(VOLUME);
                return true;
            }

        });

        mainStage.addActor(back);

        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190,630);
        next.addListener(new InputListener()  {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The screen changes only while isChecked is true; a scene2d Button flips its
                // checked state each time a click completes on it.
                if (next.isChecked()){

                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw27(game));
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



        // The spawn clock is reset on each show(); one bubble is due every 0.95 s once the puzzle
        // is solved.
        spawnTimer = 0;
        spawnInterval = .95f;





    }

    @Override
    public void update(float delta) {
        // Polled every frame; this works because BACK is caught in show().
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));


        }

        // After the puzzle is solved, spawn poppable bubbles up to a fixed count
        if(flaglist.size()==toyNames.length) {
            // The timer only runs after the puzzle is solved, so the first bubble comes 0.95 s
            // after the last piece snaps.
            spawnTimer +=delta;

            // baloonlist never shrinks, so at most 21 bubbles are created per visit to this
            // screen, however many are popped.
            if(baloonlist.size<21) {

                if(spawnTimer > spawnInterval) {

                    // Subtracting rather than zeroing keeps the leftover time; at 0.96 the timer
                    // drops to 0.01. At most one bubble spawns per frame, even after a long frame.
                    spawnTimer -=spawnInterval;

                    BubbleActor bubble = new BubbleActor(game);

                    bubble.addListener(new InputListener() {
                        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button){

                            // Popping takes the bubble off the stage but leaves it counted in
                            // baloonlist.
                            bubble.remove();

                            drop.play(VOLUME);
                            return true;
                        }
                    });

                    baloonlist.add(bubble);

                    mainStage.addActor(bubble);
                }



                // The check covers every actor on the stage, not just bubbles; any actor whose x
                // is past w or whose y is past h is removed.
                for (Actor bubl : mainStage.getActors()) {
                    if(bubl.getX()> w || bubl.getY() > h) bubl.remove();
                }
            }
        }

    }
    @Override
    public void dispose() {
        // Actors are released through their own destroy methods before the stage itself is
        // disposed at the end.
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

        for (CarCorrect correct : flaglist) {

            correct.destroy();

        }
        flaglist.clear();



        // Only this round's atlas is unloaded, so the next show() loads it again; the sounds and
        // menu assets fetched in show() stay loaded.
        game.getAssetManager().unload("1slide/26atlas.atlas");
        mainStage.dispose();


    }
}
