/*
 * Binds one LinearLayout to a click listener; each click passes that layout and the clicked view
 * to ChooseBuyEuropePackageActivity.handleLayoutClick.
 */
package com.tordezo.tool.activity;

import android.view.View;
import android.widget.LinearLayout;

final class EuropePackageLayoutClickListener implements View.OnClickListener {
    private final ChooseBuyEuropePackageActivity activity;
    /**
     * Fixed at creation, so the layout given to the handler can differ from the clicked view; each
     * layout needs its own listener.
     */
    private final LinearLayout linearLayout;

    private EuropePackageLayoutClickListener(ChooseBuyEuropePackageActivity chooseBuyEuropePackageActivity, LinearLayout linearLayout) {
        this.activity = chooseBuyEuropePackageActivity;
        this.linearLayout = linearLayout;
    }

    public static View.OnClickListener create(ChooseBuyEuropePackageActivity chooseBuyEuropePackageActivity, LinearLayout linearLayout) {
        return new EuropePackageLayoutClickListener(chooseBuyEuropePackageActivity, linearLayout);
    }

    @Override
    public void onClick(View view) {
        this.activity.handleLayoutClick(this.linearLayout, view);
    }
}
