// Stand-in for the Facebook Audience Network banner: an empty view that never shows an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
