/*
 * Runs one jigsaw round. show loads a scene where five pieces fly from their slots to tray spots,
 * and the player drags each piece back onto its matching silhouette. Once all five are placed, the
 * full car appears, a sound plays and update starts spawning balloons the player can tap. The
 * per-piece drag listeners share the screen's lists: siluetteList holds the drop targets, toyList
 * the draggable pieces, and flaglist the placed pieces, whose size reaching the length of toyNames
 * triggers completion in both touchUp and update. The back and next buttons, and the back key in
 * update, stop the sounds and switch screens, while dispose destroys the actors, unloads this
 * round's atlas and disposes the stage.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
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
 * Extends BaseScreen and uses its mainStage, w, h, viewWidth and viewHeight without declaring them
 * here.
 */
public class Jigsaw6 extends BaseScreen {

    private final BehappyCarsJigsaw game;
    private Sound ovazii;
    private Sound click;
    private Sound shake;
    private Sound drop;
    /**
     * Draggable pieces in toyNames order; touchUp relies on this order to place each star at the
     * piece's own slot.
     */
    private ArrayList<CarCorrect> toyList;
    /**
     * Pieces snapped into their slots; a piece enters it at most once because placement clears its
     * dragable flag.
     */
    private ArrayList<CarCorrect> flaglist;
    private ArrayList<Siluette> siluetteList;
    private TextureRegion toyRegion;
    private TextureRegion siluetteRegion;
    private CarActor car;
    private TextureRegion carRegion;
    private CarActor present0;
    private CarActor carpresent;
    private String[] toyNames;
    private Siluette siluette;
    /**
     * Shared by all five drag listeners and reset at the start of each release, so it only
     * reflects the latest drop.
     */
    boolean overSiluette;
    private TextureAtlas atlas;
    private TextureAtlas presentAtlas;
    /**
     * Used as the loop counter in show; the listeners capture the final toy instead, so they never
     * read this field.
     */
    int index;

    private OrthographicCamera camera;
    private CarActor background;
    private Texture backgroundTexture;
    /**
     * Seconds gathered toward the next balloon, reset in show and advanced only after the round is
     * complete.
     */
    private float spawnTimer;
    private float spawnInterval;
    private ImageButton back;
    private Texture backTexture;
    private ImageButton next;
    private Texture nextTexture;
    /**
     * Holds every bubble ever created; tapping removes a bubble from the stage but not from this
     * list, so its size counts all spawns.
     */
    private Array baloonlist;
    float VOLUME=1.0f;
    private CarActor comm;
   private TextureAtlas stars;
    private Animation animation;
    private Animation animation2;
    private AnimatedActor star;
    private AnimatedActor present;
    private TextureRegion[] frames;
    private TextureRegion[]frames2;
    private Array<TextureRegion> framesArray;
    private Array<TextureRegion> framesArray2;
    private Sound carvoice;
    public Jigsaw6(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }
    @Override
    public void show() {

        // finishLoading blocks until this atlas is ready so findRegion below can use it; the
        // sounds and other assets fetched with get must already be loaded, since get does not load
        // them.
        game.getAssetManager().load("1slide/6atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // Stage width follows the aspect ratio at height h; for example, h of 720 with a 16:9 view
        // gives a width of 1280. The stage must exist before it becomes the input processor.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching the back key keeps the system from handling it, so update can treat it like the
        // back button.
        Gdx.input.setCatchKey(Keys.BACK, true);
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/muslcar.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");
        baloonlist=new Array();
        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background starts at y 80, just above the 80-high comm strip placed at y 0.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/6atlas.atlas");
        stars=game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        car.setPosition(w / 2 - car.getWidth() / 2, h / 2 - car.getHeight() / 2);
        // The car starts fully transparent and only becomes visible when the fifth piece is
        // placed.
        car.addAction(Actions.alpha(0.0f));
        mainStage.addActor(car);

        // Five slots at fixed coordinates; the same coordinates set the decoy start points and the
        // star positions, so moving a slot means changing all three places.
        String[] siluetteNames = {"b11","b12","b13","b14","b15"};
        siluetteList = new ArrayList<Siluette>();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            if(i==0){siluette.setPosition(618,222);}
            if(i==1){siluette.setPosition(355,293);}
            if(i==2){siluette.setPosition(332,217);}
            if(i==3){siluette.setPosition(801,357);}
            if(i==4){siluette.setPosition(781,277);}
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }
        toyNames = new String[]{"a11","a12","a13","a14","a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();
        for (index = 0; index < toyNames.length; index++) {
            // Each name gets two actors: correctActor is a decoy that shows the piece in its slot
            // and flies off to the tray, while toy is the piece the player drags, which appears
            // where the decoy ends.
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            final CarCorrect correctActor = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correctActor.setTexture(toyRegion);
            correctActor.setSize(correctActor.getWidth(), correctActor.getHeight());
            correctActor.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();
            if (index == 0) {correctActor.setPosition(618, 222);}
            if (index == 1) {correctActor.setPosition(355, 293);}
            if (index == 2) {correctActor.setPosition(332, 217);}
            if (index == 3) {correctActor.setPosition(801,357);}
            if (index == 4) {correctActor.setPosition(781, 277);}

            // Decoy timeline: a 0.8 s moveTo to its own position acts as a hold, then a 0.8 s
            // flight to the tray, a 20-pixel nudge and return over 0.3 s, and finally alpha(0)
            // with no duration hides it at once.
            if (index == 0) {correctActor.addAction(Actions.sequence(Actions.moveTo(618, 222, 0.8f), Actions.moveTo(12, 466, 0.8f),Actions.moveTo(32,466,0.1f),Actions.moveTo(12, 466, 0.2f), Actions.alpha(0.0f)));}
            if (index == 1) {correctActor.addAction(Actions.sequence(Actions.moveTo(355, 293, 0.8f), Actions.moveTo(998, 120, 0.8f),Actions.moveTo(978,120,0.1f),Actions.moveTo(998, 120, 0.2f),Actions.alpha(0.0f)));}
            if (index == 2) {correctActor.addAction(Actions.sequence(Actions.moveTo(332, 217, 0.8f), Actions.moveTo(0,120, 0.8f),Actions.moveTo(20, 120, 0.1f),Actions.moveTo(0, 120 , 0.2f),Actions.alpha(0.0f)));}
            if (index == 3) {correctActor.addAction(Actions.sequence(Actions.moveTo(801,357, 0.8f), Actions.moveTo(1102,473, 0.8f),Actions.moveTo(1082,473,0.1f),Actions.moveTo(1102,473,0.2f),Actions.alpha(0.0f)));}
            if (index == 4) {correctActor.addAction(Actions.sequence(Actions.moveTo(781, 277, 0.8f), Actions.moveTo(519, 619, 0.8f),Actions.moveTo(519,589,0.1f),Actions.moveTo(519,619,0.2f), Actions.alpha(0.0f)));}

            // The toy is hidden at once, and the 1.81 s moveTo to a far point serves as a timed
            // wait while invisible; it then jumps with no duration to its tray spot and turns
            // visible.
            if (index == 0) {toy.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.moveTo(509,1591, 1.81f),Actions.moveTo(12, 466),Actions.alpha(1.0f)));}
            if (index == 1) {toy.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.moveTo(509,1591, 1.81f),Actions.moveTo(998,120),Actions.alpha(1.0f)));}
            if (index == 2) {toy.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.moveTo(509,1591, 1.81f),Actions.moveTo(0,120), Actions.alpha(1.0f)));}
            if (index == 3) {toy.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.moveTo(509,1591, 1.81f),Actions.moveTo(1102,473),Actions.alpha(1.0f)));}
            if (index == 4) {toy.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.moveTo(509,1591, 1.81f),Actions.moveTo(519,619), Actions.alpha(1.0f)));}
            toy.setRectangleBoundary();
            correctActor.setRectangleBoundary();
            toyList.add(toy);

            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Placed pieces ignore touches, and returning false also stops touchDragged
                    // and touchUp for this pointer.
                    if (!toy.dragable)
                        return false;
                    // The offset is the grab point in the piece's local coordinates; the stage
                    // press point minus this offset gives the piece's position at press time,
                    // which touchUp uses to send it back.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // Clamping keeps the piece within x 0 to w minus its width and y 120 to h
                    // minus its height, so it stays clear of the bottom strip.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                    return true;
                }
                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable)
                        return;
                    // x and y are local, so moving by their difference from the offset keeps the
                    // grab point under the finger; for example, grabbed at (30, 20) with the
                    // pointer now at local (35, 18), the piece moves by (5, -2).
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(Actions.scaleTo(1.0f, 1.0f));
                    toy.toFront();
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    overSiluette = false;
                    for (Siluette s : siluetteList) {
                        // Every silhouette is checked, and overlapping a wrong one only sets the
                        // flag and continues, so a piece covering both a wrong and the right
                        // silhouette still snaps into the right one.
                        if (toy.overlaps(s, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.0f, 1.0f));
                            if (toy.getToyIndex() == s.getSiluetteIndex()) {
                                // Both origins are centers, so this lines up the centers; a
                                // silhouette at x 618 and 100 wide (origin 50) with a piece 80
                                // wide (origin 40) gives 618 + 50 - 40 = 628.
                                float fromX = s.getOriginX() - toy.getOriginX() + s.getX();
                                float fromY = s.getOriginY() - toy.getOriginY() + s.getY();
                                // Clearing dragable first blocks further drags and keeps the piece
                                // from being counted twice in flaglist.
                                toy.dragable = false;
                               click.play(1.0f);
                                toy.addAction(Actions.moveTo(fromX, fromY, 0.2f));

                                s.addToy(toy);
                                flaglist.add(toy);
                                star = new AnimatedActor();
                                // The twelve frames, named 0 to 11 in the stars atlas, are
                                // gathered again for each placement, and each placement gets its
                                // own star actor.
                                String[] atlasNames2 = {"0", "1", "2", "3", "4", "5", "6", "7","8","9","10","11"};
                                frames = new TextureRegion[atlasNames2.length];
                                for (int z = 0; z < atlasNames2.length; z++) {
                                    frames[z] = stars.findRegion(atlasNames2[z]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // The slot is chosen by matching the piece's identity in toyList,
                                // so the star plays over this piece's slot.
                                if(toy == toyList.get(0)){  star.setPosition(618, 222);}
                                if(toy == toyList.get(1)){  star.setPosition(355, 293);}
                                if(toy == toyList.get(2)){  star.setPosition(332, 217);}
                                if(toy == toyList.get(3)){  star.setPosition(801, 357);}
                                if(toy == toyList.get(4)){  star.setPosition(781, 277);}
                                star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()),Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
                                // The fifth placement hides all pieces and silhouettes at once,
                                // then shows the car with a 1 s pulse and plays its sound.
                                if (flaglist.size()==toyNames.length) {
                                    for (CarActor carActor : toyList) {carActor.addAction(Actions.alpha(0.0f));}
                                    for (Siluette siluette : siluetteList) {siluette.addAction(Actions.alpha(0.0f));}
                                    car.addAction(Actions.sequence(Actions.alpha(1.0f), Actions.scaleTo(1.05f, 1.05f, 0.5f), Actions.scaleTo(1.0f, 1.0f, 0.5f)));
                                    carvoice.play(VOLUME);
                                }
                                // Returning skips the send-back and the clamping below, because
                                // the snap animation owns the position.
                                return;
                            }
                        }
                    }
                    // A drop touching only non-matching silhouettes animates back to the press
                    // position; a drop on empty space leaves the piece where it fell, clamped.
                    if (overSiluette) {
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1.0f, 1.0f));
                    }
                    // This clamp acts on the current position, not the target of any send-back
                    // just started.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120) toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }
            });
            mainStage.addActor(correctActor);
            mainStage.addActor(toy);
        }

        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        // touchDown plays the click and returns true so touchUp fires; touchUp then stops both
        // long sounds and opens the menu wherever the finger lifts.
        back.addListener(new InputListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ovazii.stop();
                carvoice.stop();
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
                // The screen switches only when the button reports itself checked, a state that
                // ImageButton's own listener keeps.
                if (next.isChecked()){
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw7(game));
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
        // The camera is set to the same width and height as the stage viewport.
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);
        spawnTimer = 0;
        spawnInterval = 0.95f;
    }
    @Override
    public void update(float delta) {
        // The back key does the same as the back button: it stops both sounds and returns to the
        // menu.
        if (Gdx.input.isKeyJustPressed(Keys.BACK) ) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }
        // Once every piece is placed, keep spawning tappable balloons (up to 21)
        if (flaglist.size()==toyNames.length&& baloonlist.size<21) {
            spawnTimer += delta;
            if (spawnTimer > spawnInterval) {
                // Only one interval is subtracted per frame, and the leftover time is kept. For
                // example, 1.0 s gives one balloon and carries 0.05 s.
                spawnTimer -= spawnInterval;
                // Tapping a bubble removes it from the stage and plays the drop sound; its entry
                // in baloonlist stays, so it still counts toward the cap.
                BubbleActor bubble = new BubbleActor(game);
                bubble.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        bubble.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });
                baloonlist.add(bubble);
                mainStage.addActor(bubble);
            }
            // This sweep runs each frame while spawning and removes any stage actor, not only
            // bubbles, whose x passes w or whose y passes h.
            for (Actor bubble : mainStage.getActors()) {
                if (bubble.getX() > w || bubble.getY() > h) bubble.remove();
            }
        }
    }
    @Override
    public void dispose() {
        // Actors are torn down before the stage is disposed; only the atlas loaded in show is
        // unloaded here, so the shared sounds and textures stay loaded for other screens.
        background.destroy();
        back.remove();
        for(CarCorrect correct :toyList){
            correct.destroy();
        }
        toyList.clear();
        for(Siluette s:siluetteList){
            s.destroy();
        }
        siluetteList.clear();
        for(CarCorrect flag:flaglist){
            flag.destroy();
        }
        flaglist.clear();
        game.getAssetManager().unload("1slide/6atlas.atlas");
        mainStage.dispose();
    }
}
