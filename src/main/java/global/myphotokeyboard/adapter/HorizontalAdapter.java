/*
 * Fills a row of buttons from a list of labels, where some positions show an image in place of
 * their label. Each button press sends its position to SimpleIME.selectGridItem. The button's
 * original background is captured once, when the cell is inflated, so a recycled button can be
 * reset before it is rebound.
 */
package global.myphotokeyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import global.myphotokeyboard.R;
import global.myphotokeyboard.keyboard.SimpleIME;

import java.util.ArrayList;

public class HorizontalAdapter extends BaseAdapter {
    ArrayList<String> items;
    private LayoutInflater inflater;

    public HorizontalAdapter(Context context, ArrayList<String> items) {
        this.items = items;
        // LayoutInflater.from gives the same inflater as asking the context for its layout
        // inflater service.
        this.inflater = LayoutInflater.from(context);
    }

    public String getText(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getText(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cutom_grid_item, null);
            final HorizontalViewHolder holder = new HorizontalViewHolder();
            holder.button = (Button) convertView.findViewById(R.id.btnItemForCustomGrid);
            // Captured before any drawable is applied, so it is the layout's own background and
            // acts as the reset state.
            holder.background = holder.button.getBackground();
            convertView.setTag(holder);
        }
        HorizontalViewHolder holder = (HorizontalViewHolder) convertView.getTag();

        // Only positions 0, 2, 4, 5 and 6 get a drawable here; other positions get their text. A
        // recycled button is first reset to its own background and no text.
        holder.button.setBackground(holder.background);
        holder.button.setText(null);
        switch (position) {
            case 0:
                holder.button.setBackgroundResource(R.drawable.lay4);
                break;
            case 2:
                holder.button.setBackgroundResource(R.drawable.lay5);
                break;
            case 4:
                holder.button.setBackgroundResource(R.drawable.lay3);
                break;
            case 5:
                holder.button.setBackgroundResource(R.drawable.lay2);
                break;
            case 6:
                holder.button.setBackgroundResource(R.drawable.lay1);
                break;
            default:
                // Positions 1 and 3, and any from 7 up, show their label; for example, position 3
                // shows items.get(3).
                holder.button.setText(getText(position));
                break;
        }

        // Replaced on every bind so a recycled button reports the position it now shows.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SimpleIME) SimpleIME.instance).selectGridItem(position);
            }
        });

        return convertView;
    }

    static class HorizontalViewHolder {
        protected Button button;
        protected android.graphics.drawable.Drawable background;
    }
}
