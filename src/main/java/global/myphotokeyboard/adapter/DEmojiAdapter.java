/*
 * Supplies a grid or list with cells that each show one Bitmap from the caller's list. A finger
 * lift on a cell becomes a call on the shared SimpleIME instance. The type fixed at construction
 * picks which commit method gets the tapped position: 0 goes to commitEmoji, 1 to 4 go to
 * commitType1 through commitType4, and any other value commits nothing. Views are recycled through
 * a holder kept in each view's tag, so every bind resets the cell's background colour and its
 * touch listener.
 */
package global.myphotokeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Bitmap;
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

public class DEmojiAdapter extends BaseAdapter {
    /**
     * Read only by the touch handler to choose the commit method; set once by the constructor.
     */
    int type = 0;
    Context context = null;
    /**
     * Reassigned on every getView call, so it refers only to the image view of the most recently
     * bound cell.
     */
    ImageView imageView;
    /**
     * Stored by reference, so getCount and getItem follow any later changes the caller makes to
     * this list.
     */
    ArrayList<Bitmap> bitmaps = null;
    private LayoutInflater inflater;

    public DEmojiAdapter(Context context, ArrayList<Bitmap> bitmaps, int type) {
        super();
        this.context = context;
        this.bitmaps = bitmaps;
        this.type = type;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Bitmap getBitmap(int position) {
        return this.bitmaps.get(position);
    }

    @Override
    public int getCount() {
        return this.bitmaps.size();
    }

    @Override
    public Object getItem(int i) {
        return getBitmap(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id matches an item only while the list order stays
        // the same.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DEmojiViewHolder emojiViewHolder;
        // A null convertView means there is no recycled cell, so a fresh one is inflated and given
        // a new holder; otherwise the holder stored in its tag is reused.
        if (convertView == null) {
            emojiViewHolder = new DEmojiViewHolder();
            convertView = inflater.inflate(R.layout.emoji_item, null);
            convertView.setTag(emojiViewHolder);
        } else {
            emojiViewHolder = (DEmojiViewHolder) convertView.getTag();
        }

        imageView = (ImageView) convertView.findViewById(R.id.ivItemForEmoji);
        emojiViewHolder.background = (RelativeLayout) convertView.findViewById(R.id.rlBgForEmoji);
        // A recycled view may have been bound to another position, so its background is reset to
        // transparent on every bind.
        emojiViewHolder.background.setBackgroundColor(Color.TRANSPARENT);

        Log.d("position", "" + position);
        imageView.setImageBitmap(bitmaps.get(position));

        // A new listener is attached on every bind, so a recycled cell commits its current
        // position rather than the one it was first built for.
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    // Only the finger lift commits; down and move events fall through to the
                    // default case and do nothing.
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
                // Returning true consumes every event, including ACTION_DOWN, so this view keeps
                // getting the rest of the gesture and its own click handling never runs.
                return true;
            }

        });

        return convertView;
    }

    class DEmojiViewHolder {
        RelativeLayout background;
    }
}
