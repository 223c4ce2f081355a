/*
 * Runs one level of the car jigsaw: five pieces wait invisibly, then appear at tray spots near the
 * edges, while copies of the assembled picture slide out from the slots to those same spots. The
 * player drags each piece onto five outline slots. show() builds everything on a fresh stage: the
 * background, the hidden car, the slots, one piece and one copy per slot with a drag listener, the
 * bottom bar, and the back and next buttons. On each drop the piece is tested against the slots: a
 * match snaps it in, locks it, plays a star burst and records it in flaglist, while a wrong slot
 * sends it back to where it was grabbed. When flaglist reaches the number of pieces, the puzzle
 * fades and a present appears that takes three taps to open into the car. update() watches only
 * the back key, and dispose() destroys the actors, unloads the level atlas and disposes the stage.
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

public class Jigsaw9 extends BaseScreen {
    /**
     * Loop counter of the piece-building loop in show(). Because it is a field, it holds 5 once
     * the loop ends, so the listeners work on the captured local toy rather than on this value.
     */
    int index;
    
    private Array baloonlist;
    private ArrayList<Siluette> siluetteList;
    /**
     * Pieces already snapped into their slots, in the order they were placed. Its size reaching
     * toyNames.length is the completion test.
     */
    private ArrayList<CarCorrect> flaglist;
    /**
     * Draggable pieces in slot order, so toyList.get(i) belongs to the slot at position i of
     * siluetteList.
     */
    private ArrayList<CarCorrect> toyList;
    /**
     * Shared by every piece's listener. Each touchUp resets it and sets it when the piece overlaps
     * any slot, which decides whether a wrong drop bounces back.
     */
    boolean overSiluette;
    private String[] toyNames;
    private CarActor background;
    private CarActor comm;
    private ImageButton back;
    private ImageButton next;

    private CarActor carpresent;
    /**
     * Latest animated present. The tap listeners read this field and each tap replaces it, so each
     * isTouchable check concerns the newest actor.
     */
    private AnimatedActor present;
    private CarActor present0;
    private TextureAtlas presentAtlas;
    private TextureRegion[] frames2;
    private Array<TextureRegion> framesArray2;
    private Animation animation2;
    private Texture backgroundTexture;
    private Texture backTexture;
    private Texture nextTexture;
    private Sound click;
    private Sound drop;
    private Sound ovazii;
    private Sound carvoice;
    private Sound shake;
    private CarActor car; 
    private Siluette siluette;


    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private Animation animation;
    private TextureAtlas atlas;
    private TextureAtlas stars;

    /**
     * Volume passed to the clicks and the ending sound; the other sound calls pass 1 directly.
     */
    float VOLUME = 1.0f;
    private final BehappyCarsJigsaw game;
    private OrthographicCamera camera;

    private AnimatedActor star;

    private TextureRegion toyRegion;
    private TextureRegion siluetteRegion;
    private TextureRegion carRegion;


    /**
     * Keeps the game for asset access and screen changes, then calls create(); the actors
     * themselves are built in show().
     */
    public Jigsaw9(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }
    
    @Override
    public void show() {
        // Only the level atlas is queued here, and finishLoading blocks until it is ready. Every
        // other asset fetched with get below must already be loaded, or AssetManager.get throws.
        game.getAssetManager().load("1slide/9atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // A new stage is built on each show. Its world height is h and its width keeps the
        // viewWidth:viewHeight ratio, and making it the input processor routes all touches to its
        // actors.
        mainStage = new Stage(new FitViewport(h*viewWidth/viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching the Android back key stops it from closing the app, so update() can turn it
        // into a return to the main menu.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice =game.getAssetManager().get("sounds/moto2.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");
        baloonlist = new Array<>();

        // The background covers 1280 by 640 starting at y 80, directly above the 80-high bar added
        // at y 0 further down.
        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        background.setPosition(0,80);

        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/9atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");
        // Nine frame names for the present, starting and ending on present4. Element 0 is the
        // still image shown first, and the whole list is played as the opening animation.
        String[] presentFrameNames = {"present4","present5","present6","present7", "present0","present1",
                "present2","present3","present4"};



        // The assembled car is centred and kept transparent. Nothing in this screen raises its
        // alpha again; at the end a separate actor, carpresent, shows the car.
        this.car = new CarActor();
        this.carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(),car.getHeight());
        car.setPosition(w/2-car.getWidth()/2,h/2-car.getHeight()/2);
        car.addAction(Actions.alpha(0f));
        mainStage.addActor(car);

        // Slot i shares its coordinates with copy i and star i below, so those three sets of
        // positions must be changed together when a slot moves.
        String[] siluetteNames = {"b11","b12","b13","b14","b15"};
        siluetteList = new ArrayList<>();
        for (int i =0; i<siluetteNames.length; i++){
            this.siluette = new Siluette(siluetteNames[i]);

            this.siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(),siluette.getHeight());
            // The centred origin is what the snap in touchUp relies on to line up centres.
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            if (i==0) {
                siluette.setPosition(322,201);
            }
            if (i==1) {
                siluette.setPosition(453,338);
            }
            if (i==2) {
                siluette.setPosition(753,300);
            }
            if (i==3) {
                siluette.setPosition(547,194);
            }
            if (i==4) {
                siluette.setPosition(787,203);
            }

            siluetteList.add(siluette);

            mainStage.addActor(siluette);

        }



        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<>();
        toyList = new ArrayList<>();

        // toy is a fresh local on each pass, so each listener below works on its own piece.
        for (index = 0; index < toyNames.length; index++) {

            CarCorrect toy = new CarCorrect(toyNames[index]);


            // Two actors share each region: toy is what the player drags, and correct is a copy
            // that starts in the slot to show the solved picture and then leaves.
            CarCorrect correct = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correct.setTexture(toyRegion);
            correct.setSize(correct.getWidth(), correct.getHeight());
            correct.setOriginCenter();



            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();



            if (index==0) {
                correct.setPosition(322,201);
            }
            if (index==1) {
                correct.setPosition(453,338);
            }
            if (index==2) {
                correct.setPosition(753,300);
            }
            if (index==3) {
                correct.setPosition(547,194);
            }
            if (index==4) {
                correct.setPosition(787,203);
            }
             // Each copy holds its slot for 0.8 s (a moveTo to where it already is), glides in 0.8
             // s to the piece's tray spot, wobbles 20 px out and back in 0.3 s, and then turns
             // invisible, taking 1.9 s in all.
             if (index == 0) {
                 correct.addAction(Actions.sequence(
                         Actions.moveTo(322, 201, 0.8f),
                         Actions.moveTo(00, 120, 0.8f),
                         Actions.moveTo(20, 120, 0.1f),
                         Actions.moveTo(00, 120, 0.2f),
                         Actions.alpha(0f)
                 ));
            }
            if (index == 1) {
                correct.addAction(Actions.sequence(
                        Actions.moveTo(453, 338, 0.8f),
                        Actions.moveTo(628, 556, 0.8f),
                        Actions.moveTo(628, 556-20, 0.1f),
                        Actions.moveTo(628, 556, 0.2f),
                        Actions.alpha(0f)));
            }
            if (index == 2) {
                correct.addAction(Actions.sequence(
                        Actions.moveTo(753, 300, 0.8f),
                        Actions.moveTo(1060, 420, 0.8f),
                        Actions.moveTo(1060-20, 420, 0.1f),
                        Actions.moveTo(1060, 420, 0.2f),
                        Actions.alpha(0f)));
            }
            if (index == 3) {
                correct.addAction(Actions.sequence(
                        Actions.moveTo(547, 194, 0.8f),
                        Actions.moveTo(00, 481, 0.8f),
                        Actions.moveTo(20, 481, 0.1f),
                        Actions.moveTo(00, 481, 0.2f),
                        Actions.alpha(0f)));
            }
            if (index == 4) {
                correct.addAction(Actions.sequence(
                        Actions.moveTo(787, 203, 0.8f),
                        Actions.moveTo(1119, 120, 0.8f),
                        Actions.moveTo(1089, 120, 0.1f),
                        Actions.moveTo(1119, 120, 0.2f),
                        Actions.alpha(0f)));
            }


            // Each piece is hidden, drifts invisibly to (509, 1591) for 1.81 s, then jumps to the
            // tray spot where its copy lands and becomes visible. It appears at 1.81 s, during the
            // copy's wobble, and covers the copy because it is added to the stage after it.
            if (index == 0){
                toy.addAction(Actions.sequence(
                        Actions.alpha(0f),
                        Actions.moveTo(509, 1591, 1.81f),
                        Actions.moveTo(00, 120),
                        Actions.alpha(1f)));
            }
            if (index == 1) {
                toy.addAction(Actions.sequence(
                        Actions.alpha(0f),
                        Actions.moveTo(509, 1591, 1.81f),
                     Actions.moveTo(628, 556),
                     Actions.alpha(1f)));
            }
            if (index == 2) {
                toy.addAction(Actions.sequence(
                        Actions.alpha(0f),
                        Actions.moveTo(509, 1591, 1.81f),
                        Actions.moveTo(1060, 420),
                        Actions.alpha(1f)));
            }
            if (index == 3) {
                toy.addAction(Actions.sequence(
                        Actions.alpha(0f),
                        Actions.moveTo(509, 1591, 1.81f),
                        Actions.moveTo(00, 481),
                        Actions.alpha(1f)));
            }
            if (index == 4) {
                toy.addAction(Actions.sequence(
                        Actions.alpha(0f),
                        Actions.moveTo(509, 1591, 1.81f),
                        Actions.moveTo(1119, 120),
                        Actions.alpha(1f)));
            }


            toy.setRectangleBoundary();
            correct.setRectangleBoundary();
            toyList.add(toy);

            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false for a locked piece means scene2d sends this listener no drag
                    // or touchUp, so a snapped piece ignores every later touch.
                    if (!toy.dragable) return false;

                    // offset is the touch point inside the piece and original is the same point on
                    // the stage; together they give the piece's corner at grab time for the bounce
                    // back. Example: grabbing at local (30, 20) with stage point (400, 300)
                    // returns the piece to (370, 280).
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // The clamp keeps the piece within x from 0 to w minus its width and y from
                    // 120 to h minus its height, which keeps it above the bottom bar. The same
                    // four checks repeat after each drag step and each drop.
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
                        toy.setY(h - toy.getHeight());
                    }
                        return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;
                    // x and y are local to the piece, so moving by their difference from the grab
                    // offset keeps the grabbed point under the finger.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(Actions.scaleTo(1f, 1f));
                    // Bringing the dragged piece to the front keeps it drawn above the other
                    // pieces and the slots.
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
                        toy.setY(h - toy.getHeight());
                    }
                }

                @Override
                public void touchUp(InputEvent event, final float x, final float y, int pointer, int button) {
                    // The flag is reset on each drop, and the loop tests the piece against every
                    // slot in list order.
                    overSiluette = false;
                    for (Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1f, 1f));
                            // Only a piece whose index equals the slot's index is accepted.
                            // Overlapping any other slot leaves overSiluette set and the loop goes
                            // on.
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {

                                // Both origins are centres, so this puts the piece's centre on the
                                // slot's centre. Example: a slot at x 322 that is 100 wide (origin
                                // 50) and a piece 80 wide (origin 40) give 50 − 40 + 322 = 332, so
                                // both centres sit at 372.
                                final float finalvX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                final float finalvY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();


                                // Locking makes touchDown return false from now on, which also
                                // keeps the piece from being added to flaglist twice.
                                toy.dragable = false;


                                click.play(1);
                                toy.addAction(Actions.moveTo(finalvX, finalvY, .2f));

                                siluette.addToy(toy);

                                flaglist.add(toy);


                                // A new star-burst actor is built for each placed piece; its
                                // twelve frames at 0.17 s play once on top of the slot the piece
                                // belongs to.
                                star = new AnimatedActor();
                                String[] ss = {"0","1","2","3","4","5","6","7","8","9","10","11"};
                                frames = new TextureRegion[12];
                                for (int i=0; i<12; i++){
                                    frames[i] = stars.findRegion(ss[i]);
                                }
                                framesArray = new Array<>(frames);
                                animation = new Animation<>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // The star's spot is chosen by which element of toyList this piece
                                // is, using the same coordinates as the slots.
                                if (toy == toyList.get(0)) {
                                    star.setPosition(322,201);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(453,338);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(753,300);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(547,194);
                                }
                                if (toy == toyList.get(4)) {
                                    star.setPosition(787,203);
                                }
                                star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                // A short 1.1× pulse over 0.4 s marks the accepted piece.
                                toy.addAction(Actions.sequence(
                                        Actions.scaleTo(1.1f, 1.1f, 0.2f),
                                        Actions.scaleTo(1f, 1f, 0.2f)
                                ));
                                // all pieces placed: hide the puzzle and show the present
                                if (flaglist.size() == toyNames.length) {
                                    // All pieces, all slots and the hidden car fade out, then the
                                    // ending sound plays.
                                    for (CarActor cari : toyList) {
                                        cari.addAction(Actions.alpha(0f));
                                    }
                                    for (Siluette siluettei : siluetteList) {
                                        siluettei.addAction(Actions.alpha(0f));
                                    }
                                   car.addAction(Actions.alpha(0f));
                                    ovazii.play(VOLUME);
                                    // The present first appears as the still frame present4,
                                    // centred horizontally, with its centre raised a sixth of its
                                    // height above the middle, since y is h/2 minus a third of its
                                    // height.
                                    present0 = new CarActor();
                                    present0.setTexture(new TextureRegion(presentAtlas.findRegion(presentFrameNames[0])));
                                    present0.setPosition(w/2-present0.getWidth()/2, h/2-present0.getHeight()/3);
                                    present0.setOriginCenter();
                                    present0.setRectangleBoundary();
                                    present0.addAction(Actions.alpha(1f));
                                    present0.addListener(new ClickListener(){
                                        @Override
                                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                        click.play(VOLUME);
                                            return true;
                                        }
                                        @Override
                                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                            // On the first tap the still present fades and an
                                            // animated present plays the nine frames once at 0.13
                                            // s each, 1.17 s in all, in the same place.
                                            if (present0.isTouchable()) {
                                                shake.play(1f);
                                                present0.addAction(Actions.alpha(0f));
                                                present = new AnimatedActor();
                                                frames2 = new TextureRegion[9];
                                                // presentFrameNames has nine names, so this fills frames2
                                                // exactly.
                                                for (int i=0; i<presentFrameNames.length; i++){
                                                    frames2[i] = presentAtlas.findRegion(presentFrameNames[i]);
                                                }
                                                framesArray2 = new Array<>(frames2);
                                                animation2 = new Animation<>(0.13f, framesArray2, Animation.PlayMode.NORMAL);
                                                present.setAnimation(animation2);
                                                present.setPosition(w/2-present.getWidth()/2, h/2-present.getHeight()/3);
                                                present.setOriginCenter();
                                                present.setRectangleBoundary();

                             // The second tap replays the same opening animation on a new actor;
                             // both taps also play the shake sound.
                             present.addListener(new InputListener(){
                                                    @Override
                                                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                        click.play(VOLUME);
                                                        return true;
                                                    }
                                                    @Override
                                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                        if (present.isTouchable()) {
                                                            shake.play(1f);
                                                            present.addAction(Actions.alpha(0f));
                                                            present = new AnimatedActor();
                                                            frames2 = new TextureRegion[9];
                                                            for (int i=0; i<presentFrameNames.length; i++){
                                                                frames2[i] = presentAtlas.findRegion(presentFrameNames[i]);
                                                            }
                                                            framesArray2 = new Array<>(frames2);
                                                            animation2 = new Animation<>(0.13f, framesArray2, Animation.PlayMode.NORMAL);
                                                            present.setAnimation(animation2);
                                                            present.setPosition(w/2-present.getWidth()/2, h/2-present.getHeight()/3);
                                                            present.setOriginCenter();
                                                            present.setRectangleBoundary();

                                                            present.addListener(new InputListener(){
                                                                @Override
                                                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                                    click.play(VOLUME);
                                                                    return true;
                                                                }
                                                                @Override
                                                                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                                                    // On the third tap the present fades and stops
                                                                    // taking touches, and the car appears in the centre
                                                                    // with one 1 s shrink-and-grow pulse, its engine
                                                                    // sound and a looping star.
                                                                    if (present.isTouchable()) {
                                                                        present.addAction(Actions.alpha(0f));
                                                                        present.setTouchable(Touchable.disabled);
                                                                        carpresent = new CarActor();
                                                                        carpresent.setTexture(new TextureRegion(atlas.findRegion("car")));
                                                                        carpresent.setPosition(w/2-carpresent.getWidth()/2, h/2-carpresent.getHeight()/2);
                                                                        carpresent.setSize(carpresent.getWidth(), carpresent.getHeight());
                                                                        carpresent.setOriginCenter();
                                                                        carpresent.setRectangleBoundary();
                                                                        carpresent.addAction(Actions.repeat(1,
                                                                                Actions.sequence(
                                                                                        Actions.scaleTo(0.7f, 0.7f, 0.5f),
                                                                                        Actions.scaleTo(1f, 1f, 0.5f)
                                                                                )));
                                                                        mainStage.addActor(carpresent);

                                                                        carvoice.play(1f);

                                                                        star = new AnimatedActor();
                                                                        String[] ss = {"0","1","2","3","4","5","6","7","8","9","10","11"};
                                                                        frames = new TextureRegion[12];
                                                                        for (int i=0; i<12; i++){
                                                                            frames[i] = stars.findRegion(ss[i]);
                                                                        }
                                                                        framesArray = new Array<>(frames);
                                                                        // LOOP makes this star cycle its twelve frames at
                                                                        // 0.18 s each, 2.16 s per round.
                                                                        animation = new Animation<>(0.18f, framesArray, Animation.PlayMode.LOOP);
                                                                        star.setAnimation(animation);
                                                                star.setPosition(w/2-carpresent.getWidth()/2, h/2-carpresent.getHeight()/2);

                                                                        star.setSize(star.getWidth(), star.getHeight());
                                                                        star.setOriginCenter();
                                                                        star.setRectangleBoundary();
                                                                        // The delay comes to 0.18 × 2 × 2.16 ≈ 0.78 s. No
                                                                        // action follows it, so the looping star stays on
                                                                        // the stage.
                                                                        star.addAction(Actions.sequence(Actions.delay(animation.getFrameDuration()*2f*animation.getAnimationDuration())));
                                                                        mainStage.addActor(star);
                                                                        star.toFront();
                                                                   }
                                                                }


                                                            });
                                                            // Adding the new present and bringing it to the
                                                            // front puts it above the faded one, so it receives
                                                            // the next tap.
                                                            mainStage.addActor(present);
                                                            present.toFront();
                                                        }
                                                    }

                                                });
                                                mainStage.addActor(present);
                                                present.toFront();
                                            }
                                        }

                                    });
                                    mainStage.addActor(present0);
                                }
                                // A match ends the drop here, so the bounce back and the clamping
                                // below are skipped.
                                return;
                            }
                        }
                    }
                    // Reaching here with the flag set means the piece lay on a wrong slot, so it
                    // slides back in 0.2 s to where it was grabbed. A drop on no slot leaves the
                    // piece where it was released.
                    if (overSiluette) {
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, .2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));
                    }
                    // The final clamp uses the same bounds as dragging.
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
                        toy.setY(h - toy.getHeight());
                    }
                }
            });

            // correct is added before toy, so each piece draws above its own copy, and pieces
            // built later draw above earlier ones.
            mainStage.addActor(correct);
            mainStage.addActor(toy);
        }

        // The bottom bar fills 1280 by 80 at y 0, below the lowest y of 120 that dragging allows.
        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280,80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);


        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // back and next are both 80 wide at y 630, at x 1100 and 1190, so they sit side by side at
        // the top right.
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80,80);
        back.setPosition(1100,630);
        back.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Stops the ending and engine sounds so they do not keep playing on the menu.
                ovazii.stop();
                carvoice.stop();
                game.setScreen(new MainMenu(game));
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
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Moves on to Jigsaw10 only while the button reports checked, first stopping the
                // same two sounds as back.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw10(game));
                }
            }
        });
        mainStage.addActor(next);

        game.adsController.showAds(true);

     camera = new OrthographicCamera();
camera.setToOrtho(false,h*viewWidth/viewHeight, h);
    }

    @Override
    public void update(float dt) {

        // Polled on every update and paired with setCatchKey in show(); it leaves the same way as
        // the back button.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)){
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));

        }

    }
    @Override
    public void dispose() {
        // Destroys the actors this screen made. Of the assets, only the level atlas is unloaded
        // here.
        background.destroy();
        back.remove();
        for (CarCorrect cari : toyList) {
            cari.destroy();
        }
        toyList.clear();

        for (Siluette siluettei : siluetteList) {
            siluettei.destroy();
        }
        siluetteList.clear();
        for (CarCorrect flagi : flaglist) {
            flagi.destroy();
        }
        flaglist.clear();

        // Matches the load in show(), so the next show() queues the atlas again.
        game.getAssetManager().unload("1slide/9atlas.atlas");

      // Disposing the stage frees its batch; a later show() builds a new one.
      mainStage.dispose();


    }

}
