/*
 * Supplies cells that show drawables named in the list, each looked up in the app's package. A
 * finger lifted on a cell sends that cell's position to SimpleIME.commitHeart. Only an adapter
 * built with type 0 commits. With any other type the cells still consume touches but do nothing.
 * Cells are recycled through a holder in the view tag, and the background colour and touch
 * listener are reset on every bind.
 */
package global.myphotokeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import global.myphotokeyboard.R;
import global.myphotokeyboard.keyboard.SimpleIME;

import java.util.ArrayList;

public class EmojiHeartAdapter extends BaseAdapter {

    ImageView imageView;
    Context context;
    ArrayList<String> names = null;
    int type;
    private LayoutInflater inflater;

    public EmojiHeartAdapter(Context context, ArrayList<String> names, int type) {
        this.context = context;
        this.names = names;
        this.type = type;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * getIdentifier looks the name up among this package's drawables and returns 0 if none
     * matches.
     */
    public int getResourceId(String pVariableName, Class<?> resourceClass) {
        return context.getResources().getIdentifier(pVariableName, "drawable", context.getPackageName());
    }

    public String getName(int position) {
        return this.names.get(position);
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
        // The position is reused as the item id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EmojiHeartViewHolder emojiHeartViewHolder;
        if (convertView == null) {
            emojiHeartViewHolder = new EmojiHeartViewHolder();
            convertView = inflater.inflate(R.layout.emoji_item, null);
            convertView.setTag(emojiHeartViewHolder);
        } else {
            emojiHeartViewHolder = (EmojiHeartViewHolder) convertView.getTag();
        }

        imageView = (ImageView) convertView.findViewById(R.id.ivItemForEmoji);
        emojiHeartViewHolder.background = (RelativeLayout) convertView.findViewById(R.id.rlBgForEmoji);
        // Cleared on each bind so a recycled cell does not keep a colour from its previous
        // position.
        emojiHeartViewHolder.background.setBackgroundColor(Color.TRANSPARENT);

        Log.d("position", "" + position);
        // The drawable becomes the background, so it fills the view; an unknown name gives id 0
        // and leaves the cell without a background.
        imageView.setBackgroundResource(getResourceId(names.get(position), Drawable.class));

        // A fresh listener per bind ties the commit to the position now shown in this cell.
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:

                        // The type is fixed at construction, so an adapter with any other type
                        // shows hearts that never commit.
                        if (type == 0) {
                            //For Emoji Selected
                            ((SimpleIME) SimpleIME.instance).commitHeart(position);

                        }

                        break;
                    default:
                        break;
                }
                // Every event is consumed, so the cell gets the whole gesture and its click
                // handling never fires.
                return true;
            }

        });

        return convertView;
    }

    class EmojiHeartViewHolder {
        RelativeLayout background;
    }
}
