package com.tordezo.tool.fragment;

import com.tordezo.PlainScreenFragment;
import com.tordezo.tool.R;

/**
 * The user's package purchases (smallest form: its title).
 */
public class packageHistoryFragment extends PlainScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.coin_tab_record;
    }
}
