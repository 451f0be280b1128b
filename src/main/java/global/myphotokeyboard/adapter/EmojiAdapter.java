/*
 * Supplies cells whose images are drawable resources looked up by name at bind time. A finger lift
 * on a cell is forwarded to the shared SimpleIME instance. Each name in the list is resolved
 * against the app's own package. The type set at construction picks the commit method: 0 goes to
 * commitEmoji and 1 to 4 go to commitType1 through commitType4, while other values commit nothing.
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

public class EmojiAdapter extends BaseAdapter {

    Context context;
    ImageView imageView;
    ArrayList<String> names = null;
    int type;
    private LayoutInflater inflater;

    public EmojiAdapter(Context context, ArrayList<String> names, int type) {
        this.context = context;
        this.names = names;
        this.type = type;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Resources.getIdentifier resolves a drawable by name in this app's package at runtime and
     * returns 0 when no drawable has that name.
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
        // The position is the id, so an id stays tied to a name only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EmojiViewHolder emojiViewHolder;
        // Without a recycled view, a new cell and holder are made; otherwise the holder is taken
        // back from the view's tag.
        if (convertView == null) {
            emojiViewHolder = new EmojiViewHolder();
            convertView = inflater.inflate(R.layout.emoji_item, null);
            convertView.setTag(emojiViewHolder);
        } else {
            emojiViewHolder = (EmojiViewHolder) convertView.getTag();
        }

        imageView = (ImageView) convertView.findViewById(R.id.ivItemForEmoji);
        emojiViewHolder.background = (RelativeLayout) convertView.findViewById(R.id.rlBgForEmoji);
        // Reset on each bind because a recycled cell may still carry a colour set while it showed
        // another position.
        emojiViewHolder.background.setBackgroundColor(Color.TRANSPARENT);

        Log.d("position", "" + position);
        // The drawable is set as the view's background rather than its image source, so it is
        // stretched to the view's bounds. A name with no drawable yields id 0, which removes the
        // background.
        imageView.setBackgroundResource(getResourceId(names.get(position), Drawable.class));

        // Replaced on every bind so a recycled cell reports the position it now shows.
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    // Committing happens only when the finger lifts; every other action is
                    // ignored.
                    case MotionEvent.ACTION_UP:

                        if (type == 0) {
                            //For Emoji Selected

                            ((SimpleIME) SimpleIME.instance).commitEmoji(position);
                        } else if (type == 1) {
                            ((SimpleIME) SimpleIME.instance).commitType1(position);
                        }else if (type == 2) {
                            ((SimpleIME) SimpleIME.instance).commitType2(position);
                        } else if (type == 3) {
                            ((SimpleIME) SimpleIME.instance).commitType3(position);
                        } else if (type == 4) {
                            ((SimpleIME) SimpleIME.instance).commitType4(position);
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event, including the first down, keeps the rest of the gesture
                // on this view and stops its click handling.
                return true;
            }

        });

        return convertView;
    }

    class EmojiViewHolder {
        RelativeLayout background;
    }
}
