/*
 * Turns vertical touch drags and flings on an AppBarLayout child into header offset changes inside
 * a CoordinatorLayout. On ACTION_DOWN, onInterceptTouchEvent decides whether a drag may begin, and
 * it claims the gesture once movement exceeds the touch slop. onTouchEvent then moves the header
 * by each pointer delta. On ACTION_UP it starts an OverScroller fling, run by a FlingRunnable
 * posted on the child. Both handlers share the drag state: pointer id, last Y, velocity tracker
 * and scroller. Subclasses supply offset setting, the drag limit and fling settling through the
 * abstract methods.
 */
package app.appbar;

import app.freezer.dispatch.FlingRunnable;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

public abstract class HeaderBehavior extends OffsetBehavior {
    /**
     * Obtained on a down event that starts a drag, recycled when up or cancel ends the drag, and
     * null between gestures.
     */
    public VelocityTracker velocityTracker;
    public boolean isBeingDragged;
    public FlingRunnable flingRunnable;
    /**
     * -1 means no pointer is tracked.
     */
    public int activePointerId;
    /**
     * Y of the tracked pointer at the last handled event, used for both the slop test and the drag
     * delta.
     */
    public int lastMotionY;
    /**
     * Created lazily on the first fling and reused by later flings.
     */
    public OverScroller scroller;
    /**
     * -1 until the first intercepted event reads the scaled slop from ViewConfiguration.
     */
    public int touchSlop = -1;
    // The scrolling view that the subclass last saw in a nested scroll; null when there is none
    public Reference lastNestedScrollingChildRef;

    public HeaderBehavior() {
    }

    public HeaderBehavior(int i) {
        super(i);
    }


    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, View child, MotionEvent ev) {
        int action = ev.getActionMasked();
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(coordinatorLayout.getContext()).getScaledTouchSlop();
        }
        // While dragging, a move past the slop intercepts the gesture; e.g. slop 8 with
        // lastMotionY 100 and y 109 intercepts.
        if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
            int pointerId = activePointerId;
            if (pointerId == -1) {
                return false;
            }
            int pointerIndex = ev.findPointerIndex(pointerId);
            if (pointerIndex == -1) {
                return false;
            }
            int y = (int) ev.getY(pointerIndex);
            if (Math.abs(y - this.lastMotionY) > touchSlop) {
                lastMotionY = y;
                return true;
            }
        }
        // A down event clears the pointer and decides whether a new drag may start.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activePointerId = -1;
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            Reference reference = lastNestedScrollingChildRef;
            View scrollingView;
            // A tracked scrolling view must be visible and scrolled to its top before dragging starts
            isBeingDragged = (reference == null
                    || ((scrollingView = (View) reference.get()) != null
                    && scrollingView.isShown()
                    && !scrollingView.canScrollVertically(-1)))
                    && coordinatorLayout.isPointInChildBounds(child, x, y);
            if (isBeingDragged) {
                lastMotionY = y;
                // A down event has exactly one pointer, at index 0.
                activePointerId = ev.getPointerId(0);
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                OverScroller overScroller = scroller;
                // A down during a running fling stops the fling and intercepts at once, so the
                // touch catches the header mid-motion.
                if (overScroller != null && !overScroller.isFinished()) {
                    scroller.abortAnimation();
                    return true;
                }
            }
        }
        // Every intercepted event that did not return earlier is fed to the tracker, if one
        // exists.
        VelocityTracker velocityTracker2 = velocityTracker;
        if (velocityTracker2 != null) {
            velocityTracker2.addMovement(ev);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(CoordinatorLayout coordinatorLayout, View child, MotionEvent ev) {
        boolean consumeUp = false;
        // Only up and cancel end the current drag
        boolean endDrag = true;
        int action = ev.getActionMasked();
        // Any action other than up, move, cancel and pointer up leaves the drag running.
        if (action != MotionEvent.ACTION_UP) {
            int pointerIndex;
            if (action != MotionEvent.ACTION_MOVE) {
                if (action == MotionEvent.ACTION_CANCEL) {
                    consumeUp = false;
                } else {
                    if (action == MotionEvent.ACTION_POINTER_UP) {
                        // If the pointer at index 0 lifts, tracking moves to index 1, otherwise to
                        // index 0. Adding 0.5 before the cast rounds a non-negative Y, e.g. 12.6
                        // becomes 13.
                        pointerIndex = ev.getActionIndex() == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(pointerIndex);
                        lastMotionY = (int) (ev.getY(pointerIndex) + 0.5f);
                    }
                    endDrag = false;
                }
            } else {
                pointerIndex = ev.findPointerIndex(activePointerId);
                // An untracked pointer leaves the drag state unchanged and does not consume the
                // event.
                if (pointerIndex == -1) {
                    return false;
                }
                int y = (int) ev.getY(pointerIndex);
                // dy is positive when the finger moves up. E.g. lastMotionY 200 and y 170 give dy
                // 30, so the requested offset is the sibling offset minus 30, with
                // getMaxDragOffset as the lower bound and 0 as the upper bound.
                int dy = lastMotionY - y;
                lastMotionY = y;
                setHeaderTopBottomOffset(coordinatorLayout, child, getTopBottomOffsetForScrollingSibling() - dy, getMaxDragOffset(child), 0);
                endDrag = false;
            }
        } else {
            VelocityTracker velocityTracker = this.velocityTracker;
            if (velocityTracker != null) {
                velocityTracker.addMovement(ev);
                // The 1000 unit makes getYVelocity report pixels per second.
                this.velocityTracker.computeCurrentVelocity(1000);
                float yVelocity = velocityTracker.getYVelocity(this.activePointerId);
                // The child must be an AppBarLayout; any other view throws ClassCastException
                // here.
                AppBarLayout appBarLayout = (AppBarLayout) child;
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                FlingRunnable flingRunnable = this.flingRunnable;
                // A fling still posted from an earlier gesture is cancelled, so only one runnable
                // moves the header.
                if (flingRunnable != null) {
                    child.removeCallbacks(flingRunnable);
                    this.flingRunnable = null;
                }
                if (scroller == null) {
                    scroller = new OverScroller(child.getContext());
                }
                // The fling starts from the current offset and is bounded between
                // -totalScrollRange and 0. E.g. a range of 300 keeps it between -300 and 0.
                scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(yVelocity), 0, 0, -totalScrollRange, 0);
                // If computeScrollOffset returns false, the fling has already ended, so the header
                // is settled directly instead of through a posted runnable.
                if (this.scroller.computeScrollOffset()) {
                    FlingRunnable flingRunnable2 = new FlingRunnable(this, coordinatorLayout, child);
                    this.flingRunnable = flingRunnable2;
                    child.postOnAnimation(flingRunnable2);
                } else {
                    onFlingFinished(coordinatorLayout, child);
                }
                // The up is consumed only when a tracker existed to measure the fling.
                consumeUp = true;
            }
        }
        // Up and cancel clear the drag and release the tracker back to its pool.
        if (endDrag) {
            this.isBeingDragged = false;
            this.activePointerId = -1;
            VelocityTracker velocityTracker2 = this.velocityTracker;
            if (velocityTracker2 != null) {
                velocityTracker2.recycle();
                this.velocityTracker = null;
            }
        }
        // After up or cancel the tracker is gone, so only events that keep a drag alive are
        // recorded here.
        VelocityTracker velocityTracker3 = this.velocityTracker;
        if (velocityTracker3 != null) {
            velocityTracker3.addMovement(ev);
        }
        if (this.isBeingDragged || consumeUp) {
            return true;
        }
        return false;
    }

    public abstract int setHeaderTopBottomOffset(CoordinatorLayout coordinatorLayout, View child, int newOffset, int minOffset, int maxOffset);


    /**
     * The offset from which onTouchEvent subtracts each drag delta.
     */
    public abstract int getTopBottomOffsetForScrollingSibling();

    /**
     * The lowest offset a drag may reach.
     */
    public abstract int getMaxDragOffset(View child);

    /**
     * Settles the header once a fling has ended.
     */
    public abstract void onFlingFinished(CoordinatorLayout coordinatorLayout, View child);

    public final void setHeaderTopBottomOffsetUnclamped(CoordinatorLayout coordinatorLayout, View header, int newOffset) {
        // Passing the full int range as bounds leaves any limit on newOffset to the subclass.
        setHeaderTopBottomOffset(coordinatorLayout, header, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
}
