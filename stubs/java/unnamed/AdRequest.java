/* Stand-in for Google Mobile Ads' ad request and its builder: carries nothing, as no ad service is here. */
package unnamed;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class AdRequestBuilder {
        public AdRequestBuilder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
