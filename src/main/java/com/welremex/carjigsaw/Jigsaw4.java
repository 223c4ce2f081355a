/*
 * A libGDX screen for one jigsaw round: five car pieces drop in to starting spots near the screen
 * edges, and the player drags each one onto its matching silhouette. When all five are placed, the
 * pieces and silhouettes fade out, the whole car appears and balloons start to spawn. show()
 * builds the stage, sounds, silhouettes, pieces with their drag listeners and the back and next
 * buttons. update() handles the hardware back key and balloon spawning, and dispose() tears the
 * actors and atlas down. The touchUp listener fills flaglist, and update() reads that list, so it
 * is the shared signal that the round is won.
 */
package com.welremex.carjigsaw;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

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

public class Jigsaw4 extends BaseScreen {
    private final BehappyCarsJigsaw game;
    private Sound drop;
    private Sound ovazii;
    private OrthographicCamera camera;
    private Sound click;
    private Sound carvoice;
    private TextureAtlas atlas;
    private TextureAtlas stars;
    private TextureAtlas presentAtlas;
    private Sound shake;
    private CarActor background;
    private Texture backgroundTexture;
    private CarActor car;
    private TextureRegion carRegion;
    private TextureRegion toyRegion;
    private Siluette siluette;
    private float spawnInterval;
    private CarActor present0;
    private TextureRegion siluetteRegion;
    private ImageButton next;
    private Texture nextTexture;
    private ImageButton back;
    private Array baloonlist;
    private Texture backTexture;
    private CarActor comm;
    private ArrayList<Siluette> siluetteList;
    private ArrayList<CarCorrect> toyList;
    private String[] toyNames;
    int index;
    private ArrayList<CarCorrect> flaglist;
    float VOLUME = 1f;
    private AnimatedActor star;
    private AnimatedActor present;
    private Animation animation;

    private Animation animation2;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private TextureRegion[] frames2;
    private Array<TextureRegion> framesArray2;
    boolean overSiluette;
    private float spawnTimer;
    private CarActor carpresent;

    public Jigsaw4(final BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading blocks until the atlas is ready, so the get of "1slide/4atlas.atlas" below
        // cannot fail on an unfinished load.
        game.getAssetManager().load("1slide/4atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        float wi = viewWidth;
        float he = viewHeight;
        float aspectRatio = wi / he;
        // Keeps the device aspect ratio but fixes the world height at h, so a 16:9 device gives a
        // world width of h * 1.777.
        float viewportWidth = h * aspectRatio;
        mainStage = new Stage(new FitViewport(viewportWidth, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops Android from handling the key itself; update() turns it into a
        // return to MainMenu.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        shake = game.getAssetManager().get("sounds/shake.ogg");
        carvoice = game.getAssetManager().get("sounds/legkovushka3.ogg");
        drop =  game.getAssetManager().get("sounds/balloon1.ogg");

        baloonlist = new Array();
        background = new CarActor();
        backgroundTexture =  game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background fills the band from y 80 upward, leaving the 80-unit strip at the bottom
        // for the comm bar added later.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);
        atlas =  game.getAssetManager().get("1slide/4atlas.atlas");
        stars =  game.getAssetManager().get("menu/stars.atlas");
        presentAtlas =  game.getAssetManager().get("menu/presentatlas.atlas");
        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        car.setPosition(w / 2 - car.getWidth() / 2, h / 2 - car.getHeight() / 2);
        // The full car starts fully transparent and is only shown by the victory sequence in
        // touchUp.
        car.addAction(Actions.alpha(0));
        mainStage.addActor(car);
        // The five silhouette names line up by index with toyNames a11 to a15, and the loop bound
        // of 4 covers exactly these five.
        String[] siluetteNames = {"b11", "b12", "b13", "b14", "b15"};
        siluetteList = new ArrayList<Siluette>();
        for (int i = 0; i <= 4; i++) {
            siluette = new Siluette(siluetteNames[i]); // Create Siluette with the name
            siluetteRegion = atlas.findRegion(siluetteNames[i]); // Get the correct texture region
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion); // Set the texture to the Siluette actor
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            // A centred origin is what the snap calculation in touchUp relies on when it aligns a
            // piece's origin with its silhouette's origin.
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

            // Set positions based on the index
            if (i == 0) {
                // These five positions are repeated for the targets and for the star bursts, so a
                // silhouette moved here must be moved in both other places too.
                siluette.setPosition(520, 212);
            }
            if (i == 1) {
                siluette.setPosition(351, 266);
            }
            if (i == 2) {
                siluette.setPosition(643, 411);
            }
            if (i == 3) {
                siluette.setPosition(721, 324);
            }
            if (i == 4) {
                siluette.setPosition(534, 338);
            }

            siluetteList.add(siluette); // Add the Siluette to the list
            mainStage.addActor(siluette);
        }

        toyNames = new String[5];
        toyNames[0] = "a11";
        toyNames[1] = "a12";
        toyNames[2] = "a13";
        toyNames[3] = "a14";
        toyNames[4] = "a15";
        flaglist = new ArrayList<CarCorrect>();
        //create all toys and make them for dragging
        toyList = new ArrayList<CarCorrect>();

        // The loop uses the field index as its counter. The listeners below capture only the final
        // toy, so they never see a later value of index.
        for (index = 0; index < toyNames.length; index++) {
            // Each name yields two actors. toy is the draggable piece, and target is a copy that
            // only plays a hint animation showing where the piece belongs.
            final CarCorrect toy = new CarCorrect(toyNames[index]);
            final  CarCorrect target;
            target = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            target.setTexture(toyRegion);
            target.setSize(target.getWidth(), target.getHeight());
            target.setOriginCenter();

            // Set common texture and dimensions for each toy
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();

            // Set target position based on index
            if (index == 0) {
                target.setPosition(520, 212);
            }
            if (index == 1) {
                target.setPosition(351, 266);
            }
            if (index == 2) {
                target.setPosition(643, 411);
            }
            if (index == 3) {
                target.setPosition(721, 324);
            }
            if (index == 4) {
                target.setPosition(534, 338);
            }
            // The first moveTo goes to the position the target already has, so it simply holds it
            // over its silhouette for 0.8 s. It then slides to the toy's starting spot, nudges 20
            // units and back, and vanishes. Its run is 0.8 + 0.8 + 0.1 + 0.2 = 1.9 s.
            if (index == 0) {
                target.addAction(Actions.sequence(Actions.moveTo(520, 212, 0.8f), Actions.moveTo(30, 120, 0.8f),
                    Actions.moveTo(50, 120, 0.1f), Actions.moveTo(30, 120, 0.2f), Actions.alpha(0)));
            }

            if (index == 1) {
                target.addAction(Actions.sequence(Actions.moveTo(351, 266, 0.8f), Actions.moveTo(45, 498, 0.8f),
                    Actions.moveTo(65, 498, 0.1f), Actions.moveTo(45, 498, 0.2f), Actions.alpha(0)));

            }
            if (index == 2) {
                target.addAction(Actions.sequence(Actions.moveTo(643, 411, 0.8f), Actions.moveTo(1007, 397, 0.8f),
                    Actions.moveTo(987, 397, 0.1f), Actions.moveTo(1007, 397, 0.2f), Actions.alpha(0)));
            }
            if (index == 3) {
                target.addAction(Actions.sequence(Actions.moveTo(721, 324, 0.8f), Actions.moveTo(1041, 120, 0.8f),
                    Actions.moveTo(1021, 120, 0.1f), Actions.moveTo(1041, 120, 0.2f), Actions.alpha(0)));
            }
            if (index == 4) {
                target.addAction(Actions.sequence(Actions.moveTo(534, 338, 0.8f), Actions.moveTo(552, 569, 0.8f),
                    Actions.moveTo(552, 549, 0.1f), Actions.moveTo(552, 569, 0.2f), Actions.alpha(0)));
            }

            // While invisible, the toy spends 1.81 s moving to y 1591, well above the screen,
            // which works as a delay. It then jumps to the spot where its target's hint ends and
            // becomes visible. That happens at 1.81 s, just before the target fades at 1.9 s.
            if (index == 0) {
                toy.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveTo(509, 1591, 1.81f),
                    Actions.moveTo(30, 120), Actions.alpha(1f)));
            }
            if (index == 1) {
                toy.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveTo(509, 1591, 1.81f),
                    Actions.moveTo(45, 498), Actions.alpha(1f)));
            }

            if (index == 2) {
                toy.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveTo(509, 1591, 1.81f),
                    Actions.moveTo(1007, 397), Actions.alpha(1f)));
            }
            if (index == 3) {
                toy.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveTo(509, 1591, 1.81f),
                    Actions.moveTo(1041, 120), Actions.alpha(1f)));
            }
            if (index == 4) {
                toy.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveTo(509, 1591, 1.81f),
                    Actions.moveTo(552, 569), Actions.alpha(1f)));
            }

            toy.setRectangleBoundary();

            target.setRectangleBoundary();
            toyList.add(toy);

            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false for a placed piece means the stage sends it no touchDragged
                    // or touchUp, so a piece is never handled twice after it snaps.
                    if (!toy.dragable) return false;
                    // offsetX and offsetY are the grab point in the piece's own coordinates.
                    // originalX and originalY are the same touch in stage coordinates, and touchUp
                    // combines them to find the piece's start corner.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) {
                        toy.setX(w - toy.getWidth());
                    }
                    // The lower limit of 120 keeps pieces above the 80-unit bottom bar, with some
                    // margin.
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
                    // Shifting by the difference between the current local touch and the grab
                    // offset keeps the same point of the piece under the finger.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(scaleTo(1f, 1f));
                    // Bringing the piece to the front stops other actors from being drawn over it
                    // while it is dragged.
                    toy.toFront();
                    if (toy.getX() < 0) toy.setX(0);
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
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    overSiluette = false;
                    // Silhouettes are checked in list order. A piece over a wrong silhouette sets
                    // overSiluette but keeps looking, so a matching silhouette later in the list
                    // can still accept it.
                    for (Siluette siluette : siluetteList) {
                        // Check if the touched toy overlaps with any of the siluettes
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(scaleTo(1f, 1f));
                            // If the correct toy is placed on the matching siluette
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // This lines up the two origins. With centred origins, a 100-wide
                                // piece on a 100-wide silhouette at x 520 ends at 50 - 50 + 520 =
                                // 520.
                                float finalX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float finalY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                toy.dragable = false;
                                click.play(1f); // Play a sound for correct placement
                                // Add action to move the toy to the correct position
                                toy.addAction(moveTo(finalX, finalY, 0.2f));
                                siluette.addToy(toy); // Attach the toy to the siluette
                                // flaglist counts correct placements. A placed piece is no longer
                                // draggable, so it cannot be added a second time.
                                flaglist.add(toy);
                                star = new AnimatedActor();
                                // The twelve frame names are read in this order from the stars
                                // atlas.
                                String[] events = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[events.length];
                                for (int i = 0; i < frames.length; i++) {
                                    frames[i] = stars.findRegion(events[i]);
                                }

                                framesArray = new Array<TextureRegion>(frames);
                                // Create the animation with a frame duration of 0.17F
                                animation = new Animation<TextureRegion>(0.17F, framesArray, Animation.PlayMode.NORMAL);
                                // Set the animation to the AnimatedActor
                                star.setAnimation(animation);
                                // Matching the piece against toyList by identity puts the star on
                                // that piece's silhouette position.
                                if (toy == toyList.get(0)) star.setPosition(520, 212);
                                if (toy == toyList.get(1)) star.setPosition(351, 266);
                                if (toy == toyList.get(2)) star.setPosition(643, 411);
                                if (toy == toyList.get(3)) star.setPosition(721, 324);
                                if (toy == toyList.get(4)) star.setPosition(534, 338);
                                // Set its size
                                star.setSize(star.getWidth() * 0.9F, star.getHeight() * 0.9F);
                                star.setOriginCenter(); // Set its origin to center
                                star.setRectangleBoundary(); // Set any boundaries for the star

                                // Add action to remove the star after the animation finishes
                                star.addAction(sequence(delay(animation.getAnimationDuration()), Actions.removeActor(star)));

                                // Add the AnimatedActor (star) to the stage
                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1f, 1f, 0.2f)));
                                // If all toys are placed correctly, play the victory animation and sound
                                if (flaglist.size() == toyNames.length) {
                                    for (CarActor carr : toyList) {
                                        carr.addAction(alpha(0f));
                                    }

                                    for (Siluette siluetccc : siluetteList) {
                                        siluetccc.addAction(alpha(0f));
                                    }
                                    car.addAction(sequence(alpha(1), scaleTo(1.05f, 1.05f, 0.5f), scaleTo(1f, 1f, 0.5f)));
                                    carvoice.play(VOLUME); // Play victory sound
                                }
                                // Returning here skips the send-back and clamping below, which
                                // would otherwise fight the snap move just queued.
                                return;
                            }
                        }
                    }
                    // If the toy is not placed correctly, return it to its original position
                    if (overSiluette) {
                        // The stage touch point minus the local grab offset gives the piece's
                        // bottom-left corner at touchDown. A grab at stage (200, 300) with local
                        // offset (40, 25) sends it back to (160, 275). A drop on empty space
                        // leaves the piece where it was released.
                        toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(scaleTo(1f, 1f));
                    }
                    // Ensure the toy stays within detected game boundaries
                    if (toy.getX() < 0)
                        toy.setX(0f);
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
            mainStage.addActor(target);
            mainStage.addActor(toy);
        }

        comm = new CarActor();
        // The cast picks the Texture form of setTexture for the generic asset lookup.
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // back and next sit side by side at the top right, at x 1100 and 1190, inside the
        // 1280-wide layout.
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Both long sounds are stopped before leaving, because they belong to the asset
                // manager rather than to this screen.
                ovazii.stop();
                carvoice.stop();
                game.setScreen(new MainMenu(game));
            }
        });
        mainStage.addActor(back);
        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The switch to Jigsaw5 happens only while the button reports checked. A libGDX
                // Button flips that state on each completed click.
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw5(game));
                }
            }
        });
        mainStage.addActor(next);
        // Calls the game's ads controller with true, in the same step as the rest of the screen
        // setup.
        game.adsController.showAds(true);
        camera = new OrthographicCamera();
        // The camera uses the same world size as the stage viewport: a width of h times the aspect
        // ratio and a height of h.
        camera.setToOrtho(false, h * aspectRatio, h);
        spawnTimer = 0;
        // With an interval of 0.95 s, just over one balloon spawns per second once the round is
        // won.
        spawnInterval = 0.95f;
    }

    @Override
    public void update(float delta) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }

        // Popped balloons are removed from the stage but stay in baloonlist. The list therefore
        // counts every balloon spawned, and at most 21 ever appear.
        if (flaglist.size() == toyNames.length && baloonlist.size < 21) {
            spawnTimer += delta;
            if (spawnTimer > spawnInterval) {
                // Subtracting instead of resetting carries the overshoot forward. A timer of 1.0
                // leaves 0.05 toward the next balloon, so the rate does not drift with frame
                // timing.
                spawnTimer -= spawnInterval;
                final BubbleActor bubble = new BubbleActor(game);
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
            // Any stage actor that has passed the right or top edge of the world is taken off the
            // stage, which clears balloons that have drifted away.
            for (Actor e : mainStage.getActors()) {
                if (e.getX() > w || e.getY() > h) {
                    e.remove();
                }
            }
        }
    }

    @Override
    public void dispose() {
        // The pieces in flaglist are also in toyList, so those actors receive destroy() twice.
        background.destroy();
        back.remove();
        for (CarCorrect e : toyList) {
            e.destroy();
        }
        toyList.clear();
        for (Siluette e : siluetteList) {
            e.destroy();
        }
        siluetteList.clear();
        for (CarCorrect e : flaglist) {
            e.destroy();
        }
        flaglist.clear();
        // Only this round's atlas is unloaded. The sounds, stars, present atlas and menu textures
        // stay in the asset manager for other screens.
        game.getAssetManager().unload("1slide/4atlas.atlas");
        mainStage.dispose();
    }
}
