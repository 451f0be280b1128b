/*
 * Lists language entries as rows and highlights the row at the shared Utils.selectedPosition. A
 * tapped row becomes the active keyboard language. Each entry is a name, a dot and a numeric
 * language index, and the name may carry a parenthesised part. A tap updates
 * Utils.selectedPosition, languageIndex and currentLanguage and asks SimpleIME to refresh its
 * keyboard. It then saves the index and the row as "CurrLang" and "SelectLang" and refreshes the
 * list so the highlight moves.
 */
package global.myphotokeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rey.material.widget.TextView;

import global.myphotokeyboard.R;
import global.myphotokeyboard.keyboard.SimpleIME;
import global.myphotokeyboard.model.Utils;

import java.util.ArrayList;

public class KeypadAdapter extends BaseAdapter {
    Context context = null;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ArrayList<String> items;
    private LayoutInflater inflater;

    public KeypadAdapter(Context context, ArrayList<String> items) {
        super();
        this.context = context;
        this.items = items;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the text before the first "(", or else before the first "."; "Hindi (India).4" gives
     * "Hindi " with its trailing space, and "English.0" gives "English". An entry with neither
     * character makes substring throw.
     */
    private void setCurrentLanguage(String lang) {

        if (lang.contains("(")) {
            Utils.currentLanguage = lang.substring(0, lang.indexOf("(", 0));
        } else {
            Utils.currentLanguage = lang.substring(0, lang.indexOf(".", 0));
        }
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
            convertView = inflater.inflate(R.layout.keypad_lang_item, null);
            final KeypadViewHolder holder = new KeypadViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tvLangForKeypadLangItem);
            convertView.setTag(holder);
        }
        final KeypadViewHolder holder = (KeypadViewHolder) convertView.getTag();
        // The row shows the text before the last dot, so "English.0" is shown as "English"; an
        // entry with no dot makes substring throw.
        holder.label.setText(items.get(position).substring(0, items.get(position).lastIndexOf(".")));

        // Every rebind sets one of the two backgrounds, so a recycled row never keeps a stale
        // highlight.
        if (Utils.selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.patti_bg_selected);
        } else {
            convertView.setBackgroundResource(R.drawable.patti_bg_unselected);
        }

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.selectedPosition = position;
                // The digits after the last dot become the language index, so "Hindi.4" gives 4. A
                // non-numeric suffix makes parseInt throw NumberFormatException.
                Utils.languageIndex = Integer.parseInt(items.get(position).substring(items.get(position).lastIndexOf(".") + 1, items.get(position).length()));
                setCurrentLanguage(items.get(position).toString());
                ((SimpleIME) (SimpleIME.instance)).refreshKeyboard();

                editor.putInt("CurrLang", Utils.languageIndex);
                editor.putInt("SelectLang", Utils.selectedPosition);
                editor.commit();
                // Rebinding all rows moves the highlight to the newly selected position.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class KeypadViewHolder {
        protected android.widget.TextView label;
    }
}
