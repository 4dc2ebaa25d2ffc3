package com.tordezo.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BadCommitItem;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.BuyCoursePriceListEntity;

import java.util.List;

/**
 * Second entry to the backend, beside ApiClient.
 */
public class HttpClient {
    /** Share page of a teacher; $tid and $sid are replaced by the teacher's and the user's id. */
    public static final String SHARE_URL = ApiUrls.WEB_ROOT + "Share/teacher?tid=$tid&sid=$sid";
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * The course store's packages for sale.
     */
    public void getCoursePrices(Context context, HttpCallback<BuyCoursePriceListEntity> callback) {
        ApiClient.getInstance().getCoursePriceList(context, callback);
    }

    /**
     * The reasons of a bad rating of a class.
     */
    public void getBadReasons(Context context, HttpCallback<BadCommitItem> callback) {
        ApiClient.getInstance().post(context, "comment/bad_reasons", new RequestParams(), BadCommitItem.class, callback);
    }

    /**
     * Rates a class: 1 good, 0 OK, -1 bad with the reasons ticked.
     */
    public void commitComment(Context context, String classId, int rating, String comment, List<String> reasons,
                              HttpCallback<BaseEntity> callback) {
        RequestParams params = new RequestParams("class_id", classId);
        params.put("level", rating);
        params.put("comment", comment);
        if (reasons != null) {
            params.put("bad_values", TextUtils.join(",", reasons));
        }
        ApiClient.getInstance().post(context, "comment/post", params, BaseEntity.class, callback);
    }
}
