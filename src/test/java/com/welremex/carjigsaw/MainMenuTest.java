/*
 * Tests the menu on its own: each of the 37 thumbnails must open its own level class, and the back
 * key must ask the app to exit.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

class MainMenuTest {
    @Test
    void eachThumbnailOpensItsOwnLevel() {
        BehappyCarsJigsaw game = Headless.start();
        for (int n = 1; n <= 37; n++) {
            // A new menu is made for every tap, because the tap replaces the current screen with
            // the level.
            game.setScreen(new MainMenu(game));
            List<Actor> thumbnails = LevelTest.buttons(Headless.stage(game));
            assertEquals(37, thumbnails.size());

            Headless.tap(Headless.stage(game), thumbnails.get(n - 1));

            // Level 1's class is Jigsaw; later levels are Jigsaw2 to Jigsaw37.
            assertEquals("Jigsaw" + (n == 1 ? "" : n), game.getScreen().getClass().getSimpleName());
        }
    }

    @Test
    void backKeyClosesTheGame() {
        BehappyCarsJigsaw game = Headless.start();
        Application app = Gdx.app;
        Input input = Gdx.input;
        // Mocking the app records the exit call without ending the shared headless app. Both
        // globals are restored in finally, so later tests keep working.
        Gdx.app = mock(Application.class);
        Gdx.input = mock(Input.class);
        when(Gdx.input.isKeyJustPressed(Input.Keys.BACK)).thenReturn(true);
        try {
            game.render();
            verify(Gdx.app).exit();
        } finally {
            Gdx.app = app;
            Gdx.input = input;
        }
    }
}
