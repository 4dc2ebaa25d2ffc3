/*
 * Paged list of the user's submitted feedback built on BaseListRefreshActivity's refresher.
 * onCreate gives the refresher a FeedbackListCallback and a FeedbackListAdapter and sets the
 * empty-list text. refreshFeedbackList asks the server for the refresher's current page and
 * appends the returned data. It ends the load in onFinish and passes failures to the refresher's
 * error display.
 */
package com.tordezo.tool.activity;

import android.os.Bundle;

import com.tordezo.BaseListRefreshActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.FeedbackListEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.adapter.FeedbackListAdapter;
import com.tordezo.util.LogUtil;

public class FeedbackListActivity extends BaseListRefreshActivity<FeedbackListEntity.Data> {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        refresher.init(FeedbackListCallback.create(this), new FeedbackListAdapter(this));
        refresher.setEmptyText(getString(R.string.no_content));
    }

    private static final String TAG = "FeedbackListActivity";
    @Override
    public int getLayoutResId() {
        return R.layout.activity_feedback_list;
    }

    /**
     * Requests the page number the refresher currently holds, so the refresher, not this method,
     * decides which page comes next.
     */
    final void refreshFeedbackList(){
        int pageNo = refresher.getPageNo();
        LogUtil.log(TAG, "requestData, pageNo:"+pageNo);
        ApiClient.getInstance().getFeedbackList(this, pageNo, new HttpCallback(){
            @Override
            public void onSuccess(BaseEntity entity) {
                showList((FeedbackListEntity)entity);
            }

            @Override
            public void onFinish(){
                // Completion is signalled from onFinish, separate from the success and failure
                // handlers.
                refresher.onComplete();
            }

            public void showList(FeedbackListEntity result){
                // Appends this page's items to what the refresher already holds.
                refresher.addData(result.data);
            }

            @Override
            public void onSuccess(final String result) {
                super.onSuccess(result);
            }

            @Override
            public void onFailed(final BaseEntity entity) {
                // Does not call super, so the base failure handling is replaced by the refresher's
                // error display.
                refresher.showError(entity);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
