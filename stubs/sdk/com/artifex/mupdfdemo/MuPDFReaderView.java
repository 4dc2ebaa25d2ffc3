/*
 * Stand-in for the MuPDF viewer library (a PDF renderer, not served by any registry): plain, only
 * the members the app calls. It opens a PDF file and counts its pages; each page shows as a plain
 * placeholder with its number, and pages are swiped as in the real viewer.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class MuPDFReaderView extends ViewPager {

    public MuPDFReaderView(Context context) {
        super(context);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMoveToChild(position);
            }
        });
    }

    public void setAdapter(MuPDFPageAdapter adapter) {
        super.setAdapter(adapter);
    }

    /** Called when the page at the index comes into view. */
    protected void onMoveToChild(int index) {
    }
}
