// Stand-in for the ad service's banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    /**
     * Unlike the library's AdView, a ViewGroup that draws the fetched ad, this stub is a plain
     * grey View.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFBBBBBB);
    }

    /**
     * Fetches nothing and ignores the request; it only logs "banner loaded".
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner loaded");
    }
}
