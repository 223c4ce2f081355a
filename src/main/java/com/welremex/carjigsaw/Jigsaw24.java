/*
 * One five-piece car jigsaw round. show() builds the background, a hidden finished car, five
 * outlines and five draggable pieces. Each piece has a preview twin that flies from its slot to
 * the piece's starting spot before the real piece appears there. Dropping a piece on the outline
 * with the same index snaps it into place, plays a click and a star burst, and records it in
 * flaglist. When all five are placed, the pieces and outlines fade and the car appears with its
 * sound. After that, update() spawns bubbles on a timer, and dispose() destroys the actors and
 * unloads this round's atlas.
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

public class Jigsaw24 extends BaseScreen {
    private final BehappyCarsJigsaw game;
    private TextureAtlas atlas;
    private CarActor background;
    private Texture backgroundTexture;
    private CarActor comm;
    private ImageButton back;
    private ImageButton next;
    private Texture backTexture;
    private Texture nextTexture;
    private Animation animation;
    float VOLUME = 1;
    private Sound carvoice;
    private Sound click;
    private Sound ovazii;
    private TextureRegion carRegion;
    private CarActor car;
    private Siluette siluette;
    private TextureRegion siluetteRegion;
    /**
     * Outlines in the same order as siluetteNames, so an outline's list position matches its slot
     * coordinates.
     */
    private ArrayList<Siluette> siluetteList;
    private String[] toyNames;
    /**
     * Draggable pieces in toyNames order; the star placement in touchUp finds a piece's slot by
     * its position in this list.
     */
    private ArrayList<CarCorrect> toyList;
    private TextureRegion toyRegion;
    /**
     * Used as the setup loop counter and left at 5 afterwards; the listeners capture the final toy
     * rather than this field.
     */
    int index;
    /**
     * Pieces already snapped into place. Its size reaching toyNames.length (5) marks the round
     * complete and starts the bubbles in update.
     */
    private ArrayList<CarCorrect> flaglist;
    private OrthographicCamera camera;
    /**
     * Reset on every drop; true when the piece overlapped at least one outline but none with a
     * matching index.
     */
    boolean overSiluette;
    private Sound shake;
    private TextureAtlas stars;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private AnimatedActor star;
    private float spawnTimer;//Initial spawnTimer is set to 0
    private float spawnInterval;
    /**
     * Only grows, even when a tapped bubble removes itself from the stage, so its size counts
     * every bubble ever spawned.
     */
    private Array baloonlist;
    private Sound drop;
    private Animation animation2;
    private TextureAtlas presentAtlas;
    private CarActor present0;
    private AnimatedActor present;
    private Array<TextureRegion> framesArray2;
    private TextureRegion[] frames2;
    private CarActor carpresent;


    public Jigsaw24(final BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading blocks until the atlas is ready, so the get call further down cannot fail
        // on it. The sounds, background and menu atlases are only fetched with get, so they must
        // already be loaded in the shared asset manager.
        game.getAssetManager().load("1slide/24atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // The stage height is h and its width follows the viewWidth:viewHeight ratio, so the
        // fitted viewport keeps that aspect.
        mainStage = new Stage(new FitViewport(h*viewWidth/viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching the Android back key keeps it from closing the app; update polls it instead.
        Gdx.input.setCatchKey(Input.Keys.BACK,true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/moto2.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");



        baloonlist = new Array();

        background = new CarActor();
        backgroundTexture=game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // 1280x640 at y=80 sits directly above the 80-high bottom strip added later at y=0.
        background.setSize(1280,640);
        background.setPosition(0,80);
        mainStage.addActor(background);

        atlas=game.getAssetManager().get("1slide/24atlas.atlas");
        stars=game.getAssetManager().get("menu/stars.atlas");
        presentAtlas=game.getAssetManager().get("menu/presentatlas.atlas");


        car = new CarActor();
        carRegion=atlas.findRegion("car");
        // The filter is set on the whole atlas page texture, so it covers every region sharing
        // that page.
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(),car.getHeight());
        // Centred on screen and invisible until all pieces are placed.
        car.setPosition(w/2-car.getWidth()/2,h/2-car.getHeight()/2);
        car.addAction(Actions.alpha(0));
        mainStage.addActor(car);


        // Silhouette order must match toyNames, since pieces are paired with silhouettes by
        // index.
        final String[] siluetteNames = new String[] {"b11", "b12", "b13","b14","b15"};


        siluetteList = new ArrayList();
        for (int i = 0; i < siluetteNames.length; i++){
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            // A centred origin and rectangle boundary are what the overlaps test and the snap math
            // in touchUp rely on.
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // These coordinates are the slots; the preview pieces and the stars reuse the same
            // five positions.
            if (i == 0) {
                siluette.setPosition(519,271);
            }
            if (i == 1) {
                siluette.setPosition(320,238);
            }
            if (i == 2) {
                siluette.setPosition(427,271);
            }
            if (i == 3) {
                siluette.setPosition(543,239);
            }
            if (i==4){
                siluette.setPosition(615,321);
            }
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }

        toyNames=new String[] {"a11","a12","a13","a14","a15"};

        flaglist = new ArrayList();

        toyList=new ArrayList<CarCorrect>();

        index=0;

        for (index = 0; index < toyNames.length; index++){
            // Two actors share each region: toy is the draggable piece, and correct is a preview
            // that starts in the slot.
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            final CarCorrect correct = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correct.setTexture(toyRegion);
            correct.setSize(correct.getWidth(), correct.getHeight());
            correct.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();


            if (index == 0) {
                correct.setPosition(519,271);
            }
            if (index == 1) {
                correct.setPosition(320,238);
            }
            if (index == 2) {
                correct.setPosition(427,271);
            }
            if (index == 3) {
                correct.setPosition(543,239);
            }
            if (index==4){
                correct.setPosition(615,321);
            }

            // The preview piece flies from its slot to the piece's starting spot, then fades out
            if (index == 0) {
                // The first moveTo to the actor's own spot only acts as a 0.8 s pause. The piece
                // then flies to its start in 0.8 s, nudges 20 px and back over 0.3 s, and turns
                // invisible, about 1.9 s in all.
                correct.addAction(Actions.sequence(Actions.moveTo(519,271,0.8f),Actions.moveTo(0,542,0.8f),
                        Actions.moveTo(20,542,0.1f),Actions.moveTo(0,542,0.2f), Actions.alpha(0)));
            }
            if (index == 1) {
                correct.addAction(Actions.sequence(Actions.moveTo(320,238,0.8f),Actions.moveTo(1099,120,0.8f),
                        Actions.moveTo(1079,120,0.1f),Actions.moveTo(1099,120,0.2f), Actions.alpha(0)));

            }
            if (index == 2) {
                correct.addAction(Actions.sequence(Actions.moveTo(427,271,0.8f),Actions.moveTo(1084,340,0.8f),
                        Actions.moveTo(1064,340,0.1f),Actions.moveTo(1084,340,0.2f), Actions.alpha(0)));
            }
            if (index == 3) {
                correct.addAction(Actions.sequence(Actions.moveTo(543,239,0.8f),Actions.moveTo(463,595,0.8f),
                        Actions.moveTo(463,575,0.1f),Actions.moveTo(463,595,0.2f), Actions.alpha(0)));
            }
            if (index==4){
                correct.addAction(Actions.sequence(Actions.moveTo(615,321,0.8f),Actions.moveTo(0,120,0.8f),
                        Actions.moveTo(20,120,0.1f),Actions.moveTo(0,120,0.2f), Actions.alpha(0)));
            }

            // The draggable piece stays hidden and appears at the starting spot afterwards
            if (index == 0) {
                // While invisible, the move toward (509,1591) only serves as a 1.81 s wait. The
                // untimed moveTo then jumps instantly to the same spot the preview flew to, and
                // the piece becomes visible.
                toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(0,542),Actions.alpha(1)));
            }
            if (index == 1) {
                toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(1099,120),Actions.alpha(1)));
            }
            if (index == 2) {
                toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(1084,340),Actions.alpha(1)));
            }
            if (index == 3) {
                toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(463,595),Actions.alpha(1)));
            }
            if (index == 4) {
                toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(0,120),Actions.alpha(1)));
            }

            toy.setRectangleBoundary();
            correct.setRectangleBoundary();
            toy.addListener(new InputListener() {
                public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                    // After a piece snaps into place, dragable is false; returning false means
                    // scene2d sends this listener no drag or up events for that touch.
                    if (toy.dragable == false) return false;
                    // The local grab point and the stage touch point are kept so touchUp can work
                    // out where the piece was picked up.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = e.getStageX();
                    toy.originalY = e.getStageY();
                    // Clamps the piece to x in [0, w - width] and y in [120, h - height].
                    if (toy.getX() < 0) {
                        toy.setX(0);
                    }
                    if (toy.getX() + toy.getWidth() > (w)) {
                        toy.setX(w - toy.getWidth());
                    }
                    if (toy.getY() < 120) {
                        toy.setY(120);
                    }
                    if ((toy.getY() + (toy.getHeight())) > (h)) {
                        toy.setY(h - (toy.getHeight()));
                    }
                    return true;
                }
                public void touchDragged(InputEvent e, float x, float y, int pointer) {
                    if (toy.dragable == false) return;
                    // Moving by the difference from the grab offset keeps the grabbed point under
                    // the finger. For example, grabbed at local x 30 and now at local x 45, the
                    // piece moves 15 right.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(Actions.scaleTo(1f, 1f));
                    toy.toFront();
                    if (toy.getX() < 0) {
                        toy.setX(0);
                    }
                    if (toy.getX() + toy.getWidth() > (w)) {
                        toy.setX(w - toy.getWidth());
                    }
                    if (toy.getY() < 120) {
                        toy.setY(120);
                    }
                    if ((toy.getY() + (toy.getHeight())) > (h)) {
                        toy.setY(h - (toy.getHeight()));
                    }
                }
                public void  touchUp(InputEvent e, float x, float y, int pointer, int button) {

                    overSiluette = false;
                    // A drop snaps on the first overlapped outline whose index matches, even if a
                    // wrong outline was overlapped earlier in the loop.
                    for (Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1f,1f));
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {

                                // Aligns the centres of piece and outline. With the outline at
                                // (519,271) and origin (50,40), and the piece origin (45,35), the
                                // target is (524,276).
                                float dx = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float dy = siluette.getOriginY() - toy.getOriginY() + siluette.getY();

                                toy.dragable = false;
                                click.play(1);

                                toy.addAction(Actions.moveTo(dx, dy, 0.2f));

                                siluette.addToy(toy);
                                // Since dragable is now false, no later touchUp reaches this
                                // listener for the piece, so each piece is recorded once.
                                flaglist.add(toy);

                                star = new AnimatedActor();
                                final String[] starsNames = new String[]{"0","1","2","3","4","5"
                                        ,"6","7","8","9","10","11"};
                                // Twelve star frames at 0.17 s each, played once.
                                frames = new TextureRegion[12];
                                for(int i = 0 ; i < 12; i++) {
                                    frames[i] = stars.findRegion(starsNames[i]);
                                }

                                framesArray = new Array(frames);
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);

                                // Places the star at the slot of the piece that was just placed,
                                // matched by identity in toyList.
                                if (toy==toyList.get(0)){star.setPosition(519,271);}
                                if (toy==toyList.get(1)){star.setPosition(320,238);}
                                if (toy==toyList.get(2)){star.setPosition(427,271);}
                                if (toy==toyList.get(3)){star.setPosition(543,239);}
                                if (toy==toyList.get(4)){star.setPosition(615,321);}
                                star.setSize(star.getWidth()*0.9f,star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()),Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                // The 0.4 s pulse runs alongside the 0.2 s snap move, since both
                                // actions are on the actor at once.
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f),Actions.scaleTo(1f,1f,0.2f)));

                                // The untimed alpha(0) hides pieces and outlines instantly; the
                                // car then shows and pulses to 1.05 and back over 1 s.
                                if (flaglist.size() == (toyNames.length)) {
                                    for (CarActor actor1: toyList){
                                        actor1.addAction(Actions.alpha(0));
                                    }
                                    for (Siluette siluette1: siluetteList) {
                                        siluette1.addAction(Actions.alpha(0));
                                    }
                                    car.addAction(Actions.sequence(Actions.alpha(1),
                                            Actions.scaleTo(1.05f,1.05f,0.5f),Actions.scaleTo(1f,1f,0.5f)));
                                    carvoice.play(VOLUME);
                                }
                                // Returning skips the send-back and clamping below, which would
                                // otherwise disturb the snap move.
                                return;
                            }
                        }
                    }

                    // Dropped onto a wrong silhouette: send the piece back
                    if (overSiluette) {
                        // originalX - offsetX is the piece's x at pickup. Grabbed at local (30,40)
                        // on a piece at (1099,120), the stage touch is (1129,160), so it returns
                        // to (1099,120).
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1f,1f));
                    }
                    // Also applies when the piece was dropped on no outline, keeping it inside the
                    // play area where it landed.
                    if (toy.getX() < 0) {
                        toy.setX(0);
                    }
                    if (toy.getX() + toy.getWidth() > (w)) {
                        toy.setX(w - toy.getWidth());
                    }
                    if (toy.getY() < 120) {
                        toy.setY(120);
                    }
                    if ((toy.getY() + (toy.getHeight())) > (h)) {
                        toy.setY(h - (toy.getHeight()));
                    }
                }
            });

            mainStage.addActor(correct);
            mainStage.addActor(toy);
            toyList.add(toy);

        }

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
        back.addListener(new InputListener(){
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                // Stops the sounds this round may be playing so they do not carry over into the
                // menu.
                ovazii.stop();
                carvoice.stop();
                game.setScreen(new MainMenu(game));
            }
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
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
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                // Moves on to Jigsaw25 only while the button reports its checked state.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw25(game));
                }
            }
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(next);
        game.adsController.showAds(true);

        camera=new OrthographicCamera();
        // Sized to the same world width and height as the stage viewport.
        camera.setToOrtho(false, h*viewWidth/viewHeight, h);

        spawnTimer = 0.0f;//Initial spawnTimer is set to 0
        // One bubble per 0.95 s once the round is complete.
        spawnInterval = 0.95f;
    }

    @Override
    public void update(float delta) {

        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }

        // Bubbles spawn only after all five pieces are placed, and at most 21 are ever created
        // because baloonlist never shrinks.
        if (flaglist.size()==(toyNames.length)&&(baloonlist.size<21)) {
            spawnTimer += delta;//Accumulate elapsed animation time
            if (spawnTimer > spawnInterval)
            {
                // Carrying the remainder keeps the pace steady: 0.93 plus a delta of 0.05 gives
                // 0.98, which spawns a bubble and leaves 0.03. At most one bubble spawns per
                // frame.
                spawnTimer -= spawnInterval;//Deduct the interval from timer.
                // Roll over fractional amount.
                final BubbleActor b=new BubbleActor(game);
                b.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                        b.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });

                baloonlist.add(b);
                mainStage.addActor(b);
            }
            // Checks every stage actor, not only bubbles, and removes any whose bottom-left corner
            // is past the right or top edge.
            for (Actor actor: mainStage.getActors()) {
                if (actor.getX() > w || actor.getY() > h) {

                    actor.remove();
                }
            }
        }
    }

    @Override
    public void dispose () {
        background.destroy();

        back.remove();

        // The pieces in flaglist are the same objects as those in toyList.
        for (CarCorrect carCorrect: toyList){
            carCorrect.destroy();
        }
        toyList.clear();
        for (Siluette flag: siluetteList){
            flag.destroy();
        }
        siluetteList.clear();
        for (CarCorrect flag2: flaglist){
            flag2.destroy();
        }
        flaglist.clear();

        // Only the atlas loaded in show is unloaded; the other assets this screen fetched stay
        // loaded.
        game.getAssetManager().unload("1slide/24atlas.atlas");

        // Disposed last, after the actors it holds have been destroyed.
        mainStage.dispose();
    }
}
