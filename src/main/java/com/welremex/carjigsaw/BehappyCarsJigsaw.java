/*
 * The game's entry point holds the platform's ad service and the shared AssetManager. The manager
 * exists only once create has run, and it is freed when the game ends.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;

public class BehappyCarsJigsaw extends Game {
    public AdsController adsController;
    private AssetManager assetManager;

    public BehappyCarsJigsaw(AdsController adsController) {
        this.adsController = adsController;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    @Override
    public void create() {
        assetManager = new AssetManager();
        // The asset manager is created first, so it already exists when the loading screen takes
        // over.
        setScreen(new LoadingScreen(this));
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen before the assets it draws are freed.
        super.dispose();
        assetManager.dispose();
    }
}
