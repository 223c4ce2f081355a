/*
 * Starts the game in a 1280x720 desktop window, the same size as the game's world, with an ad
 * service that only logs its calls.
 */
package com.welremex.carjigsaw.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.welremex.carjigsaw.BehappyCarsJigsaw;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Car Jigsaw");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new BehappyCarsJigsaw(new DesktopAdsController()), config);
    }
}
