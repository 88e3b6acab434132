/* Stand-in for Google Mobile Ads' native express ad view: an empty view; there is no ad service here, so it loads nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    private final VideoController videoController = new VideoController();

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoOptions(VideoOptions options) {
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void setAdListener(AdListener listener) {
    }

    /** Loads an ad: none here, so the listener is never told of one. */
    public void loadAd(AdRequest request) {
    }
}
