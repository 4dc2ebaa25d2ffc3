package com.tordezo.tool.fragment;

import com.tordezo.PlainScreenFragment;
import com.tordezo.tool.R;

/**
 * The user's coin records (smallest form: its title).
 */
public class AcoinRecordFragment extends PlainScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.coin_tab_record;
    }
}
