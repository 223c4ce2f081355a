/*
 * The level picker builds a fresh stage each time it is shown, with a stretched background and one
 * thumbnail button per entry of levels. A tap plays the click sound and switches the game to a new
 * screen built by that entry. The thumbnail at position i and the constructor at position i share
 * one index, so the order of the list is the order of the levels. The back key closes the app.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.List;
import java.util.function.Function;

/**
 * The level picker: a tap on thumbnail N opens level N.
 */
public class MainMenu extends BaseScreen {
    private final BehappyCarsJigsaw game;
    /**
     * The constructors are in level order: position i is level i + 1, shown by the thumbnail
     * load/menu(i + 1).png.
     */
    private final List<Function<BehappyCarsJigsaw, BaseScreen>> levels = List.of(
            Jigsaw::new, Jigsaw2::new, Jigsaw3::new, Jigsaw4::new, Jigsaw5::new, Jigsaw6::new,
            Jigsaw7::new, Jigsaw8::new, Jigsaw9::new, Jigsaw10::new, Jigsaw11::new, Jigsaw12::new,
            Jigsaw13::new, Jigsaw14::new, Jigsaw15::new, Jigsaw16::new, Jigsaw17::new, Jigsaw18::new,
            Jigsaw19::new, Jigsaw20::new, Jigsaw21::new, Jigsaw22::new, Jigsaw23::new, Jigsaw24::new,
            Jigsaw25::new, Jigsaw26::new, Jigsaw27::new, Jigsaw28::new, Jigsaw29::new, Jigsaw30::new,
            Jigsaw31::new, Jigsaw32::new, Jigsaw33::new, Jigsaw34::new, Jigsaw35::new, Jigsaw36::new,
            Jigsaw37::new);

    public MainMenu(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // A FitViewport on the 1280x720 world keeps the layout fixed in world units and
        // letterboxes windows of other shapes.
        mainStage = new Stage(new FitViewport(w, h));
        Gdx.input.setInputProcessor(mainStage);
        final Sound click = game.getAssetManager().get("sounds/click.ogg");

        CarActor background = new CarActor();
        background.setTexture((Texture) game.getAssetManager().get("background/backgr1.png"));
        // The background is stretched to the whole world, whatever the image's own size.
        background.setSize(w, h);
        mainStage.addActor(background);

        // 37 thumbnails in rows of 8, from the top left: 150x130 cells, buttons 130x115.
        for (int i = 0; i < levels.size(); i++) {
            // It is copied into a final local so that each listener opens its own level, not the
            // last one.
            final Function<BehappyCarsJigsaw, BaseScreen> level = levels.get(i);
            Texture texture = game.getAssetManager().get("load/menu" + (i + 1) + ".png");
            ImageButton button = new ImageButton(new TextureRegionDrawable(new TextureRegion(texture)));
            button.setSize(130, 115);
            // The column is i % 8 and the row is i / 8, counted down from the top. E.g. i = 9
            // gives x = 50 + 150 = 200 and y = 720 - 140 - 135 = 445, and i = 36 lands at x = 650,
            // y = 40.
            button.setPosition(50 + i % 8 * 150, h - 140 - i / 8 * 135);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    click.play();
                    // A new screen is built on every tap, so a level never resumes an earlier run.
                    game.setScreen(level.apply(game));
                }
            });
            mainStage.addActor(button);
        }
    }

    @Override
    public void update(float delta) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            Gdx.app.exit();
        }
    }
}
