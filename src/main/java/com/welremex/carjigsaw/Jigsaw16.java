/*
 * Runs one jigsaw round with five pieces. Each piece is shown leaving its slot: a copy slides out
 * to a start spot, then the real piece appears there. The player drags each piece onto its
 * matching silhouette, where it snaps into place and a star animation plays. flaglist counts the
 * placed pieces and is read both by the drop handler and by update. Once all five are placed, the
 * pieces and silhouettes fade out, the car appears with its horn, and update starts spawning
 * tappable balloons. The back key, the back button and the next button stop the long sounds and
 * then switch screens.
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

public class Jigsaw16 extends BaseScreen {

    /**
     * The listeners use this reference to reach the asset manager, the ads controller and
     * setScreen.
     */
    private final BehappyCarsJigsaw game;
    private ImageButton back;
    private Texture backButtonTexture;
    private CarActor background;
    private Texture backgroundTexture;
    private TextureRegion carRegion;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;
    private TextureAtlas atlas;
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;
    private AnimatedActor present;
    private AnimatedActor star;
    /**
     * The draggable pieces, one per name in toyNames and in that order; dispose destroys each one.
     */
    private ArrayList<CarCorrect> toyList;
    private ArrayList<Siluette> siluetteList;
    /**
     * Pieces already snapped into place. When its size reaches toyNames.length (5), the round is
     * complete, both in touchUp and in update.
     */
    private ArrayList<CarCorrect> flaglist; //эту проверяем
    /**
     * Seconds counted toward the next balloon; after each spawn the leftover is carried over
     * instead of being reset to zero.
     */
    private float spawnTimer;
    private float spawnInterval;
    private ImageButton next;
    private Texture nextButtonTexture;
    private CarActor car;
    private OrthographicCamera camera;
    private CarActor comm;
    private Animation animation;
    private Animation animation2;
    private Siluette siluette;
    private Array<TextureRegion> framesArray;
    private Array<TextureRegion> framesArray2;
    private CarActor present0;
    private CarActor carpresent;

    float VOLUME = 1f;
    private Sound click;
    private Sound carvoice;
    private Sound ovazii;
    private Sound drop;
    private Sound shake;
    private String[] toyNames;
    /**
     * Only the loop counter of the piece-building loop in show. The listeners use the captured
     * toy, not this value.
     */
    int index;
    private TextureRegion[] frames2;
    private TextureRegion[] frames;
    /**
     * Every balloon ever spawned. Tapped balloons leave the stage but stay in this list, so its
     * size caps the total spawned at 21.
     */
    private Array baloonlist;
    /**
     * Set during touchUp when the dropped piece overlaps any silhouette; it decides whether the
     * piece is sent back to where the drag began.
     */
    boolean overSiluette;

    // Constructor to keep a reference to the main Game class
    public Jigsaw16(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }
	
    @Override
    public void show() {
        game.getAssetManager().load("1slide/16atlas.atlas", TextureAtlas.class);

        // finishLoading blocks until this round's atlas is ready, so the get calls below can use
        // it at once. The sounds, background and menu assets are only fetched here, so they must
        // already be in the asset manager.
        game.getAssetManager().finishLoading();
        // The world is h units high and as wide as the viewWidth to viewHeight ratio gives;
        // FitViewport keeps that shape on any screen.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        // The stage receives all input, which is how the piece, button and balloon listeners get
        // their touches.
        Gdx.input.setInputProcessor(mainStage);
        //Catch the back key
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // Fetch the loaded sounds
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/gruzovik_signal.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");

        baloonlist= new Array();

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280f, 640f);
        // Sits at y 80, just above the 1280 by 80 strip that is placed at the bottom later.
        background.setPosition(0f, 80f);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/16atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        // Centred on the screen and made fully transparent; it is only revealed when the last
        // piece is placed.
        car.setPosition(w / 2 - car.getWidth() / 2, h / 2 - car.getHeight() / 2);
        car.addAction(Actions.alpha(0));
        mainStage.addActor(car);

        String[] siluetteNames = { "b11", "b12", "b13", "b14", "b15" };
        siluetteList = new ArrayList<>();
        // Create the silhouettes
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // Fixed slot per index. These same coordinates are where each toy2 starts and where
            // each star appears.
            if (i==0) siluette.setPosition(320, 165);
            if (i==1) siluette.setPosition(385, 326);
            if (i==2) siluette.setPosition(653, 340);
            if (i==3) siluette.setPosition(629, 166);
            if (i==4) siluette.setPosition(810, 187);
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }
        toyNames = new String[] {
                "a11", "a12", "a13", "a14", "a15" };
        flaglist = new ArrayList<>(); //этот массив проверять
        toyList = new ArrayList<>(); //для создания привяки к списку, чтобы дальше накрутить слушатель
        // Each name gets two actors from the same region: toy2 only plays the piece leaving its
        // slot and then hides, while toy is the piece the player drags.
        for (index = 0; index < toyNames.length; index++) {

            CarCorrect toy = new CarCorrect(toyNames[index]);
            CarCorrect toy2 = new CarCorrect(toyNames[index]);

            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            toy2.setTexture(toyRegion);
            toy2.setSize(toy2.getWidth(), toy2.getHeight());
            toy2.setOriginCenter();

            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();

            if (index==0) toy2.setPosition(320, 165);
            if (index==1) toy2.setPosition(385, 326);
            if (index==2) toy2.setPosition(653, 340);
            if (index==3) toy2.setPosition(629, 166);
            if (index==4) toy2.setPosition(810, 187);

            // toy2 holds at its slot for 0.8 s, slides to the start spot in 0.8 s, shakes 20 units
            // in 0.1 s and back in 0.2 s, then hides, 1.9 s in all. For index 0 it goes from
            // (320,165) to (0,493), nudges to (20,493) and returns.
            if (index==0) toy2.addAction(Actions.sequence(Actions.moveTo(320,165,0.8f), Actions.moveTo(0,493,0.8f), Actions.moveTo(20,493,0.1f),Actions.moveTo(0,493,0.2f),Actions.alpha(0)));
            if (index==1) toy2.addAction(Actions.sequence(Actions.moveTo(385,326,0.8f), Actions.moveTo(931,120,0.8f), Actions.moveTo(911,120,0.1f),Actions.moveTo(931,120,0.2f),Actions.alpha(0)));
            if (index==2) toy2.addAction(Actions.sequence(Actions.moveTo(653,340,0.8f), Actions.moveTo(791,469,0.8f), Actions.moveTo(791,449,0.1f),Actions.moveTo(791,469,0.2f),Actions.alpha(0)));
            if (index==3) toy2.addAction(Actions.sequence(Actions.moveTo(629,166,0.8f), Actions.moveTo(0,120,0.8f), Actions.moveTo(20,120,0.1f),Actions.moveTo(0,120,0.2f),Actions.alpha(0)));
            if (index==4) toy2.addAction(Actions.sequence(Actions.moveTo(810,187,0.8f), Actions.moveTo(1120,350,0.8f), Actions.moveTo(1100,350,0.1f),Actions.moveTo(1120,350,0.2f),Actions.alpha(0)));

            // The real piece stays invisible while it spends 1.81 s moving to (509,1591). It then
            // jumps to the same start spot as its toy2 and becomes visible, taking over during
            // toy2's shake.
            if (index==0) toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(0,493),Actions.alpha(1)));
            if (index==1) toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(931,120),Actions.alpha(1)));
            if (index==2) toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(791,469),Actions.alpha(1)));
            if (index==3) toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(0,120),Actions.alpha(1)));
            if (index==4) toy.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(1120,350),Actions.alpha(1)));

            toy.setRectangleBoundary();
            toy2.setRectangleBoundary();

            toyList.add(toy); //добавляет в массив, проверить
            toy.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    // Returning false for a locked piece means this listener gets no drag or
                    // touchUp for that touch.
                    if (!toy.dragable)
                        return false;
                    // offset is the touch point inside the piece and original is that point in
                    // stage coordinates. touchUp subtracts one from the other to recover the
                    // piece's position at touch-down.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // Clamps the piece to x from 0 to w minus its width and y from 120 to h minus
                    // its height. For example, a 100-wide piece at x -15 becomes 0, and at w-50 it
                    // becomes w-100.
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

                public void touchDragged(InputEvent event, float x, float y,
                                         int pointer) {
                    if (!toy.dragable)
                        return;

                    // x and y are local to the piece, which moved with the previous event, so x
                    // minus offsetX is the pointer's movement since then. This keeps the grab
                    // point under the finger.
                    toy.moveBy(((x - toy.offsetX)), (y - toy.offsetY));
                    toy.addAction(Actions.scaleTo(1,1));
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

                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    // Reset on every release, so only this drop's overlaps count.
                    overSiluette = false;

                    for (Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;

                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1,1));

                            // Only a silhouette whose index matches the piece snaps it. A
                            // mismatched overlap keeps the loop going and leaves overSiluette true.
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // Both origins are centred, so this centres the piece on the
                                // silhouette. For example, a silhouette at x 320 with originX 50
                                // and a piece with originX 40 give newX 50-40+320 = 330.
                                float newX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float newY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                // Once locked, touchDown refuses this piece, so it cannot be
                                // dragged off again and is added to flaglist only once.
                                toy.dragable = false;
                                click.play(1);
                                toy.addAction(Actions.moveTo(newX, newY, 0.2f));
                                siluette.addToy(toy);
                                flaglist.add(toy);//когда список полон, запускаются шарики

                                // A new star is made for each placement. Its 12 frames from the
                                // stars atlas play once at 0.17 s per frame.
                                star = new AnimatedActor();

                                String[] str = { "0", "1", "2", "3", "4",
                                        "5", "6", "7", "8", "9","10","11"};
                                frames = new TextureRegion[str.length];
                                for (int i = 0; i < str.length; i++) {
                                    frames[i] =stars.findRegion(str[i]);
                                }
                                framesArray=new Array<>(frames)	;
                                animation = new Animation<>(0.17f,
                                        framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // The star is placed by identity in toyList, so toyList order must
                                // follow toyNames.
                                if (toy == toyList.get(0)) {
                                    star.setPosition(	320,165);
                                }

                                if (toy == toyList.get(1)) {
                                    star.setPosition(	385,326);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(653,340);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(	629,166);
                                }
                                if (toy == toyList.get(4)) {
                                    star.setPosition(810,187);
                                }

                                // The star is drawn at 90% of its frame size.
                                star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()),Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                // The 1.1 scale pulse runs alongside the 0.2 s snap move, because
                                // separately added actions run together.
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,0.2f), Actions.scaleTo(1, 1,0.2f)));


                                // On the last placement every piece and silhouette fades at once.
                                // The car then appears and grows to 1.05 scale and back over 1 s
                                // while the horn plays.
                                if (flaglist.size() == toyNames.length) {
                                    // Inside this loop, car names each piece; after the loop, car
                                    // again means the hidden car field.
                                    for (CarActor car : toyList) {

                                        car.addAction(Actions.alpha(0));
                                    }
                                    for (Siluette siluette2 : siluetteList) {
                                        siluette2.addAction(Actions.alpha(0));

                                    }

                                    car.addAction(Actions.sequence(Actions.alpha(1), Actions.scaleTo(1.05f, 1.05f,0.5f), Actions.scaleTo(1, 1,0.5f)));
                                    carvoice.play(VOLUME);
                                }
                                // Returning here skips the send-back and the clamping, so the snap
                                // move can finish untouched.
                                return;
                            }
                        }}
                    // The piece is sent back only when it hit a silhouette but none matched. A
                    // drop over empty space leaves it where it is, only clamped.
                    if (overSiluette) {
                        // Stage point minus local point gives the piece's position at touch-down.
                        // For example, a piece at x 400 grabbed 30 units in gives 430 - 30 = 400.
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX,
                                toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1,1));
                    }

                    // Same clamp as during the drag, for a drop that was not sent back.
                    if (toy.getX() < 0)
                        toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120)
                        toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                }
            });


            mainStage.addActor(toy2); //эту сталкиваем, а потом убираем
            mainStage.addActor(toy); //а эта остаётся


        }


        // A 1280 by 80 strip across the bottom, below the background and the 120 limit that pieces
        // are held above.
        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280f, 80f);
        comm.setPosition(0f, 0f);
        mainStage.addActor(comm);

        backButtonTexture =game.getAssetManager().get("menu/back1.png");
        backButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backButtonTexture)));
        back.setSize(80f, 80f);
        back.setPosition(1100f, 630f);

        back.addListener(new InputListener() {
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {

                // Stops the two long sounds before leaving, because starting another screen does
                // not end them.
                ovazii.stop();
                carvoice.stop();

                game.setScreen(new MainMenu(game));
            }
            // Returning true is what makes touchUp reach this listener for the same touch.
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                click.play(VOLUME);
                return true;
            };
        });
        mainStage.addActor(back);

        nextButtonTexture =game.getAssetManager().get("menu/nextround.png");
        nextButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextButtonTexture)));
        next.setSize(80f, 80f);
        next.setPosition(1190f, 630f);

        next.addListener(new InputListener() {
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                // The screen switches only when the button reports that it is checked at release.
                if(next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();// все звуки которые играют позже в этом вызове
                    game.setScreen(new Jigsaw17(game));
                }
            }
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                click.play(VOLUME);
                return true;
            };
        });
        mainStage.addActor(next);


        game.adsController.showAds(true);

        // Set the camera
        camera = new OrthographicCamera();
        // The camera covers the same world size as the stage viewport.
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);

        // Once the round is complete, a balloon appears roughly every 0.95 s.
        spawnTimer = 0f;
        spawnInterval = .95f;
    }

    @Override
    public void update(float delta) {
        // The hardware back key does the same as the back button; show catches it so the system
        // does not handle it.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }

        // Spawn balloons once every piece is in place
        if(flaglist.size()==toyNames.length && baloonlist.size<21){
               spawnTimer += delta;
               if (spawnTimer > spawnInterval) {
                   // Subtracting keeps the overshoot; for example, a timer of 1.0 becomes 0.05
                   // rather than 0.
                   spawnTimer = spawnTimer - spawnInterval;
                   BubbleActor b = new BubbleActor(game);
                   // Tapping a balloon takes it off the stage and plays the pop sound; it stays
                   // counted in baloonlist.
                   b.addListener(new InputListener() {
                       public boolean touchDown(InputEvent event, float x, float y,
                                                int pointer, int button) {
                           b.remove();
                           drop.play(VOLUME);

                           return true;
                       }
                   });
                   baloonlist.add(b);
                   mainStage.addActor(b);
               }


            // Any stage actor, not only balloons, whose x is past w or whose y is past h is
            // removed. This check runs only after completion.
            for (Actor actor : mainStage.getActors()) {
                if (actor.getX() > w || actor.getY() > h) {
                    actor.remove();
                }
            }

        }
    }


    @Override
    public void dispose() {
        // Destroys the screen's actors, then unloads only this round's atlas. The shared sounds
        // and menu assets stay loaded in the asset manager.
        background.destroy();
        back.remove();
        for (CarCorrect car : toyList) {
            car.destroy();
        }
        toyList.clear();
        for (Siluette siluette : siluetteList) {
            siluette.destroy();
        }
        siluetteList.clear();
        for (CarCorrect car : flaglist) {
            car.destroy();
        }
        flaglist.clear();
        game.getAssetManager().unload("1slide/16atlas.atlas");
        // Disposing the stage comes last, after the actors and the atlas have been released.
        mainStage.dispose();

    }


}
