/*
 * Two-page store screen: the first page lists packages to buy (BuyPackageFragment) and the second
 * shows package history, both held in a ViewPager through CoursePagerAdapter. The TabLayout is
 * tied to the pager, so tabs and swipes stay in step. The page listener shows the purchase-intro
 * button only on page 0, and the intro button opens PurchaseInstructionsActivity.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tordezo.BaseActivity;
import com.tordezo.tool.R;
import com.tordezo.tool.fragment.BuyPackageFragment;
import com.tordezo.tool.fragment.packageHistoryFragment;
import com.tordezo.tool.widgets.CoursePagerAdapter;

import java.util.ArrayList;

public class CourseStoreActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acoin_log);
        findViewById(R.id.iv_back).setOnClickListener(
                CourseStoreBackClickListener.create(this));
        final TextView buyIntroButton = findViewById(R.id.buy_intro);
        buyIntroButton.setOnClickListener(CourseStoreIntroClickListener
                .create(this));
        // These tabs carry the same titles as the adapter's titles list. setupWithViewPager later
        // repopulates the tabs from the adapter, so the adapter's order is what finally shows.
        TabLayout tabLayout = findViewById(R.id.main_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(
                getString(R.string.tab_found_buy_package)));
        tabLayout.addTab(tabLayout.newTab().setText(
                getString(R.string.coin_tab_record)));

        // The fragments and titles lists must match in length and order. Index 0 is the buy page,
        // which is the case that shows the intro button.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new BuyPackageFragment());
        fragments.add(new packageHistoryFragment());
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.tab_found_buy_package));
        titles.add(getString(R.string.coin_tab_record));
        CoursePagerAdapter pagerAdapter = new CoursePagerAdapter(
                getSupportFragmentManager(), fragments, titles);
        ViewPager viewPager = findViewById(R.id.acoin_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager does not call onPageSelected for the first page when the adapter is
                // set, so the button starts with its layout visibility; positions other than 0 and
                // 1 leave it unchanged.
                switch (position) {
                    case 0:
                        buyIntroButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        buyIntroButton.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Repopulates the tabs from the adapter again, after setupWithViewPager has already done
        // so.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    final void onBackClick(final View view) {
        finish();
    }

    /**
     * Called from the intro button's listener and opens the purchase instructions screen.
     */
    final void onIntroClick(final View view) {
        startActivity(new Intent(this, PurchaseInstructionsActivity.class));
    }
}
