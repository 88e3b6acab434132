/* Stand-in for Google Mobile Ads' video controller: there is never a video ad here. */
package unnamed;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /** Whether the ad holds a video. */
    public boolean a_3() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        /** The video ended. */
        public void a() {
        }
    }
}
