/* Stand-in for Google Mobile Ads' video options and their builder: carries nothing. */
package unnamed;

public class VideoOptions {
    public static class Builder {
        /** Whether video ads start muted. */
        public Builder a(boolean startMuted) {
            return this;
        }

        public VideoOptions a() {
            return new VideoOptions();
        }
    }
}
