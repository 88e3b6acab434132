/* Stand-in for Google Mobile Ads' interstitial ad: loads nothing and never reports loaded. */
package unnamed;

import android.content.Context;

public class AdInterstitial {
    public AdInterstitial(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener2 listener) {
    }
}
