/*
 * Lists font names, each drawn in its own typeface, with a check box marking the font chosen in
 * the shared Utils.currentFont. Tapping a row's label makes that position the current font and
 * saves it as "CurrFontStyle" in the default shared preferences. The tap also resets
 * Utils.layoutType to 0 and refreshes the list so the mark moves. Position 0 uses the system
 * default typeface. Every other position loads the asset path at the same index of
 * Utils.fontFiles, so names and fontFiles must line up by index.
 */
package global.myphotokeyboard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rey.material.widget.CheckBox;

import global.myphotokeyboard.R;
import global.myphotokeyboard.model.Utils;

import java.util.ArrayList;

public class FontsAdapter extends BaseAdapter {

    Context context = null;
    Typeface typeface;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ArrayList<String> names;
    private LayoutInflater inflater;

    public FontsAdapter(Context context, ArrayList<String> names) {
        super();
        this.context = context;
        this.names = names;
        // The editor is created once and reused by every click handler for its saves.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getName(int position) {
        return names.get(position);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return getName(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Label and check box are looked up only when a cell is first inflated and then reused
        // through the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lang_inflater, null);
            final FontsViewHolder holder = new FontsViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tvNameForLangItem);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbSelLangForLanInflater);
            convertView.setTag(holder);
        }

        final FontsViewHolder holder = (FontsViewHolder) convertView.getTag();

        if (position == 0) {
            holder.label.setTypeface(Typeface.DEFAULT);
        } else {
            // The typeface is loaded from assets again on every bind. The path at this index of
            // Utils.fontFiles must name a font file present in the app's assets.
            typeface = Typeface.createFromAsset(context.getAssets(), Utils.fontFiles[position]);
            holder.label.setTypeface(typeface);
        }
        holder.label.setText(names.get(position));

        // Only the row whose position equals Utils.currentFont is checked; every other row,
        // recycled or not, is unchecked explicitly.
        if (Utils.currentFont == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }


        // Raw touches on the box are passed to the label and consumed, so touching the box behaves
        // like touching the label and runs the label's click handler.
        holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                holder.label.onTouchEvent(motionEvent);
                return true;
            }
        });

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is toggled at once for feedback, but notifyDataSetChanged below rebinds
                // every row from Utils.currentFont, so after the refresh only the tapped row is
                // checked.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }

                // Utils.layoutType is reset to 0 whenever the font changes.
                Utils.layoutType = 0;

                editor.putInt("CurrFontStyle", position);
                // commit() writes synchronously and returns only once the value is stored, unlike
                // apply().
                editor.commit();
                Utils.currentFont = position;
                notifyDataSetChanged();
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.layoutType = 0;

                editor.putInt("CurrFontStyle", position);
                editor.commit();
                Utils.currentFont = position;
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    static class FontsViewHolder {
        protected TextView label;
        protected CheckBox checkBox;
    }
}
