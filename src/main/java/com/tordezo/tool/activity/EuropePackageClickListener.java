/*
 * Click listener for ChooseBuyEuropePackageActivity that carries a FlowLayout, a LinearLayout and
 * a raw List fixed at creation. On each click it hands all three, plus the clicked view, to
 * handlePackageClick.
 */
package com.tordezo.tool.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.tordezo.prepare.widget.FlowLayout;

import java.util.List;

final class EuropePackageClickListener implements View.OnClickListener {
    private final ChooseBuyEuropePackageActivity activity;
    private final FlowLayout flowLayout;
    private final LinearLayout linearLayout;
    /**
     * Raw List stored by reference: changes the caller makes to it after create are seen on later
     * clicks, and handlePackageClick gets the same object each time.
     */
    private final List list;

    private EuropePackageClickListener(ChooseBuyEuropePackageActivity chooseBuyEuropePackageActivity, FlowLayout flowLayout, LinearLayout linearLayout, List list) {
        this.activity = chooseBuyEuropePackageActivity;
        this.flowLayout = flowLayout;
        this.linearLayout = linearLayout;
        this.list = list;
    }

    public static View.OnClickListener create(ChooseBuyEuropePackageActivity chooseBuyEuropePackageActivity, FlowLayout flowLayout, LinearLayout linearLayout, List list) {
        return new EuropePackageClickListener(chooseBuyEuropePackageActivity, flowLayout, linearLayout, list);
    }

    @Override
    public void onClick(View view) {
        this.activity.handlePackageClick(this.flowLayout, this.linearLayout, this.list, view);
    }
}
