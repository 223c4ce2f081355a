package com.welremex.carjigsaw;

/**
 * The platform's ad service, handed to the game by its launcher.
 */
public interface AdsController {
    void showAds(boolean show); // баннер вкл/выкл

    void showInterstitial();
}
