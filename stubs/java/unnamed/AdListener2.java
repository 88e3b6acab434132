/* Stand-in for Google Mobile Ads' ad listener: callers override what they need. */
package unnamed;

public abstract class AdListener2 {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
