/*
 * Runs one drag-and-drop jigsaw round. Five pieces fly from their outline positions out to the
 * screen edges, and the player drags each one back onto its matching outline. Once all five are
 * placed, the whole car is revealed and tappable bubbles start to spawn. show() builds the entire
 * stage at once: the background, the hidden car, five outlines, and, for each name, a flag actor
 * that plays the fly-out and a draggable toy that appears where the flag lands. Each toy's
 * listener clamps it to the play area, snaps it onto a matching outline or sends it back after a
 * wrong one, and appends placed toys to flaglist. Both touchUp and update() compare flaglist's
 * size with toyNames.length to detect the finished state, and dispose() releases the actors and
 * the atlas loaded in show().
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

import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Jigsaw36 extends BaseScreen
{
    /**
     * Shared game object, used here for the asset manager, the ad controller and screen switching.
     */
    private final BehappyCarsJigsaw game;
    private CarActor
            background,
            car,
            carpresent;

    private TextureAtlas
            atlas,
            stars,
            presentAtlas;

    private ImageButton
            back,
            next;

    private Texture
            backgroundTexture,
            backTexture,
            nextTexture;

    private Sound
            click, shake, ovazii, carvoice,drop;
    private OrthographicCamera camera;

    /**
     * Raw Array of spawned bubbles; entries are only ever added, so its size counts every bubble
     * spawned, tapped or not, and caps spawning at 21.
     */
    private Array baloonlist;

    /**
     * Holds only the last outline built in show(); the listeners read siluetteList instead.
     */
    private Siluette siluette;
    private ArrayList<Siluette> siluetteList;
    /**
     * Despite its name, collects the toys (not the flag actors) that have been snapped onto their
     * outline; its size reaching toyNames.length marks the round as finished.
     */
    private ArrayList<CarCorrect> flaglist;
    /**
     * Draggable pieces in toyNames order; their index 0 to 4 picks the star position after a
     * correct drop.
     */
    private ArrayList<CarCorrect> toyList;

    private CarActor
            comm,
            present0;

    private Array<TextureRegion> framesArray;
    private Array<TextureRegion> framesArray2;

    private TextureRegion[] frames;
    private TextureRegion[] frames2;

    private TextureRegion siluetteRegion, carRegion, toyRegion;

    private Animation animation;
    private Animation animation2;

    private AnimatedActor
            star,
            present;

    private String[] toyNames;

    float VOLUME = 1;
    /**
     * A field rather than a local because it serves as the piece loop counter in show(); the
     * listeners never read it.
     */
    int index;
    private float spawnTimer, spawnInterval;
    /**
     * Shared by all toy listeners and reset at the start of every touchUp.
     */
    boolean overSiluette;

    public Jigsaw36(BehappyCarsJigsaw game)
    {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show()
    {
        // finishLoading blocks until every queued asset is loaded, so this atlas is ready for
        // get() below; the other paths fetched with get() must already be loaded, or AssetManager
        // throws.
        game.getAssetManager().load("1slide/36atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // World height is h and width is scaled by viewWidth/viewHeight, so the FitViewport keeps
        // that aspect ratio and letterboxes the rest of the screen.
        mainStage = new Stage(new FitViewport(viewWidth * h / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Keeps the Android BACK key from leaving the app so update() can handle it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/signalizacia_legko.ogg");
        drop = game.getAssetManager().get("sounds/balloon1.ogg");

        baloonlist = new Array<BubbleActor>();

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Linear, Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/36atlas.atlas");

        stars = game.getAssetManager().get("menu/stars.atlas");
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas");

        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Linear, Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth() , car.getHeight() );
        // Centered in w by h, with alpha set to 0 at once; it stays invisible until the completion
        // branch in touchUp fades it in.
        car.setPosition(w/2 - car.getWidth()/2 ,  h/2 - car.getHeight()/2 );
        car.addAction(alpha(0));
        mainStage.addActor(car);

        String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};
        siluetteList = new ArrayList<Siluette>();
        // The five coordinates here are repeated for the flags and the stars below, so moving one
        // outline means changing all three places.
        for (int i = 0; i < 5; i++)
        {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Linear, Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            if (i == 0) siluette.setPosition(726, 255);
            if (i == 1) siluette.setPosition(333, 231);
            if (i == 2) siluette.setPosition(327, 289);
            if (i == 3) siluette.setPosition(563, 358);
            if (i == 4) siluette.setPosition(758, 241);
            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }

        toyNames = new String[]{"a11", "a12", "a13", "a14", "a15"};
        flaglist = new ArrayList<CarCorrect>();
        toyList = new ArrayList<CarCorrect>();

        for (index = 0; index < toyNames.length; index++)
        {
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            // Two actors per name share one region: flag plays the fly-out, toy is what the player
            // drags.
            CarCorrect flag = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Linear, Linear);
            flag.setTexture(toyRegion);
            flag.setSize(flag.getWidth() , flag.getHeight());
            flag.setOriginCenter();
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth() , toy.getHeight() );
            toy.setOriginCenter();

            if (index == 0) flag.setPosition(726, 255);
            if (index == 1) flag.setPosition(333, 231);
            if (index == 2) flag.setPosition(327, 289);
            if (index == 3) flag.setPosition(563, 358);
            if (index == 4) flag.setPosition(758, 241);

            // Each flag first holds its spot for 0.8 s (the first moveTo targets its own
            // position), flies to a screen edge in 0.8 s, bounces 20 px out and back in 0.3 s,
            // then hides at 1.9 s.
            if (index == 0)
            {
                flag.addAction(sequence(moveTo(726, 255, 0.8f), moveTo(1123, 323, 0.8f), moveTo(1103, 323, 0.1f), moveTo(1123, 323, 0.2f), alpha(0)));
            }
            if (index == 1)

            {
                flag.addAction(sequence(moveTo(333, 231, 0.8f), moveTo(545, 615, 0.8f), moveTo(545, 595, 0.1f), moveTo(545, 615, 0.2f), alpha(0)));
            }
            if (index == 2)

            {
                flag.addAction(sequence(moveTo(327, 289, 0.8f), moveTo(0, 541, 0.8f), moveTo(20, 541, 0.1f), moveTo(0, 541, 0.2f), alpha(0)));
            }
            if (index == 3)
            {
                flag.addAction(sequence(moveTo(563, 358, 0.8f), moveTo(0, 120, 0.8f), moveTo(20, 120, 0.1f), moveTo(0, 120, 0.2f), alpha(0)));
            }
            if (index == 4)
            {
                flag.addAction(sequence(moveTo(758, 241, 0.8f), moveTo(1058, 120, 0.8f), moveTo(1038, 120, 0.1f), moveTo(1058, 120, 0.2f), alpha(0)));
            }

            // The toy stays invisible while a 1.81 s move to a far off-screen point acts as a
            // timer, then jumps to its flag's landing point and shows, so from 1.81 s to 1.9 s
            // both are drawn at nearly the same place.
            if (index == 0)
            {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(1123, 323), alpha(1)));
            }
            if (index == 1)

            {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(545, 615), alpha(1)));
            }
            if (index == 2)
            {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(0, 541), alpha(1)));
            }
            if (index == 3)

            {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(0, 120), alpha(1)));
            }
            if (index == 4)
            {
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(1058, 120), alpha(1)));
            }
            toy.setRectangleBoundary();
            flag.setRectangleBoundary();
            toyList.add(toy);
            toy.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    // Returning false for a locked (placed) toy makes scene2d skip touchDragged
                    // and touchUp for this touch.
                    if (!toy.dragable) return false;
                    // The offset is the grab point inside the toy in local coordinates; the
                    // original is the press point on the stage, used later to send the toy back.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // The clamp keeps the toy within x 0..w minus width and y 120..h minus height;
                    // for example, with w 1280 and width 100, an x of 1200 becomes 1180.
                    if (toy.getX() < 0)          toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)          toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120)          toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)          toy.setY(h - toy.getHeight());
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer)
                {
                    if (!toy.dragable)  return;
                    // x and y are the pointer in the toy's local coordinates, so moving by their
                    // difference from the grab offset keeps the grabbed point under the finger.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(scaleTo(1, 1));
                    // Draws the dragged toy above the other pieces and outlines.
                    toy.toFront();
                    // Same clamp as in touchDown, applied after every move.
                    if (toy.getX() < 0)          toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)          toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120)          toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)          toy.setY(h - toy.getHeight());
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    overSiluette = false;
                    // Checks outlines in list order; a matching overlap ends the handler, while a
                    // wrong one only sets overSiluette and the loop goes on to later outlines.
                    for (Siluette s : siluetteList)
                    {
                        if (toy.overlaps(s, false))
                        {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(scaleTo(1, 1));
                            if (toy.getToyIndex() == s.getSiluetteIndex())// если угадал
                            {

                                // With both origins centered, this centers the toy over the
                                // outline: an outline at x 726 with width 200 and a toy of width
                                // 180 give 100 - 90 + 726 = 736.
                                final float newX = (s.getOriginX() - toy.getOriginX() + s.getX());
                                final float newY = (s.getOriginY() - toy.getOriginY() + s.getY());
                                // Locking here makes later touchDown calls return false, so a
                                // placed piece can no longer be moved.
                                toy.dragable = false;

                                click.play(1);
                                toy.addAction(moveTo(newX, newY, 0.2f));
                                s.addToy(toy);
                                // Added before the size check below, so the fifth correct drop
                                // triggers completion.
                                flaglist.add(toy);



                                // A fresh star and a 12-frame animation are built for each correct
                                // drop; the fields keep only the latest ones.
                                star = new AnimatedActor();
                                String[] ss = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[12];

                                for (int i = 0; i < 12; i++)
                                {
                                    frames[i] = stars.findRegion(ss[i]);
                                }

                                framesArray = new Array(frames);
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // Identity checks against toyList pick the outline coordinates set
                                // for the same index in show().
                                if (toy == toyList.get(0)) star.setPosition(726, 255);
                                if (toy == toyList.get(1)) star.setPosition(333, 231);
                                if (toy == toyList.get(2)) star.setPosition(327, 289);
                                if (toy == toyList.get(3)) star.setPosition(563, 358);
                                if (toy == toyList.get(4)) star.setPosition(758, 241);

                                star.setSize(star.getWidth() * .9f, star.getHeight() * .9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1, 1, 0.2f)));
                                // Completion hides all pieces and outlines and fades in the whole
                                // car with a short pulse.
                                if (flaglist.size() == toyNames.length)
                                {
                                    // This loop variable shadows the car field only inside the
                                    // loop; the car used after the loops is the field set up in
                                    // show().
                                    for (CarActor car : toyList)
                                    {
                                        car.addAction(alpha(0));
                                    }

                                    for (Siluette siluette : siluetteList)
                                    {
                                        siluette.addAction(alpha(0));
                                    }
                                    car.addAction(sequence(alpha(1), scaleTo(1.05f,1.05f, 0.5f), scaleTo(1,1, 0.5f)));
                                   carvoice.play(VOLUME);
                                }
                                // Returning here skips the send-back and the clamp below.
                                return;
                            }
                        }
                    }

                    // Reached on a miss: only a drop over some wrong outline sends the toy back,
                    // while a drop on empty space leaves it where it is.
                    if (overSiluette)
                    {
                        // The stage press point minus the local grab offset is the toy's position
                        // when it was pressed: a press at (400, 300) with offset (30, 40) sends it
                        // back to (370, 260).
                        toy.addAction(moveTo((toy.originalX - toy.offsetX), (toy.originalY - toy.offsetY), 0.2f));
                        toy.addAction(scaleTo(1, 1));
                    }
                    // Same clamp, also covering toys dropped on empty space.
                    if (toy.getX() < 0)          toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)          toy.setX(w - toy.getWidth());
                    if (toy.getY() < 120)          toy.setY(120);
                    if (toy.getY() + toy.getHeight() > h)          toy.setY(h - toy.getHeight());
                }
            });


            // Adding the flag before the toy draws each toy above its own flag.
            mainStage.addActor(flag);
            mainStage.addActor(toy);
        }

        comm = new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Linear, Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Stops the two longer sounds so they do not carry over into the next screen.
                ovazii.stop();
                carvoice.stop();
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
        nextTexture.setFilter(Linear, Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // The switch happens only when the button reports itself checked at release.
                if (next.isChecked())
                {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw37(game));

                }
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(next);
        game.adsController.showAds(true);
        camera = new OrthographicCamera();
        camera.setToOrtho(false, viewWidth * h / viewHeight, h);
        spawnTimer = 0;
        // One bubble every 0.95 s once the round is finished.
        spawnInterval = 0.95f;
    }

    @Override
    public void update (float variableSticker)
    {
        // return to the main menu when BACK is pressed
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK))
        {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }

        if (flaglist.size() == toyNames.length)
        {
            // The timer only advances after completion.
            spawnTimer += variableSticker;
            if (baloonlist.size < 21)
            {
                if (spawnTimer > spawnInterval)
                {
                    // Subtracting rather than zeroing keeps the overflow: with an interval of
                    // 0.95, a timer at 0.97 spawns a bubble and keeps 0.02.
                    spawnTimer -= spawnInterval;
                    BubbleActor b = new BubbleActor(game);
                    b.addListener(new InputListener()
                    {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                        {
                            // Removing it from the stage leaves it in baloonlist, so tapped
                            // bubbles still count toward the 21 cap.
                            b.remove();
                            drop.play(VOLUME);
                            return true;
                        }
                    });

                    baloonlist.add(b);
                    mainStage.addActor(b);
                }
                // Sweeps every actor on the stage, not only bubbles, removing any whose x passes w
                // or whose y passes h; it runs only while fewer than 21 bubbles have spawned.
                for (Actor b : mainStage.getActors())
                {
                    if (b.getX() > w || b.getY() > h)
                    {
                        b.remove();
                    }
                }
            }
        }
    }

    @Override
    public void dispose()
    {
        background.destroy();
        back.remove();
        // Iterating over copies lets each list be emptied inside its own loop without a
        // ConcurrentModificationException.
        for (CarCorrect toy : new ArrayList<CarCorrect>(toyList))
        {
            toy.destroy();
            toyList.remove(toy);
        }
        for (Siluette siluette : new ArrayList<Siluette>(siluetteList))
        {
            siluette.destroy();
            siluetteList.remove(siluette);
        }
        for (CarCorrect flag : new ArrayList<CarCorrect>(flaglist))
        {
            flag.destroy();
            flaglist.remove(flag);
        }
        // Unloads only the atlas this screen loaded in show(); the sounds and textures fetched
        // with get() stay loaded.
        game.getAssetManager().unload("1slide/36atlas.atlas");
        mainStage.dispose();


    }
}
