/*
 * A five-piece jigsaw screen. In show, each piece gets a display copy that flies from its
 * silhouette to a start point, plus a hidden draggable twin that appears at that point. Touch
 * listeners drag and clamp a piece, then snap it onto its matching silhouette with a sound, a star
 * and a bump. The fifth snap hides pieces and silhouettes and reveals the car. After that, update
 * spawns tappable bubble actors. The back key and buttons stop the sounds and switch screens, and
 * dispose releases the actors, the atlas and the stage.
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

public class Jigsaw31 extends BaseScreen {

    /**
     * Shared game object, used for the asset manager, for screen switches and for the ads
     * controller.
     */
    private final BehappyCarsJigsaw game;

    private Sound click;

    private Texture backgroundTexture;

    private CarActor background;

    /**
     * atlas holds the car, silhouette and piece regions and is unloaded in dispose. stars supplies
     * the twelve star-burst frames.
     */
    private TextureAtlas atlas, presentAtlas, stars;

    /**
     * comm is the 1280x80 strip drawn along the bottom edge of the stage.
     */
    private CarActor present0, comm;

    //создаем массив частей паззла и группу частей для определения порядка
    private ArrayList<CarCorrect> toyList;
    /**
     * Drop targets, in the same order as the pieces, so entry i sits where piece i belongs.
     */
    private ArrayList<Siluette> siluetteList;
    /**
     * Gets each piece once it snaps into place. Reaching toyNames.length (five) is the completion
     * test used both in touchUp and in update.
     */
    private ArrayList<CarCorrect> flaglist;

    /**
     * One flag shared by every piece listener. Each touchUp resets it before scanning the
     * silhouettes.
     */
    boolean overSiluette;

    //массив имен фигурок
    private String[] toyNames;

    /**
     * Kept as a field but serves only as the setup loop counter. The listeners capture the final
     * toy, not index, so its value of 5 after the loop doesn't affect them.
     */
    int index;

    private TextureRegion toyRegion, carRegion, siluetteRegion;

    /**
     * Rebuilt on every correct drop. The star field always points at the latest star, and earlier
     * stars remove themselves.
     */
    private TextureRegion[] frames, frames2;
    private Array<TextureRegion> framesArray, framesArray2;
    private Animation animation, animation2;
    private AnimatedActor present, star;

    private Sound ovazii, shake, carvoice, drop;

    float VOLUME=1;

    private Siluette siluette;

    //buttons

    private Texture backTexture, nextTexture;

    private ImageButton back, next;

    private CarActor carpresent;

    private OrthographicCamera camera;

    /**
     * Holds every bubble ever spawned. Tapped bubbles leave the stage but stay in this list, so
     * the cap in update counts spawns, not live bubbles.
     */
    private Array baloonlist;

    private CarActor car;

    /**
     * spawnTimer adds up frame time. A bubble spawns each time it passes spawnInterval.
     */
    private float spawnTimer, spawnInterval;

    public Jigsaw31(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {

        //AssetManager
        game.getAssetManager().load("1slide/31atlas.atlas", TextureAtlas.class);

        // Blocks until every queued asset, including the atlas just queued, has loaded, so the get
        // calls below find their assets ready.
        game.getAssetManager().finishLoading();

        // Height is h and width is h scaled by viewWidth/viewHeight, so the aspect ratio is kept.
        // The camera below uses the same size.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));

        //включение обработки нажатий клавиш
        Gdx.input.setInputProcessor(mainStage);

        // Catching BACK keeps Android from handling it by default, so update can react to it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        //звуки
        click = game.getAssetManager().get("sounds/hlop.ogg", Sound.class);
        ovazii = game.getAssetManager().get("sounds/ending.ogg", Sound.class);
        shake = game.getAssetManager().get("sounds/shake.ogg", Sound.class);
        carvoice = game.getAssetManager().get("sounds/fura.ogg", Sound.class);
        drop = game.getAssetManager().get("sounds/balloon1.ogg", Sound.class);

        baloonlist = new Array();


        //фон

        this.background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png", Texture.class);
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // 1280x640 placed at y 80 fills the area above the 80-pixel comm strip at y 0.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/31atlas.atlas", TextureAtlas.class);
        stars = game.getAssetManager().get("menu/stars.atlas", TextureAtlas.class);
        presentAtlas = game.getAssetManager().get("menu/presentatlas.atlas", TextureAtlas.class);

        car = new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        // Centred with w and h. alpha(0) keeps it invisible until all five pieces are placed.
        car.setPosition(w / 2 - car.getWidth() / 2, h / 2 - car.getHeight() / 2);
        car.addAction(alpha(0f));
        mainStage.addActor(car);



        String[] siluetteNames = new String[5];
        siluetteNames[0] = "b11";
        siluetteNames[1] = "b12";
        siluetteNames[2] = "b13";
        siluetteNames[3] = "b14";
        siluetteNames[4] = "b15";

        siluetteList = new ArrayList();

        //расстановка силуэтов (перевод массива имен фигурок на слики)
        for (int i = 0; i < siluetteNames.length; i++) {

            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // Target positions by index. The piece copies and the stars reuse exactly these
            // coordinates.
            if (i == 0) siluette.setPosition(330, 242);
            if (i == 1) siluette.setPosition(332, 343);
            if (i == 2) siluette.setPosition(493, 338);
            if (i == 3) siluette.setPosition(594, 240);
            if (i == 4) siluette.setPosition(586, 241);

            siluetteList.add(siluette);
            mainStage.addActor(siluette);
        }

        //создание массива имен фигурок
        toyNames = new String[5];
        toyNames[0] = "a11";
        toyNames[1] = "a12";
        toyNames[2] = "a13";
        toyNames[3] = "a14";
        toyNames[4] = "a15";


        //группы перемещаемых слов
        flaglist = new ArrayList();
        toyList = new ArrayList();

        //расстановка слов (перевод массива имен слов на слики)
        for (index = 0; index < toyNames.length; index++) {

            // Two actors per name. toy is the draggable piece, and correct is a display copy that
            // starts on the silhouette and flies to the toy's start point.
            final CarCorrect toy = new CarCorrect(toyNames[index]);

            //создание перемещаемых слов
            final CarCorrect correct = new CarCorrect(toyNames[index]);

            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            correct.setTexture(toyRegion);
            correct.setSize(correct.getWidth(), correct.getHeight());
            correct.setOriginCenter();

            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();

            if (index == 0) correct.setPosition(330, 242);
            if (index == 1) correct.setPosition(332, 343);
            if (index == 2) correct.setPosition(493, 338);
            if (index == 3) correct.setPosition(594, 240);
            if (index == 4) correct.setPosition(586, 241);

            //стартовые координаты слов
            if (index == 0)
                correct.addAction(sequence(moveTo(330, 242, 0.8f), moveTo(580, 578, 0.8f), moveTo(580, 558, 0.1f), moveTo(580, 578, 0.2f), alpha(0)));
            if (index == 1)
                correct.addAction(sequence(moveTo(332, 343, 0.8f), moveTo(1093, 120, 0.8f), moveTo(1073, 120, 0.1f), moveTo(1093, 120, 0.2f), alpha(0)));
            if (index == 2)
                correct.addAction(sequence(moveTo(493, 338, 0.8f), moveTo(13, 120, 0.8f), moveTo(33, 120, 0.1f), moveTo(13, 120, 0.2f), alpha(0)));
            if (index == 3)
                correct.addAction(sequence(moveTo(594, 240, 0.8f), moveTo(0, 581, 0.8f), moveTo(20, 581, 0.1f), moveTo(0, 581, 0.2f), alpha(0)));
            if (index == 4)
                correct.addAction(sequence(moveTo(586, 241, 0.8f), moveTo(885, 360, 0.8f), moveTo(865, 360, 0.1f), moveTo(885, 360, 0.2f), alpha(0)));

            //стартовые координаты перемещаемых слов
            if (index == 0)
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(580, 578), alpha(1)));
            if (index == 1)
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(1093, 120), alpha(1)));
            if (index == 2)
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(13, 120), alpha(1)));
            if (index == 3)
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(0, 581), alpha(1)));
            if (index == 4)
                toy.addAction(sequence(alpha(0), moveTo(509, 1591, 1.81f), moveTo(885, 360), alpha(1)));

            toy.setRectangleBoundary();
            correct.setRectangleBoundary();

            toyList.add(toy);

            //Обработчик прикосновений
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Once a piece has snapped, dragable is false. Returning false means scene2d
                    // sends this listener no drag or up events for that touch.
                    if (toy.dragable == false) {
                        return false;
                    }

                    // Offsets are the grab point inside the piece. touchDragged moves by the
                    // difference so that point stays under the finger.
                    toy.offsetY = y;
                    toy.offsetX = x;

                    // Grab point in stage coordinates. Subtracting the offset later gives the
                    // piece's corner at press time: a press at (600,600) with offset (20,22)
                    // returns the piece to (580,578).
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    //ручное размещение перемещаемых слов в пределах экрана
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

                    if (toy.dragable == false) {
                        return;
                    }
                    //drag'n'drop по экрану
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // scaleTo without a duration applies at once and cancels any leftover bump
                    // scale. toFront draws the dragged piece above the others.
                    toy.addAction(scaleTo(1, 1));
                    toy.toFront();

                    //ручное размещение перемещаемых слов в пределах экрана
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
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    overSiluette = false;

                    // This loop variable hides the siluette field. A piece overlapping several
                    // silhouettes is checked against each of them in list order.
                    for (Siluette siluette : siluetteList) {
                        if (toy.overlaps(siluette, false)) {
                            overSiluette = true;
                            toy.toFront();
                            toy.addAction(scaleTo(1, 1));
                            // Only a piece whose index equals the silhouette's index snaps in.
                            // Overlapping a wrong silhouette sets overSiluette, and the loop carries
                            // on checking the rest.
                            if (toy.getToyIndex() == siluette.getSiluetteIndex()) {
                                // Lines up the two origins, which setOriginCenter placed at the
                                // centres. For example, a silhouette at (330,242) with origin
                                // (50,40) and a piece with origin (50,40) gives the target
                                // (330,242).
                                float movetoX = siluette.getOriginX() - toy.getOriginX() + siluette.getX(); // координаты верного силуэта
                                float movetoY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();

                                // Set before the 0.2 s tween starts, so a new touch during the
                                // slide is refused.
                                toy.dragable = false;

                                click.play(1f);
                                toy.addAction(moveTo(movetoX, movetoY, 0.2f));//переход в правильное положение

                                //включение "флага" в случае правильного распределения слова
                                siluette.addToy(toy);
                                flaglist.add(toy);

                                //вставка поверх верного слова звезды
                                star = new AnimatedActor();

                                // Frames "0" to "11" from the stars atlas, played once at 0.17 s
                                // each.
                                String[] starsNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[12];
                                for (int i = 0; i < 12; i++) {
                                    frames[i] = stars.findRegion(starsNames[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);

                                // Chooses the star spot by comparing object identity with toyList,
                                // which gives the same coordinates as the matching silhouette.
                                if (toy == toyList.get(0)) {
                                    star.setPosition(330, 242);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(332, 343);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(493, 338);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(594, 240);
                                }
                                if (toy == toyList.get(4)) {
                                    star.setPosition(586, 241);
                                }

                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
                                mainStage.addActor(star);//размещение на всех слоях
                                star.toFront();

                                //удар правильного перемещаемого слова
                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1, 1, 0.2f)));

                                // Reached only on the fifth distinct snap, because a snapped piece
                                // can't be dragged again to add itself twice.
                                if (flaglist.size() == toyNames.length) {

                                    // alpha(0) without a duration hides every piece and silhouette
                                    // at once, leaving only the car.
                                    for (CarActor flag : toyList) {
                                        flag.addAction(alpha(0));
                                    }

                                    for (Siluette siluette2 : siluetteList) {
                                        siluette2.addAction(alpha(0));
                                    }

                                    //"пасхалка" + небольшой удар

                                    car.addAction(sequence(alpha(1f), scaleTo(1.05f, 1.05f, 0.5f), scaleTo(1f, 1f, 0.5f)));
                                    carvoice.play(VOLUME);
                                }
                                // Returning here skips the send-back and clamping below, so the
                                // snap tween runs unchanged.
                                return;
                            }
                        }
                    }

                    // overSiluette is only still true here if the piece overlapped some silhouette
                    // and none matched, because a match returns early. A piece dropped on empty
                    // space stays where it was released and is only clamped.
                    if (overSiluette) {
                        //возврат в исходное положение
                        toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(scaleTo(1, 1));
                    }

                    //ручное размещение перемещаемых слов в пределах экрана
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

            mainStage.addActor(correct);
            mainStage.addActor(toy);
        }

        comm = new CarActor();
        comm.setTexture(game.getAssetManager().get("menu/comm.jpg", Texture.class));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png", Texture.class);
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        // Both buttons are 80x80 in the top-right corner, at x 1100 and 1190, just below the top
        // edge.
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Stops the ending and car sounds so they don't keep playing on the next screen.
                ovazii.stop();
                carvoice.stop();
                game.setScreen(new MainMenu(game));
            }
        });
        mainStage.addActor(back);

        nextTexture = game.getAssetManager().get("menu/nextround.png", Texture.class);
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
                if (next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    // Moves on to the next puzzle screen, again stopping the two sounds first.
                    game.setScreen(new Jigsaw32(game));
                }
            }
        });
        mainStage.addActor(next);

        game.adsController.showAds(true);

        camera = new OrthographicCamera();
        // false means y grows upward, matching the stage coordinates used above.
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);

        spawnTimer = 0;
        // With the cap of 21 in update, about 20 seconds of spawning follow completion.
        spawnInterval = 0.95f;

    }

    @Override
    public void update(float delta) {

        // Does the same as the back button: stops the sounds and opens the main menu.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }

        // Spawning starts only after all five pieces are placed and stops once 21 bubbles have
        // been created.
        if (flaglist.size() == toyNames.length && baloonlist.size < 21) {
            spawnTimer += delta;

            if (spawnTimer > spawnInterval) {

                // Subtracting keeps the leftover time instead of dropping it: a timer of 1.0 drops
                // to 0.05 rather than 0.
                spawnTimer -= spawnInterval;

                final BubbleActor bubble = new BubbleActor(game);

                bubble.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                        // Removing from the stage leaves the bubble in baloonlist, so tapping
                        // bubbles never lets more spawn.
                        bubble.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });
                baloonlist.add(bubble);
                mainStage.addActor(bubble);
            }


            //проверяем список игровых объектов на удаление
            for (Actor actor : mainStage.getActors()) {

                // Removes any stage actor whose corner is past the right or top edge, not only
                // bubbles. This check runs only in the completion state.
                if (actor.getX() > w || actor.getY() > h) {

                    actor.remove();
                }
            }
        }
    }

    @Override
    public void dispose() {

        background.destroy();

        back.remove();

        // Destroys every piece and then clears the list.
        for (final CarCorrect toy : toyList) {

            toy.destroy();
        }
        toyList.clear();

        for (final Siluette siluette : siluetteList) {

            siluette.destroy();
        }
        siluetteList.clear();

        for (CarCorrect flag : flaglist) {
            flag.destroy();
        }
        flaglist.clear();

        // Unloads only the atlas this screen queued in show. The shared sounds, textures and
        // atlases stay loaded for other screens.
        game.getAssetManager().unload("1slide/31atlas.atlas");

        // Disposed last, after its actors have been destroyed.
        mainStage.dispose();

    }
}
