package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * Chooses a package of lessons with teachers of a catalog (smallest form: shows the values it was handed).
 */
public class ChooseBuyEuropePackageActivity extends PlainScreenActivity {
}
