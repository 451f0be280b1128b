/*
 * Lays every adapter item side by side at the row's full height and its own natural width, and
 * moves the row by changing the view's scroll offset. Setting an adapter or any data change calls
 * reset, which drops the children. onLayout then rebuilds them when none exist. Every touch is
 * intercepted and handed to a GestureDetector, which turns drags into clamped scrolls and a tap
 * into a click on the child under the finger.
 */
package global.myphotokeyboard.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A single row of adapter views that scrolls sideways by dragging. Every item is built when the
 * adapter is set or changes, so it suits the short suggestion lists it shows. A tap reports
 * onItemClick with this view as the parent.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Total width of the children from the last layout; it bounds scrolling.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event lets the detector receive the rest of the
                // gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Content 900 px wide in a 720 px view gives a max of 180. A 50 px drag from
                // scroll 160 is then clamped to 180. Content narrower than the view gives a max of
                // 0, so the row never moves.
                int max = Math.max(0, contentWidth - getWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The scroll offset is added because the child bounds are in content coordinates,
                // not screen ones.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight())
                        return performItemClick(child, i, adapter.getItemId(i));
                }
                return false;
            }
        });
    }

    private void reset() {
        // Removes children without a layout request of its own; the requestLayout below starts the
        // rebuild.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so that its later changes no longer reset this view.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null)
            return;
        // Children are built only when none exist, so the first layout after reset rebuilds them
        // and later passes reuse them.
        if (getChildCount() == 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // Items without params wrap their width and fill the row's height.
                addViewInLayout(child, -1, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        int height = bottom - top;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified width lets each child take its natural width, while the height is
            // forced to the row's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Positions accumulate: widths 100 and 150 place the children at 0–100 and 100–250,
            // leaving contentWidth at 250.
            child.layout(contentWidth, 0, contentWidth + child.getMeasuredWidth(), height);
            contentWidth += child.getMeasuredWidth();
        }
    }

    // Touches go to the gesture detector, not to the item views.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts from the first down event on, so a tap reaches an item only through
        // onSingleTapUp.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
