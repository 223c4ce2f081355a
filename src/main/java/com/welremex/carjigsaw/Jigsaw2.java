/*
 * Runs one round of a drag-and-drop car jigsaw on a libGDX stage. show builds five silhouettes at
 * fixed spots and five matching pieces; a copy of each piece first slides from its slot to the
 * piece's start spot to show where it belongs. Drag listeners keep the pieces inside the play area
 * and, on release, snap a piece into the silhouette with the matching index and record it in
 * flaglist. When flaglist holds all five, the pieces and silhouettes fade, the assembled car
 * appears and update starts spawning tappable bubbles. Back returns to MainMenu, next opens
 * Jigsaw3, and dispose unloads the atlas that show loaded.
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
 * mainStage, w, h, viewWidth and viewHeight are not declared here and come from BaseScreen.
 */
public class Jigsaw2 extends BaseScreen {


    private final BehappyCarsJigsaw game;

    private CarActor background;
    private Texture backgroundTexture;

    private Sound click;
    private Sound ovazii;
    private Sound drop;
    private Sound shake;
    private Sound carvoice;

    private String[] toyNames;
    /**
     * Shared by all five piece listeners and reset at the start of every release, so it only
     * describes the most recent drop.
     */
    boolean overSiluette;
    float VOLUME = 1f;

    private TextureRegion[] frames;
    private TextureRegion[] frames2;
    private TextureAtlas atlas;
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;

    private Array<TextureRegion> framesArray;
    private Array<TextureRegion> framesArray2;

    /**
     * Only ever grows, since popped bubbles leave the stage but not this list, so its size counts
     * every bubble spawned on this screen.
     */
    private Array baloonlist;
    private Animation animation;
    private CarActor car;
    private TextureRegion carRegion;
    private Siluette siluette;
    private AnimatedActor star;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;
    private OrthographicCamera camera;
    private CarActor comm;

    private ArrayList<Siluette> siluetteList;
    private ArrayList<CarCorrect> toyList;
    private ArrayList<CarCorrect> flaglist;
    private Animation animation2;
    /**
     * Used as the loop counter in show and left at 5 afterwards, so the piece listeners identify
     * their piece by object rather than by this value.
     */
    int index;
    private AnimatedActor present;
    private CarActor present0;
    /**
     * Seconds between bubble spawns and the time gathered toward the next one; both are set at the
     * end of show.
     */
    private float spawnInterval;
    private float spawnTimer;

    private ImageButton back;
    private Texture backButtonTexture;

    private ImageButton next;
    private Texture nextButtonTexture;


    public Jigsaw2(final BehappyCarsJigsaw game) {
        super(game);
        this.game=game;
        create();
    }

    @Override
    public void show() {

        // finishLoading blocks until everything queued is loaded, so the atlas can be fetched with
        // get further down.
        game.getAssetManager().load("1slide/2atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        
        // The world is h units tall and as wide as the viewWidth:viewHeight ratio gives for that
        // height.
        mainStage = new Stage(new FitViewport(h*viewWidth/viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops the Android back key from reaching the system, so update can handle
        // it as a return to the menu.
        Gdx.input.setCatchKey(Input.Keys.BACK,true);


        // get does not load anything, so these sounds and the other textures and atlases must
        // already be loaded by the asset manager.
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake =game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/carvoice.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");
        baloonlist =  new Array();

        background = new CarActor();
        backgroundTexture =  game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background covers y 80 to 720, above the 80-unit-high bar added as comm.
        background.setSize(1280, 640);
        background.setPosition(0,80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/2atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

        car = new CarActor();
        carRegion= atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(),car.getHeight());
        // The finished car is centred on screen and kept invisible until every piece has been
        // placed.
        car.setPosition(w/2-car.getWidth()/2,h/2-car.getHeight()/2);
        car.addAction(alpha(0));
        mainStage.addActor(car);


        // The i-th silhouette pairs with the i-th piece name below, and the same five positions
        // are reused for the demo copies and the stars.
        String[] siluetteNames = new String[] {"b11","b12","b13", "b14", "b15"};
        siluetteList = new ArrayList<Siluette>();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(),siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            if (i==0) {siluette.setPosition(314, 254); }
            if (i==1) {siluette.setPosition(501, 205); }
            if (i==2) {siluette.setPosition(442, 352);}
            if (i==3) {siluette.setPosition(703, 396); }
            if (i==4) {siluette.setPosition(734, 299);}

            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }


        toyNames =  new String[] { "a11","a12","a13", "a14", "a15"};

        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();


        for (index = 0; index < toyNames.length; index++) {
            // toy is the piece the player drags; correct is a second actor with the same region,
            // used only for the opening demonstration.
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            CarCorrect correct = new CarCorrect(toyNames[index]);

            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correct.setTexture(toyRegion);
            correct.setSize(correct.getWidth(),correct.getHeight());
            correct.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(),toy.getHeight());
            toy.setOriginCenter();

            if (index==0) {correct.setPosition(314, 254); }
            if (index==1) {correct.setPosition(501, 205); }
            if (index==2) {correct.setPosition(442, 352);}
            if (index==3) {correct.setPosition(703, 396); }
            if (index==4) {correct.setPosition(734, 299);}

            // The first moveTo targets the spot the copy already holds, so it acts as a 0.8 s
            // pause. The copy then slides in 0.8 s to the piece's start spot, nudges 20 units and
            // back, and hides: 0.8 + 0.8 + 0.1 + 0.2 = 1.9 s in total. For index 1 the nudge is
            // vertical.
            if (index==0) {correct.addAction(sequence(moveTo(314,254,0.8f),
                    moveTo(35,120,0.8f),
                    moveTo(55,120, 0.1f),
                    moveTo(35,120, 0.2f),alpha(0)));}
            if (index==1) {correct.addAction(sequence(moveTo(501,205,0.8f),
                    moveTo(480,530,0.8f),
                    moveTo(480,510, 0.1f),
                    moveTo(480,530, 0.2f),alpha(0)));}
            if (index==2) {correct.addAction(sequence(moveTo(442, 352,0.8f),
                    moveTo(925,120,0.8f),
                    moveTo(905,120, 0.1f),
                    moveTo(925,120, 0.2f),alpha(0)));}
            if (index==3) {correct.addAction(sequence(moveTo(703,396,0.8f),
                    moveTo(23,508,0.8f),
                    moveTo(43,508, 0.1f),
                    moveTo(23,508, 0.2f),alpha(0)));}
            if (index==4) {correct.addAction(sequence(moveTo(734,299,0.8f),
                    moveTo(1036,380,0.8f),
                    moveTo(1016,380, 0.1f),
                    moveTo(1036,380, 0.2f),alpha(0)));}



            // The piece stays hidden during the 1.81 s move, so that move only acts as a wait. It
            // then jumps to the spot where its demo copy ends and becomes visible at 1.81 s, just
            // before the copy hides at 1.9 s.
            if (index==0) {toy.addAction(sequence(alpha(0),moveTo(509f,1591f,1.81f), moveTo(35,120), alpha(1)));};
            if (index==1) {toy.addAction(sequence(alpha(0),moveTo(509f,1591f,1.81f), moveTo(480,530), alpha(1)));};
            if (index==2) {toy.addAction(sequence(alpha(0),moveTo(509f,1591f,1.81f), moveTo(925,120), alpha(1)));};
            if (index==3) {toy.addAction(sequence(alpha(0),moveTo(509f,1591f,1.81f), moveTo(23,508), alpha(1)));};
            if (index==4) {toy.addAction(sequence(alpha(0),moveTo(509f,1591f,1.81f), moveTo(1036,380), alpha(1)));};



            toy.setRectangleBoundary();
            correct.setRectangleBoundary();

            toyList.add(toy);
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false for a placed piece means this listener gets no drag or
                    // release events for that touch.
                    if (!toy.dragable) {
                        return false;
                    }
                    // offsetX/offsetY are the grab point in the piece's own coordinates, and
                    // originalX/originalY are the same point on the stage. Their difference is the
                    // piece's stage position at grab time while its scale is 1, which is used when
                    // a drop is rejected.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();


                    // Keeps the piece inside x 0..w and y 120..h. For example, a 100-wide piece at
                    // x = w - 60 is pulled back to w - 100.
                    if (toy.getX()<0) {toy.setX(0);}
                    if (toy.getX()+toy.getWidth()>w) {toy.setX(w-toy.getWidth());}
                    if (toy.getY()<120) {toy.setY(120);}
                    if (toy.getY()+toy.getHeight()>h) {toy.setY(h-toy.getHeight());}
                    return true;

                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) {
                        return;
                    }

                    // x and y are in the piece's local coordinates, so x - offsetX is how far the
                    // pointer has moved from the grab point. Moving by that amount keeps the grab
                    // point under the finger.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(scaleTo(1, 1));
                    // Draws the dragged piece above the other pieces and the silhouettes.
                    toy.toFront();
                    if (toy.getX()<0) {toy.setX(0);}
                    if (toy.getX()+toy.getWidth()>w) {toy.setX(w-toy.getWidth());}
                    if (toy.getY()<120) {toy.setY(120);}
                    if (toy.getY()+toy.getHeight()>h) {toy.setY(h-toy.getHeight());}
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    overSiluette = false;

                    for (Siluette siluette : siluetteList) {
                        // Every silhouette is checked. Overlapping a wrong one only sets the flag,
                        // so a matching silhouette later in the list still accepts the piece.
                        if (toy.overlaps(siluette, false)) {
                            overSiluette=true;
                            toy.toFront();
                            toy.addAction(scaleTo(1,1));
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // Lines up the two centres, since both origins are centred. A
                                // 100-wide silhouette at x 314 (origin 50) and an 80-wide piece
                                // (origin 40) give px = 50 - 40 + 314 = 324.
                                float px = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float py = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                // A placed piece can never be dragged again, so each piece enters
                                // flaglist at most once.
                                toy.dragable = false;
                                click.play(1f);


                                    toy.addAction(moveTo(px, py, 0.2f));

                                    siluette.addToy(toy);


                                flaglist.add(toy);

                                star = new AnimatedActor();
                                String[] frameNames = new String[] {"0","1","2","3","4","5","6","7","8","9","10","11"};
                                // Twelve star frames at 0.17 s each play once.
                                frames = new TextureRegion[12];
                                for (int i1 = 0; i1 < 12; i1++) {
                                    frames[i1] = stars.findRegion(frameNames[i1]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // The listener has no per-piece index, so it finds its piece by
                                // identity in toyList. By the time anyone can touch a piece, all
                                // five entries exist.
                                if (toy == toyList.get(0)) {star.setPosition(314, 254);}
                                if (toy == toyList.get(1)) {star.setPosition(501, 205);}
                                if (toy == toyList.get(2)) {star.setPosition(442, 352);}
                                if (toy == toyList.get(3)) {star.setPosition(703, 396);}
                                if (toy == toyList.get(4)) {star.setPosition(734, 299);}
                                star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();

                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1, 1, 0.2f)));

                                // Reaching five here means every piece has been placed, because
                                // placed pieces are locked.
                                if (flaglist.size() == toyNames.length) {  //все детали собраны
                                    for(CarActor actor : toyList){
                                        actor.addAction(alpha(0));}
                                    for (Siluette siluette1 : siluetteList) {
                                        siluette1.addAction(alpha(0));
                                    }

                                    car.addAction(sequence(alpha(1),scaleTo(1.05f, 1.05f, 0.5f), scaleTo(1, 1, 0.5f)));
                                    carvoice.play(VOLUME);

                                    }
                                // Leaving here skips the return-to-grab move and the clamping, so
                                // the snap animation is not disturbed.
                                return;
                            }
                        }
                    }
                        //мимо
                    if (overSiluette) {
                            // Only a drop that overlaps silhouettes but matches none sends the
                            // piece back to where it was grabbed. A drop over empty space leaves
                            // it where it was released.
                            toy.addAction(moveTo(toy.originalX-toy.offsetX, toy.originalY-toy.offsetY, 0.2f));
                            toy.addAction(scaleTo(1, 1));
                        }
                        // This clamps the position the piece has now, before the 0.2 s return move
                        // has run.
                        if (toy.getX()<0) {toy.setX(0);}
                        if (toy.getX()+toy.getWidth()>w) {toy.setX(w-toy.getWidth());}
                        if (toy.getY()<120) {toy.setY(120);}
                        if (toy.getY()+toy.getHeight()>h) {toy.setY(h-toy.getHeight());}
                }
            });

            // The piece is added after its demo copy, so it draws above the copy.
            mainStage.addActor(correct);
            mainStage.addActor(toy);

        }

        comm = new CarActor();
        comm.setTexture((Texture)game.getAssetManager().get("menu/comm.jpg"));
        // The full-width bar along the bottom, below the background.
        comm.setSize(1280,80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);



        backButtonTexture = game.getAssetManager().get("menu/back1.png");
        backButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backButtonTexture)));
        back.setSize(80, 80);
        back.setPosition(1100,630);
        // Stops both sounds before leaving so they do not keep playing over the menu.
        back.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    ovazii.stop();
                    carvoice.stop();
                    carvoice.stop();game.setScreen(new MainMenu(game));
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true is what makes the stage deliver the matching touchUp to this
                // listener.
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(back);

        nextButtonTexture = game.getAssetManager().get("menu/nextround.png");
        nextButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextButtonTexture)));
        next.setSize(80, 80);
        next.setPosition(1190,630);
        next.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Moves on to Jigsaw3 only when the button reports itself as checked at release.
                if (next.isChecked()){

                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw3(game));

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
        // The camera matches the viewport's world size, with y pointing up.
        camera.setToOrtho(false, h*viewWidth/viewHeight, h);

        spawnTimer = 0f;
        // After completion one bubble appears about every 0.95 s.
        spawnInterval = 0.95f;
    }

    @Override
    public void update(float delta) {

        // This works only because BACK is caught in show.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }

        // Nothing below runs until all five pieces are placed.
        if (flaglist.size() == toyNames.length) {
            spawnTimer += delta;

            // Spawning stops after 21 bubbles in total, and the off-screen cleanup below stops
            // with it.
            if (baloonlist.size < 21) {

                if (spawnTimer > spawnInterval) {
                    // Subtracting keeps the leftover time, so the rate holds when frame times
                    // vary. For example, frames of 0.5 and 0.5 give 1.0 > 0.95: one bubble spawns
                    // and 0.05 carries over.
                    spawnTimer -= spawnInterval;

                    final BubbleActor bubble = new BubbleActor(game);
                    bubble.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Popping removes the bubble from the stage only; baloonlist still
                            // counts it toward the cap.
                            bubble.remove();
                            drop.play(VOLUME);
                            return true;
                        }
                    });
                    baloonlist.add(bubble);
                    mainStage.addActor(bubble);
                }

                // Applies to every actor on the stage, not just bubbles: anything whose x is
                // beyond w or whose y is beyond h is removed.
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
        // Releases the actors built in show, then the atlas and the stage.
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
        // flaglist holds the same piece objects that are also in toyList.
        for (CarCorrect toy : flaglist) {
            toy.destroy();
        }
        flaglist.clear();
        // Only the atlas that show loaded is unloaded here; the other assets stay with the asset
        // manager.
        game.getAssetManager().unload("1slide/2atlas.atlas");

        mainStage.dispose();

    }
}
