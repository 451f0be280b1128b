package global.myphotokeyboard.adapter;

import android.widget.TextView;

public class EmojiTextView extends TextView {

    /**
     * Callable only from subclasses or this package. It hands TextView a null Context.
     */
    protected EmojiTextView() {
        super(null);
    }
}
