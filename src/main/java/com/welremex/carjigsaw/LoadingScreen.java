/*
 * Shows a loading screen while the game's sounds, menu images and level images load in the
 * background. When shown, it first blocks to load only the two atlases and the background image it
 * draws itself. It then builds a stage with the background, a looping car animation, a bar and a
 * strip, and queues the remaining assets without waiting. Each render call lets the asset manager
 * load a little more and eases the bar toward the reported progress. Once the queue is empty, it
 * switches to the main menu. Render relies on resize having already set the bar's start and end
 * values.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class LoadingScreen extends BaseScreen {
    /**
     * Shared game object giving this screen the asset manager, the ads controller and screen
     * switching.
     */
    private final BehappyCarsJigsaw game;
    private OrthographicCamera camera;
    private Image  screenBg,redLine,fon;
    private Stage stage; //создаем Stage как поле класса;

    private AnimatedActor cars;

    /**
     * Car animation frames, filled in show and kept as fields; the Array and the Animation are
     * built from them.
     */
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private Animation<TextureRegion> anim;

    /**
     * create() is empty, so the constructor only stores the game; all stage setup happens in show.
     */
    public LoadingScreen(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
// Fixed virtual size of 1280 by 720; the FitViewport scales it to the window and keeps this aspect
// ratio.
w =1280;
h=720;
        camera = new OrthographicCamera();
        camera.setToOrtho(false, w, h);

        stage = new Stage(new FitViewport(w, h));
        // Only these three assets are queued before finishLoading, so the blocking wait covers
        // just what this screen draws.
        game.getAssetManager().load("load/caratlas.atlas", TextureAtlas.class);

        // загружаем в менеджер объект TextureAtlas c графикой полосы загрузки

        game.getAssetManager().load("load/loadingScreen.atlas", TextureAtlas.class);

        game.getAssetManager().load("load/backgrload.jpg", Texture.class); // загружаем в менеджер фоновое изображение
        game.getAssetManager().finishLoading(); // дожидаемся окончания загрузки

        // создаем объекты-изображения, используя объекты, загруженные в менеджер
        TextureAtlas atlas = game.getAssetManager().get("load/loadingScreen.atlas", TextureAtlas.class);
        // get throws if the asset is not loaded; both atlases were loaded by the finishLoading
        // call above.
        TextureAtlas atlasCars = game.getAssetManager().get("load/caratlas.atlas", TextureAtlas.class);

        screenBg = new Image(game.getAssetManager().get("load/backgrload.jpg", Texture.class));
        screenBg.setSize(w, h); // устанавливаем размеры декорации
        stage.addActor(screenBg); // добавляем декорацию в Stage

        // Region "bar" from the loading atlas; its size and position are set in resize and then
        // moved every frame in render.
        redLine = new Image(atlas.findRegion("bar"));
        stage.addActor(redLine);   // добавляем элемент в Stage


        // Frames play in this array order, not in name order.
        String[] frameNames = {"a1", "a3", "a4", "a6", "a2", "a5", "a7", "a8"};

        cars = new AnimatedActor();

        frames = new TextureRegion[frameNames.length];
        for (int i = 0; i < frameNames.length; i++) {

            // findRegion returns null for a name missing from the atlas, and the next line would
            // then throw a NullPointerException.
            frames[i] = atlasCars.findRegion(frameNames[i]);
            // Regions from one atlas page share a texture, so the same linear filter may be set
            // several times; it smooths frames when they are scaled.
            frames[i].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        framesArray = new Array<TextureRegion>(frames);
        // Each frame shows for 0.6 s, so the eight frames repeat every 4.8 s.
        anim = new Animation<TextureRegion>(0.6f, framesArray, Animation.PlayMode.LOOP);
        cars.setAnimation(anim);

        cars.setSize(cars.getWidth(), cars.getHeight());
        // Centers the car actor: with w = 1280 and a width of 300, x = 640 - 150 = 490.
        cars.setPosition(w / 2 - cars.getWidth() / 2, h / 2 - cars.getHeight() / 2);

        stage.addActor(cars);

        // The stage draws actors in the order they were added, so this strip is drawn over the
        // cars and the bar.
        fon = new Image(atlas.findRegion("fon"));

        fon.setSize(fon.getWidth(), fon.getHeight());
        stage.addActor(fon);

        game.adsController.showAds(false);
        // From here assets are only queued; they load across frames through update() in render, so
        // show returns without waiting for them.
        game.getAssetManager().load("sounds/click.ogg", Sound.class);
        game.getAssetManager().load("credits/privacy.png", Texture.class);
        game.getAssetManager().load("sounds/clickd.ogg", Sound.class);
        game.getAssetManager().load("sounds/sharik.ogg", Sound.class);
        game.getAssetManager().load("sounds/ending.ogg", Sound.class);
        game.getAssetManager().load("sounds/balloon1.ogg", Sound.class);
        game.getAssetManager().load("sounds/hlop.ogg", Sound.class);
        game.getAssetManager().load("sounds/uhu.ogg", Sound.class);
        game.getAssetManager().load("sounds/upi.ogg", Sound.class);
        game.getAssetManager().load("sounds/ei.ogg", Sound.class);
        game.getAssetManager().load("sounds/drop2.ogg", Sound.class);
        game.getAssetManager().load("sounds/shake.ogg", Sound.class);
        game.getAssetManager().load("sounds/carvoice.ogg", Sound.class);
        game.getAssetManager().load("sounds/beeb.ogg", Sound.class);
        game.getAssetManager().load("sounds/beeb_retro2.ogg", Sound.class);
        game.getAssetManager().load("sounds/legkovushka3.ogg", Sound.class);
        game.getAssetManager().load("sounds/moto2.ogg", Sound.class);
        game.getAssetManager().load("sounds/scooter2.ogg", Sound.class);
        game.getAssetManager().load("sounds/signalizacia_legko.ogg", Sound.class);
        game.getAssetManager().load("sounds/muslcar.ogg", Sound.class);
        game.getAssetManager().load("sounds/gruzovik_signal.ogg", Sound.class);
        game.getAssetManager().load("sounds/fura.ogg", Sound.class);
        game.getAssetManager().load("sounds/vilpogru.ogg", Sound.class);
        game.getAssetManager().load("sounds/avtobus.ogg", Sound.class);
        game.getAssetManager().load("sounds/byciclevoice.ogg", Sound.class);
        game.getAssetManager().load("sounds/airplainvoice.ogg", Sound.class);
        game.getAssetManager().load("sounds/fura_signal3.ogg", Sound.class);

        /////////////////////////////////////menu//////////////

        game.getAssetManager().load("background/backgr1.png", Texture.class); // фон для меню
        game.getAssetManager().load("menu/back1.png", Texture.class);
        game.getAssetManager().load("menu/back1.png", Texture.class);
        game.getAssetManager().load("menu/soundon.png", Texture.class);
        game.getAssetManager().load("menu/nextround.png", Texture.class);
        game.getAssetManager().load("menu/soundoff.png", Texture.class);
        game.getAssetManager().load("menu/balloonatlas.atlas", TextureAtlas.class);
        game.getAssetManager().load("menu/comm.jpg", Texture.class);

        game.getAssetManager().load("menu/credits.png", Texture.class); // кнопка Credits
        game.getAssetManager().load("menu/game.png", Texture.class);
        game.getAssetManager().load("menu/like.png", Texture.class);
        game.getAssetManager().load("menu/shareb.png", Texture.class);
        game.getAssetManager().load("menu/stars.atlas", TextureAtlas.class);
        game.getAssetManager().load("menu/presentatlas.atlas", TextureAtlas.class);
        //////////////////////////////////////////////////////////levels////////////////////

        game.getAssetManager().load("load/menu1.png", Texture.class);
        // Level images are numbered 1 to 37, one load call each.
        game.getAssetManager().load("load/menu2.png", Texture.class);
        game.getAssetManager().load("load/menu3.png", Texture.class);
        game.getAssetManager().load("load/menu4.png", Texture.class);
        game.getAssetManager().load("load/menu5.png", Texture.class);
        game.getAssetManager().load("load/menu6.png", Texture.class);
        game.getAssetManager().load("load/menu7.png", Texture.class);
        game.getAssetManager().load("load/menu8.png", Texture.class);
        game.getAssetManager().load("load/menu9.png", Texture.class);
        game.getAssetManager().load("load/menu10.png", Texture.class);
        game.getAssetManager().load("load/menu11.png", Texture.class);
        game.getAssetManager().load("load/menu12.png", Texture.class);
        game.getAssetManager().load("load/menu13.png", Texture.class);
        game.getAssetManager().load("load/menu14.png", Texture.class);
        game.getAssetManager().load("load/menu15.png", Texture.class);
        game.getAssetManager().load("load/menu16.png", Texture.class);
        game.getAssetManager().load("load/menu17.png", Texture.class);
        game.getAssetManager().load("load/menu18.png", Texture.class);
        game.getAssetManager().load("load/menu19.png", Texture.class);
        game.getAssetManager().load("load/menu20.png", Texture.class);
        game.getAssetManager().load("load/menu21.png", Texture.class);
        game.getAssetManager().load("load/menu22.png", Texture.class);
        game.getAssetManager().load("load/menu23.png", Texture.class);
        game.getAssetManager().load("load/menu24.png", Texture.class);
        game.getAssetManager().load("load/menu25.png", Texture.class);
        game.getAssetManager().load("load/menu26.png", Texture.class);
        game.getAssetManager().load("load/menu27.png", Texture.class);
        game.getAssetManager().load("load/menu28.png", Texture.class);
        game.getAssetManager().load("load/menu29.png", Texture.class);
        game.getAssetManager().load("load/menu30.png", Texture.class);
        game.getAssetManager().load("load/menu31.png", Texture.class);
        game.getAssetManager().load("load/menu32.png", Texture.class);
        game.getAssetManager().load("load/menu33.png", Texture.class);
        game.getAssetManager().load("load/menu34.png", Texture.class);
        game.getAssetManager().load("load/menu35.png", Texture.class);
        game.getAssetManager().load("load/menu36.png", Texture.class);
        game.getAssetManager().load("load/menu37.png", Texture.class);

    }

    /**
     * Runs whenever the window size changes. Besides updating the viewport, it resets the bar and
     * the strip to fixed sizes and positions. It also sets startX and endX, which render uses for
     * the bar.
     */
    @Override
    public void resize(int width, int height) {
        // вывод изображения на область просмотра в соответствии с размерами окна

        stage.getViewport().update(width, height, true);
        screenBg.setSize(w, h);


// With startX 140 and endX 800, render places the bar at x = 155 + 800 * percent.
startX=140;
        endX=800;

        redLine.setSize(40, 10);
        redLine.setX( 40);
        redLine.setY(103);

        // The strip starts at x = -40, partly left of the virtual area, at the same height (y =
        // 103) as the bar.
        fon.setSize(70, 10);
        fon.setX(-40);
        fon.setY(103);

    }

    /**
     * percent is the eased progress in the range 0 to 1 and starts at 0; startX and endX are
     * filled in by resize.
     */
    private float percent, startX, endX; // вспомогательные переменные

    @Override
    public void render(float delta) {
        camera.update(); // пересчитываем матрицы
        // Clears the colour buffer each frame so pixels from the previous frame are not left
        // behind.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // метод фактического обновления ресурсов, здесь происходит загрузка ресурсов
        // а если загрузка завершена, то update() вернет true

        if (game.getAssetManager().update()) {
            // если загрузка ресурсов завершена, то переключаемся на MainMenu

            game.setScreen(new MainMenu(game));
            // hide() has unloaded the bar's atlas, so this screen draws no more.
            return;
        }

        // простой расчет для плавного увеличения длины полосы загрузки
        percent = Interpolation.linear.apply(percent, game.getAssetManager().getProgress(), 0.1f);

        // percent moves a tenth of the remaining gap toward the manager's progress each frame.
        // Going from 0 toward 0.5 it becomes 0.05, then 0.095. The bar's x is 155 + 800 * percent,
        // so it reaches 555 at percent 0.5.
        redLine.setX(startX + 5 + endX * percent + 10);
        redLine.setWidth(percent * 450 - 1550);
        redLine.invalidate();   // изменения в размерах и положении вступят в силу в методе act контейнера

        // render() Stage
        stage.act();
        // act runs first so that the invalidated bar and the car animation are updated before this
        // frame is drawn.
        stage.draw();

    }

    /**
     * Left empty; this screen's per-frame work is done in render.
     */
    @Override
    public void update(float delta) {

    }

    /**
     * Left empty; because the constructor calls it, anything added here would run before show.
     */
    @Override
    public void create() {

    }

    /**
     * Called when the game switches away from this screen; only the bar's atlas is unloaded here.
     */
    @Override
    public void hide() {
        // при переключении на другой экран загруженные ресурсы этого экрана нам больше не нужны
        game.getAssetManager().unload("load/loadingScreen.atlas"); // выгружаем ресурсы этого экрана
    }


    @Override
    public void dispose() {
        // The stage was built without a batch, so it created its own, which this call releases.
        stage.dispose();
    }


}
