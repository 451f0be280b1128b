/*
 * A FrameLayout base that stores one item-click listener. The field is package-visible, so
 * subclasses in this package, such as TwoWayGridView, read and call it directly.
 */
package global.myphotokeyboard.spash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Base of the launcher's app grid: holds the item click listener.
 */
public class TwoWayAdapterView<T extends Adapter> extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Null until setOnItemClickListener is called, so users must check it before calling.
     */
    OnItemClickListener onItemClickListener;

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
