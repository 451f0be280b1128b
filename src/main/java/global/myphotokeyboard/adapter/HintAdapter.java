/*
 * Shows suggestion strings as equal-width text cells, each one third of the screen width passed at
 * construction. Each cell's text is coloured from the shared Utils.colors palette. The palette
 * index is fixed when the adapter is built, and no click handling is attached here.
 */
package global.myphotokeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import global.myphotokeyboard.R;
import global.myphotokeyboard.model.Utils;

import java.util.ArrayList;

public class HintAdapter extends BaseAdapter {

    private ArrayList<String> suggestions = new ArrayList<String>();
    Context context = null;
    ArrayList<String> items;
    int colorIndex;
    int itemWidth;
    private LayoutInflater inflater;

    public HintAdapter(Context context, ArrayList<String> suggestionForTheGivenWord, int colorPosition, int widthOfScreen) {
        super();
        this.context = context;
        this.items = suggestionForTheGivenWord;
        this.colorIndex = colorPosition;
        // Integer division: a width of 1080 gives cells of 360, while 1000 gives 333 and drops the
        // remainder.
        itemWidth = widthOfScreen / 3;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hint_item, null);
            final HintViewHolder holder = new HintViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tvItemForHint);
            convertView.setTag(holder);
        }
        final HintViewHolder holder = (HintViewHolder) convertView.getTag();

        // Set on every bind so a recycled label also gets the fixed width; the height follows the
        // parent.
        holder.label.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        holder.label.setText(items.get(position));
        // colorIndex must be a valid index into Utils.colors, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        holder.label.setTextColor(Color.parseColor(Utils.colors[colorIndex]));

        // Forced transparent on each bind so a recycled cell shows no leftover colour.
        convertView.setBackgroundColor(Color.TRANSPARENT);

        return convertView;
    }

    static class HintViewHolder {
        protected TextView label;
    }
}
