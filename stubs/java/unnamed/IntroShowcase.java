/*
 * Stand-in for an intro hint library that is not served: after the delay it shows the info text
 * as a centred toast, once per usage id (remembered in SharedPreferences). The look setters are
 * taken and not used.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * After the delay the builder marks the usage id as seen and toasts the text, unless the activity
 * is finishing by then; the id is marked only when the toast shows, so a hint cut short by
 * finishing is tried again on the next show().
 */
public class IntroShowcase {
    public static class IntroShowcaseBuilder {
        private final Activity activity;
        private int delayMillis;
        private String infoText;
        private String usageId;

        public IntroShowcaseBuilder(Activity activity) {
            this.activity = activity;
        }

        public IntroShowcaseBuilder enableDotAnimation(boolean enable) {
            return this;
        }

        public IntroShowcaseBuilder enableIcon(boolean enable) {
            return this;
        }

        public IntroShowcaseBuilder setPosition(ShowcasePosition position) {
            return this;
        }

        public IntroShowcaseBuilder setSize(ShowcaseSize size) {
            return this;
        }

        public IntroShowcaseBuilder enableFadeAnimation(boolean enable) {
            return this;
        }

        public IntroShowcaseBuilder performClick(boolean perform) {
            return this;
        }

        public IntroShowcaseBuilder setTarget(View target) {
            return this;
        }

        public IntroShowcaseBuilder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public IntroShowcaseBuilder setInfoText(String infoText) {
            this.infoText = infoText;
            return this;
        }

        public IntroShowcaseBuilder setUsageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        public void show() {
            final SharedPreferences prefs = activity.getSharedPreferences("intro_showcase", Activity.MODE_PRIVATE);
            if (prefs.getBoolean(usageId, false)) {
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }
                    prefs.edit().putBoolean(usageId, true).apply();
                    Toast toast = Toast.makeText(activity, infoText, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }, delayMillis);
        }
    }
}
