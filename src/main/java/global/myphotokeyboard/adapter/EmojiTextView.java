package global.myphotokeyboard.adapter;

import android.content.Context;
import android.widget.TextView;

public class EmojiTextView extends TextView {

    /**
     * Callable only from subclasses or this package.
     */
    protected EmojiTextView(Context context) {
        super(context);
    }
}
