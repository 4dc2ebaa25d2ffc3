/*
 * Pager adapter over fragments added one by one with addFragment; getItem and getFragment both
 * return the list's entry at the position, and the page count is the list's size.
 */
package com.tordezo.teach.widget.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordezo.teach.widget.pdf.BasePDFHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a class's PDF, one fragment each.
 */
public class PDFAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public PDFAdapter(FragmentManager fragmentManager, BasePDFHelper pdfHelper, String pdfPath, String roomId) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to getCount() minus one.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
