/*
 * Tests a sliding sheet layout by feeding it synthetic touch sequences. After each sequence it
 * advances the main looper and calls computeScroll until any settle animation finishes. Each test
 * uses a 400x600 layout whose only child is the sheet, and counts calls to onCloseStarted and
 * onDismissed. A long downward drag must carry the sheet to the bottom and start closing, and a
 * short one must snap back. An upward drag must dismiss only once dismiss-on-fling is enabled.
 */
package bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drags sent through dispatchTouchEvent, slowly, so no release counts as a fling. */
@RunWith(RobolectricTestRunner.class)
public class ClosableSlidingLayoutTest {
    private ClosableSlidingLayout layout;
    private View sheet;
    private int closeStarted;
    private int dismissed;
    private long downTime;

    @Before
    public void layOut() {
        layout = new ClosableSlidingLayout(RuntimeEnvironment.getApplication());
        sheet = new View(RuntimeEnvironment.getApplication());
        layout.addView(sheet);
        // contentView names the child the layout moves; here it is set by hand because nothing is
        // inflated.
        layout.contentView = sheet;
        layout.setListener(new ClosableSlidingLayout.SlideListener() {
            @Override
            public void onDismissed() {
                dismissed++;
            }

            @Override
            public void onCloseStarted() {
                closeStarted++;
            }
        });
        // Exact measure and layout give the sheet a known top range of 0 to 600, which the
        // assertions compare against.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 600);
    }

    private void drag(float... ys) {
        downTime = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first point is the down event, the last is the up event, and the rest are moves;
            // drag(100, 150, 200, 200) is a down, two moves and an up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is stamped 1000 ms after the previous one, always at x=200.
            layout.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 1000L, action, 200, ys[i], 0));
        }
        // 100 steps of 20 ms give the settle animation two seconds, with computeScroll advancing
        // it after each step.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll();
        }
    }

    @Test
    public void longDragSettlesAtTheBottomAndStartsClosing() {
        // The sheet is dragged 300 of its 600 pixels. The repeated 400 makes the up event land
        // where the last move did.
        drag(100, 200, 300, 400, 400);
        assertEquals(600, sheet.getTop());
        assertEquals(1, closeStarted);
    }

    @Test
    public void shortDragSnapsBack() {
        // A 100-pixel drag, a sixth of the height, is expected to return the sheet to top 0.
        drag(100, 150, 200, 200);
        assertEquals(0, sheet.getTop());
        assertEquals(0, closeStarted);
    }

    @Test
    public void upwardMoveDismissesWhenSetToFling() {
        sheet.setClickable(true);
        drag(300, 200, 100, 100);
        // With the default setting, an upward drag must not dismiss.
        assertEquals(0, dismissed);
        layout.setDismissOnFling(true);
        drag(300, 200, 100, 100);
        assertEquals(1, dismissed);
    }
}
