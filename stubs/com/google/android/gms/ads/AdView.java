package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner AdView, which no registry here serves: a plain view that
 * layouts can hold, showing nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This method does nothing here, while the SDK's AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }

    // This stand-in holds no ad content, so there is nothing to release.
    public void destroy() {
    }
}
