package com.tordezo.tool.fragment;

import com.tordezo.PlainScreenFragment;
import com.tordezo.tool.R;

/**
 * The user's coin balance (smallest form: its title).
 */
public class AcoinNumberFragment extends PlainScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.coin_tab_number;
    }
}
