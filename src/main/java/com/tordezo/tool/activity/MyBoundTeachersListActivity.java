/*
 * Lists the user's bound teachers, each row showing a type label and the remaining days, and opens
 * MyBoundTeacherDetailActivity for a tapped row. loadBoundTeachers fetches the list from ApiClient
 * behind a non-cancelable progress dialog and rebuilds the adapter. It runs from onCreate and
 * again whenever a BoundTeachersChangedEvent arrives over EventBus, which the activity joins in
 * onCreate and leaves in onDestroy. The menu's bind action opens ChooseCanBindTeacherActivity only
 * when getLsnsPerDay or getLsnsPerDayEu returns a non-empty value.
 */
package com.tordezo.tool.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordezo.BaseToolbarActivity;
import com.common.adapter.SimpleListAdapter;
import com.common.adapter.ViewHolderHelper;
import com.tordezo.event.BoundTeachersChangedEvent;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.MyBoundTeacherDetailEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyBoundTeachersListActivity extends BaseToolbarActivity {

    View emptyRemindView;

    SimpleListAdapter<MyBoundTeacherDetailEntity.BoundTeacherDetail> boundTeacherAdapter;

    /**
     * Mirror of the adapter's rows, used by the click listener to pick the item by position. It is
     * replaced with the server list on each successful load.
     */
    ArrayList<MyBoundTeacherDetailEntity.BoundTeacherDetail> teachers = new ArrayList<>();

    private String tag = "MyBoundTeachersListActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events arrive for the whole
        // life of the activity, including while other screens are on top.
        EventBus.getDefault().register(this);

        ListView lvBoundTeacher = findViewById(R.id.lv_my_bound_teacher);
        emptyRemindView = findViewById(R.id.ll_empty_remind);

        boundTeacherAdapter = new SimpleListAdapter<MyBoundTeacherDetailEntity.BoundTeacherDetail>(this, R.layout.item_my_bound_teacher_layout) {

            @Override
            protected void bindView(ViewHolderHelper holder, MyBoundTeacherDetailEntity.BoundTeacherDetail item) {
                TextView tvType = (TextView) holder.getView(R.id.tv_bound_teacher_type);
                TextView tvRestDays = (TextView) holder.getView(R.id.tv_days);

                // Catalog "1" shows the ph label. Any other non-empty value shows the eu label. An
                // empty catalog or day count shows no text, whatever the row view showed before.
                tvType.setText("");
                tvRestDays.setText("");
                if (!TextUtils.isEmpty(item.catalog)) {
                    if (item.catalog.equals("1")) {
                        tvType.setText(R.string.ph_bound_teacher);
                    } else {
                        tvType.setText(R.string.eu_bound_teacher);
                    }
                }
                if (!TextUtils.isEmpty(item.left_days)) {
                    if (item.left_days.equals("-1")) {
                        tvRestDays.setText("--");
                    } else {
                        // A day count such as "30" shows as the remaining string, then "30", then
                        // the day string, joined with no spaces.
                        tvRestDays.setText(getString(R.string.remaining) + item.left_days + getString(R.string.day));
                    }
                }
            }
        };
        lvBoundTeacher.setAdapter(boundTeacherAdapter);

        lvBoundTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check keeps a tap from indexing an empty list.
                if (teachers.size() != 0) {
                    Intent intent = new Intent(MyBoundTeachersListActivity.this, MyBoundTeacherDetailActivity.class);
                    Bundle sendData = new Bundle();
                    // The detail screen reads this item back from key "boundTeacherItem" in the
                    // "itemDetail" bundle, so the item type must stay Serializable.
                    sendData.putSerializable("boundTeacherItem", teachers.get(position));
                    intent.putExtra("itemDetail", sendData);
                    startActivity(intent);
                }
            }
        });
        loadBoundTeachers();
    }

    /**
     * EventBus delivers BoundTeachersChangedEvent here through the onEvent naming rule. Each event
     * triggers a full reload from the server.
     */
    public void onEvent(BoundTeachersChangedEvent event) {
        LogUtil.log(tag, "flush boundTeachersList");
        loadBoundTeachers();
    }

    private void loadBoundTeachers() {
        // Not cancelable, so the user waits until one of the callbacks closes it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.progress_waitting));

        dialog.show();
        ApiClient.getInstance().getBoundTeachers(this, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                showTeachers((MyBoundTeacherDetailEntity) entity);
            }

            public void showTeachers(MyBoundTeacherDetailEntity myBoundTeacherDetailEntity) {
                dialog.cancel();
                // The adapter is cleared before every refill, so a reload replaces the rows rather
                // than appending to them. Null data shows the empty reminder instead.
                boundTeacherAdapter.clear();
                if (myBoundTeacherDetailEntity.data != null) {
                    emptyRemindView.setVisibility(View.GONE);
                    teachers = myBoundTeacherDetailEntity.data;
                    boundTeacherAdapter.setItems(myBoundTeacherDetailEntity.data);
                } else {
                    emptyRemindView.setVisibility(View.VISIBLE);
                }
                boundTeacherAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(BaseEntity oriBaseEntity) {
                dialog.cancel();
                super.onFailed(oriBaseEntity);
            }
        });
    }


    @Override
    protected int getLayoutResId() {
        // Layout inflated by the base toolbar activity. It must hold lv_my_bound_teacher and
        // ll_empty_remind for onCreate to find them.
        return R.layout.activity_my_bound_teachers_list_activity;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.my_bound_teacher;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_to_bind_teacher, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_to_bind) {
            UserProfileManger userProfileManger = new UserProfileManger(getApplicationContext());
            // The bind screen opens if at least one of the two profile values is non-empty. With
            // both empty, only a message is shown.
            if (TextUtils.isEmpty(userProfileManger.getLsnsPerDay()) && TextUtils.isEmpty(userProfileManger.getLsnsPerDayEu())) {
                showMessage(getString(R.string.you_have_not_buy_package_can_not_bind_teacher));
            } else {
                Intent intent = new Intent(this, ChooseCanBindTeacherActivity.class);
                startActivity(intent);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showMessage(String msg) {
        DialogUtil.showMessage(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call in onCreate, so the bus keeps no reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
