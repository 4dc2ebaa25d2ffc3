/*
 * Shows a two-page coin log screen: a tab strip bound to a ViewPager that holds a number page and
 * a record page. onCreate builds the pages. The boolean extra "selectedOrderList" decides whether
 * the screen opens on the record page. The same flag, kept in openRecordTab, later makes onDestroy
 * announce the close and bring TabMainActivity forward.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tordezo.BaseActivity;
import com.tordezo.event.AcoinLogClosedEvent;
import com.tordezo.tool.R;
import com.tordezo.tool.fragment.AcoinNumberFragment;
import com.tordezo.tool.fragment.AcoinRecordFragment;
import com.tordezo.tool.widgets.CoursePagerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AcoinLogActivity extends BaseActivity {

    /**
     * Set from the launch intent in onCreate and read again in onDestroy. It stays false when the
     * extra is absent.
     */
    private boolean openRecordTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acoin_log);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TabLayout tabLayout = findViewById(R.id.main_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.coin_tab_number)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.coin_tab_record)));

        // Fragments and titles are paired by index: 0 is the number page and 1 the record page, so
        // both lists must be kept in the same order.
        ArrayList<Fragment> coinFragments = new ArrayList<>();
        coinFragments.add(new AcoinNumberFragment());
        coinFragments.add(new AcoinRecordFragment());

        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.coin_tab_number));
        titles.add(getString(R.string.coin_tab_record));

        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager(), coinFragments, titles);
        ViewPager viewPager = findViewById(R.id.acoin_viewpager);
        viewPager.setAdapter(adapter);

        // Binds the tab strip to the pager, so a tab tap flips the page and a swipe moves the tab
        // indicator.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        Intent intent = getIntent();
        if (intent.hasExtra("selectedOrderList")) {
            openRecordTab = intent.getBooleanExtra("selectedOrderList", false);
        }
        // Index 1 is the record page, matching the order in which the fragments were added above.
        if(openRecordTab){
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onDestroy() {
        // Only when opened straight to the record tab, closing posts AcoinLogClosedEvent and
        // brings TabMainActivity forward. CLEAR_TOP with SINGLE_TOP reuses a running instance and
        // drops the activities stacked above it. A rotation, which rebuilds the screen, is no close.
        if(openRecordTab && !isChangingConfigurations()){
            EventBus.getDefault().post(new AcoinLogClosedEvent());
            Intent intent = new Intent(getApplicationContext(), TabMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        super.onDestroy();
    }
}
