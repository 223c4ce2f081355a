/*
 * A harness shared by the game tests. start sets the libGDX globals up once per JVM and returns a
 * new game that is already on the main menu. step runs whole frames, and tap and drag turn an
 * actor's world position into screen pixels for the stage. The pixel maths relies on the 1280x720
 * window matching the 1280x720 world, so one pixel is one world unit with y flipped.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.*;

/**
 * Runs the game headless on the test thread: a mock GL, a 1280x720 window, 1/60 s frames, and a
 * finger that touches the screen in pixels.
 */
final class Headless {
    /**
     * This holds every ad call made by the latest game, in order; start clears it.
     */
    static final List<String> ads = new ArrayList<>();

    static BehappyCarsJigsaw start() {
        // The Gdx globals are static, so the fake app, GL and graphics are built once, and every
        // later game reuses them.
        if (Gdx.app == null) {
            new HeadlessApplication(new ApplicationAdapter() {});
            GL20 gl = mock(GL20.class, withSettings().stubOnly());
            // Returning non-zero handles makes shaders, programs and textures look created.
            when(gl.glCreateShader(anyInt())).thenReturn(1);
            when(gl.glCreateProgram()).thenReturn(1);
            when(gl.glGenTexture()).thenReturn(1);
            doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
            // Compile status reads 1, and for programs only GL_LINK_STATUS reads 1; every other
            // program query reads 0.
            doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, i.getArgument(1).equals(GL20.GL_LINK_STATUS) ? 1 : 0))
                    .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
            Gdx.gl = Gdx.gl20 = gl;
            Graphics graphics = spy(Gdx.graphics);
            // The window size and frame time are fixed so that layouts and timings repeat from run
            // to run.
            doReturn(1280).when(graphics).getWidth();
            doReturn(720).when(graphics).getHeight();
            doReturn(1 / 60f).when(graphics).getDeltaTime();
            Gdx.graphics = graphics;
        }
        ads.clear();
        BehappyCarsJigsaw game = new BehappyCarsJigsaw(new AdsController() {
            public void showAds(boolean show) {
                ads.add("showAds " + show);
            }

            public void showInterstitial() {
                ads.add("showInterstitial");
            }
        });
        game.create();
        // It renders until loading hands over to the menu, and gives up after 10000 frames.
        for (int i = 0; i < 10000 && !(game.getScreen() instanceof MainMenu); i++) {
            game.render();
        }
        return game;
    }

    static void step(BehappyCarsJigsaw game, float seconds) {
        // Each render advances the game by 1/60 s, so 0.5 s is 30 frames and 1.5 s is 90 frames.
        for (int i = 0; i < seconds * 60; i++) {
            game.render();
        }
    }

    static Stage stage(BehappyCarsJigsaw game) {
        // This throws ClassCastException when the current screen is not a BaseScreen.
        return ((BaseScreen) game.getScreen()).mainStage;
    }

    static void tap(Stage stage, Actor actor) {
        // For example, an actor at (100, 200) sized 50x40 has its centre at (125, 220) and is
        // touched at pixel (125, 500).
        int x = (int) (actor.getX() + actor.getWidth() / 2), y = 720 - (int) (actor.getY() + actor.getHeight() / 2);
        stage.touchDown(x, y, 0, 0);
        stage.touchUp(x, y, 0, 0);
    }

    /** Picks the actor up at its centre and moves it so that its corner ends at (x, y). */
    static void drag(Stage stage, Actor actor, float x, float y) {
        int fromX = (int) (actor.getX() + actor.getWidth() / 2), fromY = 720 - (int) (actor.getY() + actor.getHeight() / 2);
        stage.touchDown(fromX, fromY, 0, 0);
        // The finger moves by the corner's offset with y inverted. Moving a corner from (100, 200)
        // to (300, 50) shifts it 200 pixels right and 150 screen pixels down.
        int toX = fromX + Math.round(x - actor.getX()), toY = fromY - Math.round(y - actor.getY());
        stage.touchDragged(toX, toY, 0);
        stage.touchUp(toX, toY, 0, 0);
    }
}
