/*
 * Lets the user drag the first child of a FrameLayout downward and release it either back into
 * place or off the bottom edge, reporting to a SlideListener. A touch-down records the child's top
 * and height, a downward move past the touch slop captures the child in ViewDragHelper, and
 * DragCallback clamps, tracks and settles it. computeScroll keeps settle animations running frame
 * by frame. Nothing is intercepted while contentView can still scroll up, and contentView must be
 * set before touches arrive, since that check reads it.
 */
package bottomsheet;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class ClosableSlidingLayout extends FrameLayout {
  public View contentView;
  private SlideListener listener;
  private int childHeight;
  private int childTop;
  private float touchStartY;
  private float deltaY;
  private int activePointerId;
  private ViewDragHelper dragHelper;
  private boolean isDragging;
  /**
   * 400 dp per second in pixels: at density 2.0 a release must exceed 800 px/s downward to count
   * as a fling.
   */
  private final float flingVelocity;
  public boolean dragEnabled= true;

  /**
   * When true, an upward swipe past the touch slop reports dismissal on release.
   */
  private boolean dismissOnFling=false;

  public ClosableSlidingLayout(Context context) {
    this(context, null);
  }

  public ClosableSlidingLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public ClosableSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    dragHelper = ViewDragHelper.create(this, 0.8f, new DragCallback());
    flingVelocity = 400 * getResources().getDisplayMetrics().density;
  }

  /**
   * Returns -1 when the pointer id is not in this event; callers treat -1 as "abort the gesture".
   */
  private float getPointerY(MotionEvent event, int pointerId) {
    int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
    if (pointerIndex < 0) return -1;
    return MotionEventCompat.getY(event, pointerIndex);
  }

  /**
   * Only notifies the listener; the view and velocity are ignored and nothing is animated here.
   */
  private void dismissView(View view, float velocity) {
    if (listener != null) listener.onDismissed();
  }

  /**
   * Before API 14 a list counts as scrolled when its first visible row is past 0 or the top row
   * sits above the top padding; later versions ask the view whether it can scroll toward the top
   * (-1).
   */
  private boolean canChildScrollUp() {
    if (android.os.Build.VERSION.SDK_INT < 14) {
      if (contentView instanceof AbsListView) {
        final AbsListView absListView = (AbsListView) contentView;
        return absListView.getChildCount() > 0
            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
            .getTop() < absListView.getPaddingTop());
      } else {
        return contentView.getScrollY() > 0;
      }
    } else {
      return ViewCompat.canScrollVertically(contentView, -1);
    }
  }

  /**
   * Slides the child so its top lands one child height below where it began: top 100 and height
   * 600 give a target of 700. Posting the invalidate starts the computeScroll loop.
   */
  private void animateOffscreen(View view, float velocity) {
    dragHelper.smoothSlideViewTo(view, 0, childTop + childHeight);
    ViewCompat.postInvalidateOnAnimation(this);
  }

  public void setListener(SlideListener listener) {
    this.listener = listener;
  }

  public void setDismissOnFling(boolean dismiss)
  {
    this.dismissOnFling=dismiss;
  }

  @Override public void computeScroll() {
    // continueSettling advances the slide one step and returns true while motion remains, so a
    // frame is posted until it stops.
    if (dragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  @Override public boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
    boolean intercepted = false;

    final int action = MotionEventCompat.getActionMasked(event);

    if (isEnabled() && !canChildScrollUp()) {
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          // Child geometry is captured on every down event; the clamp and release rules in
          // DragCallback rely on these values.
          childHeight = getChildAt(0).getHeight();
          childTop=getChildAt(0).getTop();
          activePointerId = MotionEventCompat.getPointerId(event, 0);
          isDragging = false;
          final float initialDownY = getPointerY(event, activePointerId);
          if (initialDownY == -1) return false;
          touchStartY = initialDownY;
          deltaY = 0;
          break;

        case MotionEvent.ACTION_MOVE:
          if (activePointerId == -1) return false;
          final float y = getPointerY(event, activePointerId);
          if (y == -1) return false;
          deltaY = y - touchStartY;
          // deltaY is positive for downward movement, so only a downward move larger than the slop
          // captures the child, and only once per gesture.
          if (dragEnabled && deltaY > dragHelper.getTouchSlop() && !isDragging) {
            isDragging = true;
            dragHelper.captureChildView(getChildAt(0), 0);
          }
          break;

        case MotionEvent.ACTION_POINTER_UP:
          break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          activePointerId = -1;
          isDragging = false;
          // Upward movement makes deltaY negative, so -deltaY above the slop means an upward
          // swipe.
          if (dismissOnFling && -deltaY > dragHelper.getTouchSlop()) {
            dismissView(dragHelper.getCapturedView(), 0);
          }
          dragHelper.cancel();
          break;
      }

      // Up and cancel are not passed on because dragHelper.cancel() has just reset it; every other
      // event keeps the helper's tracking current, and the event is claimed only once dragging has
      // started.
      if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
        dragHelper.shouldInterceptTouchEvent(event);
        intercepted = isDragging;
      }
    }
    return intercepted;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (isEnabled() && !canChildScrollUp()) {

      // Exceptions from the drag helper are dropped, and true is still returned so this layout
      // keeps receiving the rest of the gesture.
      try
      {
        if(dragEnabled)
        dragHelper.processTouchEvent(event);
      }
      catch (Exception e) {
      }

      return true;
    }
    return super.onTouchEvent(event);
  }

  /**
   * Ignoring the request means children can never stop this layout from intercepting a drag.
   */
  @Override public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    // Do nothing
  }

  public interface SlideListener {
    public void onDismissed();
    public void onCloseStarted();
  }

  class DragCallback extends ViewDragHelper.Callback {
    @Override public boolean tryCaptureView(View view, int i) {
      return true;
    }

    /**
     * The child may move down freely but never above the top recorded on touch-down.
     */
    @Override public int clampViewPositionVertical(View view, int top, int dy) {
      return Math.max(top, childTop);
    }

    @Override public void onViewPositionChanged(final View view, int left, final int top, int dx,
                                                int dy) {
      if (Build.VERSION.SDK_INT < 11) {
        invalidate();
      }

      // Fires once top reaches childHeight (600 - 600 = 0 < 1); the drag is stopped, close start
      // is reported, and the view settles where it is. Nothing happens without a listener.
      if (childHeight -top < 1) // top = how far from top of parent, childHeight = height of sheet
      {
        if(listener != null) {
          dragHelper.cancel();
          listener.onCloseStarted();
          dragHelper.smoothSlideViewTo(view,0,top);
        }

      }
    }

    @Override public void onViewReleased(View view, float xVel, float yVel) {
      // A fast downward fling closes; otherwise the halfway rule applies: with top 100 and height
      // 600 the threshold is 400, so a release at 450 slides off and one at 350 returns to 100.
      if (yVel > flingVelocity) {
        animateOffscreen(view, yVel);
      } else if (view.getTop() >= (childTop + childHeight / 2)) {
        animateOffscreen(view, yVel);
      } else {
        dragHelper.smoothSlideViewTo(view, 0, childTop);
        ViewCompat.postInvalidateOnAnimation(ClosableSlidingLayout.this);
      }
    }
  }
}
