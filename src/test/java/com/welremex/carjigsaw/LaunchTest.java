/*
 * Checks that start finishes loading, including the last sound and thumbnail checked here. The
 * game must land on the main menu having made exactly one ad call, which hides the banner.
 */
package com.welremex.carjigsaw;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class LaunchTest {
    @Test
    void loadsEveryAssetThenOpensTheMainMenu() {
        BehappyCarsJigsaw game = Headless.start();

        assertInstanceOf(MainMenu.class, game.getScreen());
        assertTrue(game.getAssetManager().isFinished());
        assertTrue(game.getAssetManager().isLoaded("sounds/fura_signal3.ogg"));
        assertTrue(game.getAssetManager().isLoaded("load/menu37.png"));
        assertEquals(List.of("showAds false"), Headless.ads);
    }
}
