// Stand-in for the phone's ad service, which the desktop does not have: it serves no ads and only
// logs each call.
package com.welremex.carjigsaw.desktop;

import com.badlogic.gdx.Gdx;
import com.welremex.carjigsaw.AdsController;

public class DesktopAdsController implements AdsController {
    @Override
    public void showAds(boolean show) {
        Gdx.app.log("Ads", "showAds(" + show + ")");
    }

    @Override
    public void showInterstitial() {
        Gdx.app.log("Ads", "showInterstitial()");
    }
}
