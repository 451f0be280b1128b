/*
 * Lists every available language with a check box. A row is checked when its "name.position" key
 * appears in the shared Utils.selectedLanguages list. Tapping a label adds or removes that key but
 * will not remove the last one. The last key in the list then becomes the current language,
 * setting Utils.languageIndex, selectedPosition and currentLanguage. These values, the whole list
 * as a JSON array and the layout type are saved to the default shared preferences.
 * Utils.refreshLanguages runs after each change, before the current language is chosen.
 */
package global.myphotokeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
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

import org.json.JSONArray;

public class LangAdapter extends BaseAdapter {
    Context context = null;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ArrayList<String> items;
    private LayoutInflater inflater;

    public LangAdapter(Context context, ArrayList<String> items) {
        super();
        this.context = context;
        this.items = items;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void setCurrentLanguage(String lang) {

        // Keeps the text before the first "(", or else before the first "."; the key "English.0"
        // gives "English".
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lang_inflater, null);
            final LangViewHolder holder = new LangViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tvNameForLangItem);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbSelLangForLanInflater);
            convertView.setTag(holder);
        }

        final LangViewHolder holder = (LangViewHolder) convertView.getTag();
        // The holder records the position it is bound to, so label and check state follow the row
        // it now shows after recycling.
        holder.position = position;
        holder.label.setText(items.get(holder.position));

        // The key joins the shown name with its row position, so the same name at two positions
        // counts as two entries. Saved keys also only match rows while the list keeps the same
        // order.
        if (Utils.selectedLanguages.contains((String.valueOf(getText(position))) + "." + holder.position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }


        // Touches on the box are handed to the label and consumed, so touching the box runs the
        // label's click handler.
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
                // The box is toggled first so the code below can read the new state.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }

                Log.d("tag", "Call : " + holder.checkBox.isChecked());
                Utils.layoutType = 0;
                if (holder.checkBox.isChecked()) {
                    Utils.selectedLanguages.add((String.valueOf(items.get(position))) + "." + position);
                } else if (!holder.checkBox.isChecked()) {
                    // Unchecking the only selected language is refused: its key stays and the box
                    // is checked again, so this handler never empties the list.
                    if (Utils.selectedLanguages.size() > 1) {
                        Utils.selectedLanguages.remove((String.valueOf(items.get(position))) + "." + position);
                    } else {
                        holder.checkBox.setChecked(true);
                    }
                }

                // Runs after the selection changes and before the current language is read from
                // the end of the list.
                Utils.refreshLanguages(context);

                if (Utils.selectedLanguages.size() == 1) {
                    Utils.layoutType = 0;
                }
                // The last entry in the selection becomes current, and its suffix after the last
                // "." is parsed as the language index. With ["English.0", "Hindi.4"], languageIndex
                // becomes 4.
                String currentLanguageIndex = Utils.selectedLanguages.get(Utils.selectedLanguages.size() - 1).substring(Utils.selectedLanguages.get(Utils.selectedLanguages.size() - 1).lastIndexOf(".") + 1, Utils.selectedLanguages.get(Utils.selectedLanguages.size() - 1).length());
                Utils.languageIndex = Integer.parseInt(currentLanguageIndex);

                // This is the index within selectedLanguages, not the row in this list; with two
                // languages selected it is 1.
                Utils.selectedPosition = Utils.selectedLanguages.size() - 1;

                setCurrentLanguage(Utils.selectedLanguages.get(Utils.selectedLanguages.size() - 1));

                Utils.layoutType = 0;
                // layoutType was forced to 0 just above, so "layout" is always saved as 0 here.
                editor.putInt("layout", Utils.layoutType);
                // The selection is stored as a JSON array string such as ["English.0","Hindi.4"],
                // in list order, so its last entry is the current language.
                editor.putString("SelectedLanguages", new JSONArray(Utils.selectedLanguages).toString());
                editor.putInt("CurrLang", Integer.parseInt(currentLanguageIndex));
                editor.putInt("SelectLang", Utils.selectedPosition);
                editor.commit();

            }
        });

        // Repeats the label handler's update without toggling the box first, reading its state as
        // it already is.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                Log.d("tag", "Call : " + holder.checkBox.isChecked());
                Utils.layoutType = 0;
                if (holder.checkBox.isChecked()) {
                    Utils.selectedLanguages.add((String.valueOf(items.get(position))) + "." + position);
                } else if (!holder.checkBox.isChecked()) {
                    if (Utils.selectedLanguages.size() > 1) {
                        Utils.selectedLanguages.remove((String.valueOf(items.get(position))) + "." + position);
                    } else {
                        // A lone remaining selection cannot be cleared, so the box is checked
                        // again and the key is kept.
                        holder.checkBox.setChecked(true);
                    }
                }

                Utils.refreshLanguages(context);

                if (Utils.selectedLanguages.size() == 1) {
                    Utils.layoutType = 0;
                }
                String currentLanguageIndex = Utils.selectedLanguages.get(Utils.selectedLanguages.size() - 1).substring(Utils.selectedLanguages.get(Utils.selectedLanguages.size() - 1).lastIndexOf(".") + 1, Utils.selectedLanguages.get(Utils.selectedLanguages.size() - 1).length());
                Utils.languageIndex = Integer.parseInt(currentLanguageIndex);

                Utils.selectedPosition = Utils.selectedLanguages.size() - 1;

                setCurrentLanguage(Utils.selectedLanguages.get(Utils.selectedLanguages.size() - 1));

                Utils.layoutType = 0;
                editor.putInt("layout", Utils.layoutType);
                editor.putString("SelectedLanguages", new JSONArray(Utils.selectedLanguages).toString());
                editor.putInt("CurrLang", Integer.parseInt(currentLanguageIndex));
                editor.putInt("SelectLang", Utils.selectedPosition);
                editor.commit();
            }
        });
        return convertView;
    }

    static class LangViewHolder {
        protected TextView label;
        protected CheckBox checkBox;
        /**
         * Written on every bind; read when the row's text is set.
         */
        int position;
    }
}
