/*
 * Wraps a platform GridView fixed at five columns inside this frame and passes its item clicks to
 * the listener kept by TwoWayAdapterView. The listener receives this view as the parent rather
 * than the inner grid. setAdapter hands the adapter straight to the inner grid.
 */
package global.myphotokeyboard.spash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * The launcher's "more apps" grid: a platform GridView of five columns whose clicks go to the
 * TwoWayAdapterView listener.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

    private final GridView grid;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridView(context);
        grid.setNumColumns(5);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener may be set after construction or never, so it is checked on every
                // click.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(TwoWayGridView.this, view, position, id);
            }
        });
        addView(grid);
    }

    public void setAdapter(ListAdapter adapter) {
        grid.setAdapter(adapter);
    }
}
