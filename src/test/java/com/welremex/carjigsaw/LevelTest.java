/*
 * Plays every level through the real menu and stage input. open taps a thumbnail and waits out the
 * opening, pieces and siluette find the draggable pieces and their targets, and complete drops
 * each piece on its match. The tests cover completion, the fade between demo pieces and draggable
 * pieces, wrong and empty drops, the next and back buttons with their interstitials, and disposing
 * a level. Each test starts its own game but shares the Gdx globals that Headless set.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

class LevelTest {
    /** Opens level n from the main menu and plays its opening. */
    static Stage open(BehappyCarsJigsaw game, int n) {
        // A new menu is made each time, because setScreen then calls its show, which builds the
        // stage.
        game.setScreen(new MainMenu(game));
        List<Actor> thumbnails = buttons(Headless.stage(game));
        Headless.tap(Headless.stage(game), thumbnails.get(n - 1));
        // It waits 1.9 s of frames so that the level's opening has played before any piece is
        // touched.
        Headless.step(game, 1.9f);
        return Headless.stage(game);
    }

    /**
     * These are image buttons in stage order: the 37 thumbnails on the menu, and in a level the
     * back button at 0 and the next button at 1.
     */
    static List<Actor> buttons(Stage stage) {
        List<Actor> buttons = new ArrayList<>();
        for (Actor actor : stage.getActors()) {
            if (actor instanceof ImageButton) buttons.add(actor);
        }
        return buttons;
    }

    /** The draggable pieces, in the order a11 to a15. */
    static List<CarCorrect> pieces(Stage stage) {
        List<CarCorrect> pieces = new ArrayList<>();
        for (Actor actor : stage.getActors()) {
            // Pieces with a listener take drags; those without one are the demo copies.
            if (actor instanceof CarCorrect && actor.getListeners().size > 0) pieces.add((CarCorrect) actor);
        }
        // A name outside a11 to a15 would sort first, with index -1.
        pieces.sort((a, b) -> a.getToyIndex() - b.getToyIndex());
        return pieces;
    }

    static Siluette siluette(Stage stage, int index) {
        for (Actor actor : stage.getActors()) {
            if (actor instanceof Siluette && ((Siluette) actor).getSiluetteIndex() == index) return (Siluette) actor;
        }
        // It is thrown as an assertion, so a missing target reads as a test failure.
        throw new AssertionError("no silhouette " + index);
    }

    static void complete(BehappyCarsJigsaw game, Stage stage) {
        for (CarCorrect piece : pieces(stage)) {
            Siluette target = siluette(stage, piece.getToyIndex());
            Headless.drag(stage, piece, target.getX(), target.getY());
            // Waiting 30 frames between drops lets each drop settle before the next drag.
            Headless.step(game, 0.5f);
        }
    }

    static boolean endingStarted(BehappyCarsJigsaw game, Stage stage) {
        return !EndingTest.shown(game, stage, "menu/presentatlas.atlas").isEmpty()
                || !EndingTest.shown(game, stage, "menu/balloonatlas.atlas").isEmpty();
    }

    @Test
    void everyLevelIsCompletedByDroppingEachPieceOnItsSilhouette() {
        BehappyCarsJigsaw game = Headless.start();
        for (int n = 1; n <= 37; n++) {
            Stage stage = open(game, n);
            List<CarCorrect> pieces = pieces(stage);
            // Level 5 has four pieces, and every other level has five.
            assertEquals(n == 5 ? 4 : 5, pieces.size(), "level " + n);

            complete(game, stage);
            Headless.step(game, 1);

            for (CarCorrect piece : pieces) {
                Siluette target = siluette(stage, piece.getToyIndex());
                assertFalse(piece.dragable, "level " + n);
                // The position must be within half a unit of the silhouette's corner, allowing for
                // the rounding done by the drag.
                assertEquals(target.getX(), piece.getX(), 0.5f, "level " + n);
                assertEquals(target.getY(), piece.getY(), 0.5f, "level " + n);
            }
            assertTrue(endingStarted(game, stage), "level " + n);
        }
    }

    @Test
    void theDemoPiecesFadeOutAndTheDraggablePiecesFadeIn() {
        BehappyCarsJigsaw game = Headless.start();
        Stage stage = open(game, 1);
        Headless.step(game, 0.2f);
        for (Actor actor : stage.getActors()) {
            if (!(actor instanceof CarCorrect)) continue;
            Batch batch = mock(Batch.class);
            // Drawing with parent alpha 0.5 exposes each actor's own alpha: a draggable piece at 1
            // gives 0.5, and a demo piece at 0 gives 0.
            actor.draw(batch, 0.5f);
            verify(batch).setColor(1, 1, 1, actor.getListeners().size > 0 ? 0.5f : 0);
        }
    }

    @Test
    void wrongDropSlidesBackAndEmptyDropStaysInsideThePlayArea() {
        BehappyCarsJigsaw game = Headless.start();
        Stage stage = open(game, 1);
        CarCorrect piece = pieces(stage).get(0);
        float x = piece.getX(), y = piece.getY();

        // Piece 0 is a11, which fits silhouette 0, so silhouette 1 is a wrong target.
        Siluette wrong = siluette(stage, 1);
        Headless.drag(stage, piece, wrong.getX(), wrong.getY());
        Headless.step(game, 0.5f);
        assertEquals(x, piece.getX(), 0.5f);
        assertEquals(y, piece.getY(), 0.5f);
        assertTrue(piece.dragable);

        // Dropping it past the bottom right corner clamps it to x = 1280 - width and y = 120, the
        // play area's lowest row.
        Headless.drag(stage, piece, 1250, 0);
        Headless.step(game, 0.5f);
        assertEquals(1280 - piece.getWidth(), piece.getX(), 0.5f);
        assertEquals(120, piece.getY(), 0.5f);
        assertTrue(piece.dragable);
        assertFalse(endingStarted(game, stage));
    }

    @Test
    void nextOpensTheFollowingLevelAndAsksForAnInterstitialOnEverySeventh() {
        BehappyCarsJigsaw game = Headless.start();
        open(game, 1);
        for (int n = 1; n <= 37; n++) {
            // The level now shown has just turned its banner on.
            assertEquals("showAds true", Headless.ads.get(Headless.ads.size() - 1), "level " + n);
            Headless.ads.clear();

            // Next is the second button, so this moves on without returning to the menu.
            Headless.tap(Headless.stage(game), buttons(Headless.stage(game)).get(1));

            // Next from level 37 wraps round to Jigsaw, which is level 1.
            assertEquals("Jigsaw" + (n == 37 ? "" : n + 1), game.getScreen().getClass().getSimpleName());
            // An interstitial is asked for only on leaving levels 7, 14, 21, 28 and 35.
            assertEquals(n % 7 == 0 ? 1 : 0, Collections.frequency(Headless.ads, "showInterstitial"), "level " + n);
        }
    }

    @Test
    void disposingALevelLeavesTheGameAndTheSharedAssetsWhole() {
        BehappyCarsJigsaw game = Headless.start();
        for (int n = 1; n <= 37; n++) {
            open(game, n);
            // Dispose is called directly, so the level stays as the current screen.
            game.getScreen().dispose();

            assertTrue(game.getAssetManager().isLoaded("menu/stars.atlas"), "level " + n);
            for (TextureAtlas atlas : game.getAssetManager().getAll(TextureAtlas.class, new Array<>())) {
                for (Texture texture : atlas.getTextures()) {
                    // Disposing a texture sets its handle to 0, so a non-zero handle shows that a
                    // shared atlas was left intact.
                    assertNotEquals(0, texture.getTextureObjectHandle(), "level " + n);
                }
            }
        }
        // Opening a level after all 37 disposals checks that the shared assets still serve a new
        // level.
        open(game, 1);
    }

    @Test
    void backAndTheBackKeyOpenTheMainMenu() {
        BehappyCarsJigsaw game = Headless.start();
        for (int n = 1; n <= 37; n++) {
            Stage stage = open(game, n);
            Headless.ads.clear();
            Headless.tap(stage, buttons(stage).get(0));
            assertInstanceOf(MainMenu.class, game.getScreen(), "level " + n);
            assertEquals(n % 7 == 0 ? List.of("showInterstitial") : List.of(), Headless.ads, "level " + n);

            open(game, n);
            Input input = Gdx.input;
            // One frame runs with a mocked Input that reports BACK. The real input is restored
            // even if render throws, so later tests get it back.
            Gdx.input = mock(Input.class);
            when(Gdx.input.isKeyJustPressed(Input.Keys.BACK)).thenReturn(true);
            try {
                game.render();
            } finally {
                Gdx.input = input;
            }
            assertInstanceOf(MainMenu.class, game.getScreen(), "level " + n);
        }
    }
}
