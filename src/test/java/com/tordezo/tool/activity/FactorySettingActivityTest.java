/*
 * Tests the developer setting that picks the API root ApiClient calls. The root lives in a static
 * field on FactorySettingActivity that ApiClient reads, and it falls back to ApiUrls.API_ROOT
 * while that field is null. A tap opens a list of preset roots, or a restart notice once a root is
 * set. A long press opens a text dialog for a custom root. The row is hidden when the package's
 * version code is six.
 */
package com.tordezo.tool.activity;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordezo.BackendTest;
import com.tordezo.http.ApiClient;
import com.tordezo.http.ApiUrls;
import com.tordezo.tool.R;
import com.tordezo.tool.userdeta.UserProfileManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FactorySettingActivityTest extends BackendTest {

    private FactorySettingActivity open() {
        return Robolectric.buildActivity(FactorySettingActivity.class).setup().get();
    }

    /**
     * Reads the row's value text, which shows either the chosen root or the not-set text.
     */
    private static String rowText(FactorySettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.api_root_set_value)).getText().toString();
    }

    @Test
    public void pickedRootShowsAndIsTheRootApiClientUses() {
        // Clearing the static root makes the row's not-set branch and ApiClient's fallback visible
        // to this test.
        FactorySettingActivity.apiRoot = null;
        assertEquals(ApiUrls.API_ROOT, ApiClient.getApiRoot());
        FactorySettingActivity activity = open();
        View row = activity.findViewById(R.id.api_root_set_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("NO SET", rowText(activity));

        row.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(FactorySettingActivity.apiRootOptions.length, list.getAdapter().getCount());
        // A click on the third option has to store that option as the root, show it in the row and
        // close the dialog.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

        assertEquals(FactorySettingActivity.apiRootOptions[2], FactorySettingActivity.apiRoot);
        assertEquals(FactorySettingActivity.apiRootOptions[2], ApiClient.getApiRoot());
        assertTrue(rowText(activity).contains(FactorySettingActivity.apiRootOptions[2]));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typedRootIsUsedForCalls() throws Exception {
        FactorySettingActivity.apiRoot = null;
        FactorySettingActivity activity = open();
        // A long press opens a dialog whose custom view is an EditText prefilled with the first
        // preset.
        activity.findViewById(R.id.api_root_set_layout).performLongClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.getCustomView();
        assertEquals(FactorySettingActivity.apiRootOptions[0], input.getText().toString());
        // Typing the test backend's root means the login below succeeds only if ApiClient really
        // calls the typed root.
        input.setText(server.apiRoot());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(server.apiRoot(), FactorySettingActivity.apiRoot);
        assertTrue(rowText(activity).contains(server.apiRoot()));
        login("13800000001", "tordezo123");
        // The profile's id is the one the backend returns for this account, which proves the call
        // reached it.
        assertEquals("1001", UserProfileManger.getInstance(activity).getId());
    }

    @Test
    public void tapWithRootSetSaysRestartIsNeeded() {
        // The root is not cleared here and still equals the backend's root, so a tap takes the
        // already-set branch.
        FactorySettingActivity activity = open();
        activity.findViewById(R.id.api_root_set_layout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // That branch shows the fixed alreadySetMessage and leaves the root unchanged.
        assertEquals(FactorySettingActivity.alreadySetMessage, dialog.getContentView().getText().toString());
        assertEquals(server.apiRoot(), FactorySettingActivity.apiRoot);
    }

    @Test
    public void rowIsHiddenFromVersionCodeSix() {
        // Changes the installed package info in place, so the version code the activity reads
        // while it is created is 6.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = 6;
        assertEquals(View.GONE, open().findViewById(R.id.api_root_set_layout).getVisibility());
    }
}
