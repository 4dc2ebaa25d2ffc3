/*
 * Sends every backend request as a form POST and hands the answer to a typed callback. Each public
 * method packs its arguments into RequestParams under the server's field names, then calls post
 * with a path and the entity class the answer is parsed into. post gives that class to the
 * callback, attaches the cookie store and the login token to the single shared AsyncHttpClient,
 * and forwards the client's start, success, failure and finish calls to the callback. Calls that
 * upload a file can fail before post runs; the callback then gets only onFailed, with no onStart
 * or onFinish.
 */
package com.tordezo.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.business.entity.LessonCallback;
import com.tordezo.http.entity.ActivitiesZoneContentEntity;
import com.tordezo.http.entity.BadCommitItem;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.MaterialEntity;
import com.tordezo.http.entity.MemoReviewerEntity;
import com.tordezo.http.entity.MyBoundTeacherDetailEntity;
import com.tordezo.http.entity.AdActivityEntity;
import com.tordezo.http.entity.AppUpdateEntity;
import com.tordezo.http.entity.BookedClassEntity;
import com.tordezo.http.entity.ConfigEntity;
import com.tordezo.http.entity.MessageEntity;
import com.tordezo.http.entity.UpdateProfileDataEntity;
import com.tordezo.http.entity.BusinessPackageContentEntity;
import com.tordezo.http.entity.BuyBusinessDetailEntity;
import com.tordezo.http.entity.BuyCoursePriceListEntity;
import com.tordezo.http.entity.FeedbackListEntity;
import com.tordezo.http.entity.GetCpnsCanUseEntity;
import com.tordezo.http.entity.LoginEntity;
import com.tordezo.http.entity.MessagesEntity;
import com.tordezo.http.entity.OrderEntity;
import com.tordezo.http.entity.StudyCircleContentEntity;
import com.tordezo.http.entity.TranslateEntity;
import com.tordezo.http.entity.biz.BizLessonDetailEntity;
import com.tordezo.http.entity.biz.BizPackListEntity;
import com.tordezo.http.entity.biz.BizUnitListEntity;
import com.tordezo.tool.activity.FactorySettingActivity;
import com.tordezo.tool.entity.QiYuConfEntity;
import com.tordezo.tool.entity.SmsCodeType;
import com.tordezo.tool.userdeta.CookieStore;
import com.tordezo.tool.userdeta.UserProfileManger;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The app's calls to its backend. Each call is a POST to the API root plus its path, carries the
 * login token in the "token" header, and hands the answer, parsed into the call's entity, to the
 * callback.
 */
public class ApiClient {
    /**
     * Negative so it cannot be mistaken for an HTTP status; callers get it when no answer arrived
     * or a file to upload could not be opened.
     */
    public static final int NETWORK_ERROR = -1234;
    private static ApiClient instance;
    /**
     * One client serves every call, so the cookie store and the token header that post sets on it
     * are shared by all requests, and a header keeps the value of the latest call.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Synchronized so two threads asking first cannot each build their own instance and client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * The root chosen on FactorySettingActivity, else the default one.
     */
    public static String getApiRoot() {
        return TextUtils.isEmpty(FactorySettingActivity.apiRoot) ? ApiUrls.API_ROOT : FactorySettingActivity.apiRoot;
    }

    public void login(Context context, String mobile, String password, HttpCallback<LoginEntity> callback) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        // The answer is parsed as LoginEntity, so a success reaches the callback's onSuccess with
        // that type.
        post(context, "user/login", params, LoginEntity.class, callback);
    }

    public void getCanUseCoupons(Context context, HttpCallback<GetCpnsCanUseEntity> callback) {
        post(context, "coupon/usable", new RequestParams(), GetCpnsCanUseEntity.class, callback);
    }

    public void applyCoupon(Context context, String couponId, HttpCallback<BaseEntity> callback) {
        // Apply and release send the same single "id" field and differ only in path.
        post(context, "coupon/apply", new RequestParams("id", couponId), BaseEntity.class, callback);
    }

    public void releaseCoupon(Context context, String couponId, HttpCallback<BaseEntity> callback) {
        post(context, "coupon/release", new RequestParams("id", couponId), BaseEntity.class, callback);
    }

    public void getFeedbackList(Context context, int pageNo, HttpCallback<FeedbackListEntity> callback) {
        // The page number is sent unchecked; the range the server accepts is not set here.
        post(context, "feedback/list", new RequestParams("page", pageNo), FeedbackListEntity.class, callback);
    }

    public void getBookedClasses(Context context, int pageNo, HttpCallback<BookedClassEntity> callback) {
        post(context, "class/booked", new RequestParams("page", pageNo), BookedClassEntity.class, callback);
    }

    public void cancelClass(Context context, String classId, HttpCallback<BaseEntity> callback) {
        post(context, "class/cancel", new RequestParams("id", classId), BaseEntity.class, callback);
    }

    /**
     * Unlike cancelClass, the id here is an int, but it goes out under the same "id" field.
     */
    public void cancelBizClass(Context context, int classId, HttpCallback<BaseEntity> callback) {
        post(context, "biz/class/cancel", new RequestParams("id", classId), BaseEntity.class, callback);
    }

    /**
     * Tells the server that the user entered the class's room.
     */
    public void reportClassEntry(Context context, int classId, int type, int status, HttpCallback<BaseEntity> callback) {
        // type and status are forwarded as given; their meaning is left to the server.
        RequestParams params = new RequestParams("id", classId);
        params.put("type", type);
        params.put("status", status);
        post(context, "class/enter", params, BaseEntity.class, callback);
    }

    public void updatePrepareStatus(Context context, String classId, String status, HttpCallback<BaseEntity> callback) {
        RequestParams params = new RequestParams("id", classId);
        params.put("status", status);
        post(context, "class/prepare", params, BaseEntity.class, callback);
    }

    public void getLessonDetail(Context context, int lessonId, LessonCallback callback) {
        // The answer is parsed into BizLessonDetailEntity whatever entity type LessonCallback
        // declares; the compiler only lets this through if that type is BizLessonDetailEntity or a
        // supertype of it.
        post(context, "biz/lesson", new RequestParams("id", lessonId), BizLessonDetailEntity.class, callback);
    }

    /**
     * The message groups of the messages tab, each with its newest entry.
     */
    public void getActivitiesZoneContent(Context context, int pageNo, HttpCallback<ActivitiesZoneContentEntity> callback) {
        post(context, "zone/list", new RequestParams("page", pageNo), ActivitiesZoneContentEntity.class, callback);
    }

    public void getMessages(Context context, int type, int pageNo, HttpCallback<MessagesEntity> callback) {
        // type picks the message group; page numbers the results inside it.
        RequestParams params = new RequestParams("type", type);
        params.put("page", pageNo);
        post(context, "message/list", params, MessagesEntity.class, callback);
    }

    public void markMessageRead(Context context, String messageId, int type, HttpCallback<BaseEntity> callback) {
        // The same type as getMessages goes with the id, so the server can find the message in its
        // group.
        RequestParams params = new RequestParams("id", messageId);
        params.put("type", type);
        post(context, "message/read", params, BaseEntity.class, callback);
    }

    public void getStudyCircle(Context context, int pageNo, HttpCallback<StudyCircleContentEntity> callback) {
        post(context, "community/list", new RequestParams("page", pageNo), StudyCircleContentEntity.class, callback);
    }

    /**
     * The user's details for the customer service.
     */
    public void getQiYuConf(Context context, HttpCallback<? super QiYuConfEntity> callback) {
        // Takes a callback typed for any supertype of QiYuConfEntity, yet the answer is still
        // parsed as QiYuConfEntity.
        post(context, "service/conf", new RequestParams(), QiYuConfEntity.class, callback);
    }

    /**
     * The course store's packages for sale.
     */
    public void getCoursePriceList(Context context, HttpCallback<BuyCoursePriceListEntity> callback) {
        post(context, "store/prices", new RequestParams(), BuyCoursePriceListEntity.class, callback);
    }

    public void getBuyBusinessDetail(Context context, HttpCallback<BuyBusinessDetailEntity> callback) {
        post(context, "store/business", new RequestParams(), BuyBusinessDetailEntity.class, callback);
    }

    /**
     * @param teacherType 2 teachers from Europe and America, 1 from the Philippines
     * @param classType   2 or 1, as the store's class types
     */
    public void getBusinessPackageContent(Context context, int teacherType, int classType, int businessId,
                                          HttpCallback<BusinessPackageContentEntity> callback) {
        // The three ids go out under snake_case field names; callers pass the numbers the store
        // uses, with no check here.
        RequestParams params = new RequestParams("teacher_type", teacherType);
        params.put("class_type", classType);
        params.put("business_id", businessId);
        post(context, "store/business/packages", params, BusinessPackageContentEntity.class, callback);
    }

    /**
     * Opens an order for the user; createBusinessOrder then fills it.
     */
    public void prepareBusinessOrder(Context context, HttpCallback<BaseEntity> callback) {
        post(context, "order/prepare", new RequestParams(), BaseEntity.class, callback);
    }

    /**
     * @param startDate "yyyy-MM-dd", not before today
     */
    public void createBusinessOrder(Context context, int packageId, int teacherType, String startDate, int buyType,
                                    HttpCallback<BaseEntity> callback) {
        // startDate goes out as the given string; neither its format nor whether it is past today
        // is checked before sending.
        RequestParams params = new RequestParams("package_id", packageId);
        params.put("teacher_type", teacherType);
        params.put("start_date", startDate);
        params.put("buy_type", buyType);
        post(context, "order/create", params, BaseEntity.class, callback);
    }

    public void getNewestOrder(Context context, HttpCallback<OrderEntity> callback) {
        post(context, "order/newest", new RequestParams(), OrderEntity.class, callback);
    }

    /**
     * Sends feedback of the type (1 praise, 2 complaint, 3 advice, 4 monthly report), with a
     * picture when image is given.
     */
    public void submitFeedback(Context context, String userId, String content, int type, File image,
                               HttpCallback<BaseEntity> callback) {
        RequestParams params = new RequestParams("user_id", userId);
        params.put("content", content);
        params.put("type", type);
        // The picture is optional; with a null image only the three text fields are sent.
        if (image != null) {
            try {
                // RequestParams opens the file here and throws FileNotFoundException when it does
                // not exist, before anything is sent.
                params.put("pic", image);
            } catch (FileNotFoundException e) {
                // setEntityClass has not run yet for this call, so the error is built from the
                // callback's current class, BaseEntity unless set by an earlier call; no request
                // is made after the return.
                callback.onFailed(callback.createError(NETWORK_ERROR, "图片不存在"));
                return;
            }
        }
        post(context, "feedback/submit", params, BaseEntity.class, callback);
    }

    /**
     * The user's business course packs, each with its lessons.
     */
    public void getBizPackList(Context context, HttpCallback<BizPackListEntity> callback) {
        post(context, "biz/packs", new RequestParams(), BizPackListEntity.class, callback);
    }

    public void getBizUnitList(Context context, int packId, HttpCallback<BizUnitListEntity> callback) {
        post(context, "biz/units", new RequestParams("id", packId), BizUnitListEntity.class, callback);
    }

    /**
     * Logs in with a QQ (type 0), Weibo (2) or WeChat (3) account; one bound to no user answers 201.
     */
    public void thirdPartyLogin(Context context, String accessToken, int expiresIn, String refreshToken, String openId,
                                int type, HttpCallback<LoginEntity> callback) {
        // The token fields are passed through from the third-party SDK as given, with type naming
        // the provider as listed above.
        RequestParams params = new RequestParams("access_token", accessToken);
        params.put("expires_in", expiresIn);
        params.put("refresh_token", refreshToken);
        params.put("openid", openId);
        params.put("type", type);
        post(context, "user/third_login", params, LoginEntity.class, callback);
    }

    /**
     * Binds a third-party account to the user of the mobile (or e-mail) and password, and logs in.
     */
    public void bindAccount(Context context, String openId, String mobile, String password, HttpCallback<LoginEntity> callback) {
        RequestParams params = new RequestParams("openid", openId);
        params.put("mobile", mobile);
        params.put("password", password);
        post(context, "user/bind", params, LoginEntity.class, callback);
    }

    public void sendSmsCode(Context context, String mobile, SmsCodeType type, HttpCallback<BaseEntity> callback) {
        RequestParams params = new RequestParams("mobile", mobile);
        // The enum constant's name is what goes over the wire, so renaming a SmsCodeType constant
        // changes the value the server receives.
        params.put("type", type.name());
        post(context, "sms/send", params, BaseEntity.class, callback);
    }

    public void verifySmsCode(Context context, String mobile, SmsCodeType type, String code, HttpCallback<BaseEntity> callback) {
        RequestParams params = new RequestParams("mobile", mobile);
        params.put("type", type.name());
        params.put("code", code);
        // mobile and type must match the ones given to sendSmsCode for the code to be checked
        // against that send.
        post(context, "sms/verify", params, BaseEntity.class, callback);
    }

    public void register(Context context, String mobile, String password, String code, String recommendCode,
                         HttpCallback<BaseEntity> callback) {
        RequestParams params = new RequestParams("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        params.put("recommend_code", recommendCode);
        // recommendCode is sent as given.
        post(context, "user/register", params, BaseEntity.class, callback);
    }

    /**
     * Binds a third-party account to the user just registered, and logs in.
     */
    public void bindThirdLogin(Context context, String openId, String mobile, String password, HttpCallback<LoginEntity> callback) {
        // Same request as bindAccount: same path, same fields, answer parsed as LoginEntity.
        bindAccount(context, openId, mobile, password, callback);
    }

    public void getProfileData(Context context, HttpCallback<UpdateProfileDataEntity> callback) {
        post(context, "user/profile", new RequestParams(), UpdateProfileDataEntity.class, callback);
    }

    /**
     * The user's important message not read yet; none answers no data.
     */
    public void getImportantMessage(Context context, HttpCallback<MessageEntity> callback) {
        post(context, "message/important", new RequestParams(), MessageEntity.class, callback);
    }

    public void checkAppUpdate(Context context, HttpCallback<AppUpdateEntity> callback) {
        post(context, "app/update", new RequestParams(), AppUpdateEntity.class, callback);
    }

    public void getAdActivities(Context context, List<String> types, HttpCallback<AdActivityEntity> callback) {
        // The types are joined with commas, e.g. ["a", "b"] becomes "a,b"; an empty list sends an
        // empty string.
        post(context, "ad/list", new RequestParams("types", TextUtils.join(",", types)), AdActivityEntity.class, callback);
    }

    public void getAdActivitiesFromNav(Context context, int id, HttpCallback<AdActivityEntity> callback) {
        post(context, "ad/nav", new RequestParams("id", id), AdActivityEntity.class, callback);
    }

    /**
     * Tells the server the user's push client id on this device.
     */
    public void updateGeTuiClientId(Context context, String userId, String clientId, HttpCallback<BaseEntity> callback) {
        RequestParams params = new RequestParams("user_id", userId);
        params.put("client_id", clientId);
        // userId and clientId go out as given, under "user_id" and "client_id".
        post(context, "push/client", params, BaseEntity.class, callback);
    }

    public void getConfig(Context context, HttpCallback<ConfigEntity> callback) {
        post(context, "app/config", new RequestParams(), ConfigEntity.class, callback);
    }

    /**
     * Sends a zip of the app's logs.
     */
    public void uploadLog(Context context, File file, HttpCallback<BaseEntity> callback) {
        RequestParams params = new RequestParams();
        try {
            // As in submitFeedback, a missing file ends the call here with NETWORK_ERROR and no
            // request.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            callback.onFailed(callback.createError(NETWORK_ERROR, "文件不存在"));
            return;
        }
        post(context, "log/upload", params, BaseEntity.class, callback);
    }

    /**
     * The teacher's notes of a class (memoId) for the user.
     */
    public void getMemoReviewer(Context context, String userId, String memoId, HttpCallback<MemoReviewerEntity> callback) {
        RequestParams params = new RequestParams("user_id", userId);
        // The memo id goes out under "id", beside the user id.
        params.put("id", memoId);
        post(context, "class/memo", params, MemoReviewerEntity.class, callback);
    }

    /**
     * The questions of a low rating, each with its options.
     */
    public void getBadCommitItems(Context context, HttpCallback<BadCommitItem> callback) {
        post(context, "comment/bad_items", new RequestParams(), BadCommitItem.class, callback);
    }

    /**
     * Rates a class (-2 to 2) with a text, the options chosen for a low rating and pictures.
     */
    public void postComment(Context context, List<File> images, String classId, int level, String comment,
                            List<?> badValues, HttpCallback<BaseEntity> callback) {
        RequestParams params = new RequestParams("class_id", classId);
        params.put("level", level);
        params.put("comment", comment);
        if (badValues != null) {
            // Each value is joined by its toString with commas, e.g. [3, 5] becomes "3,5"; when
            // badValues is null the field is left out altogether.
            params.put("bad_values", TextUtils.join(",", badValues));
        }
        try {
            // images is read with no null check, so callers pass an empty list when there are
            // none; pictures go out as pic0, pic1 and so on in list order.
            for (int i = 0; i < images.size(); i++) {
                params.put("pic" + i, images.get(i));
            }
        } catch (FileNotFoundException e) {
            // One missing picture aborts the whole comment, text included; nothing is sent.
            callback.onFailed(callback.createError(NETWORK_ERROR, "图片不存在"));
            return;
        }
        post(context, "comment/post", params, BaseEntity.class, callback);
    }

    /**
     * Translates a text between English and Chinese.
     */
    public void translate(Context context, String text, HttpCallback<TranslateEntity> callback) {
        post(context, "translate", new RequestParams("q", text), TranslateEntity.class, callback);
    }

    /**
     * The teachers bound to the user.
     */
    public void getBoundTeachers(Context context, HttpCallback<MyBoundTeacherDetailEntity> callback) {
        post(context, "teacher/bound", new RequestParams(), MyBoundTeacherDetailEntity.class, callback);
    }

    public void addFavoriteTeacher(Context context, String teacherId, String userId, HttpCallback<BaseEntity> callback) {
        // The teacher's id goes out as "fav_id" beside the user's id.
        RequestParams params = new RequestParams("fav_id", teacherId);
        params.put("user_id", userId);
        post(context, "teacher/fav/add", params, BaseEntity.class, callback);
    }

    public void removeFavoriteTeachers(Context context, String userId, List<String> teacherIds, HttpCallback<BaseEntity> callback) {
        RequestParams params = new RequestParams("user_id", userId);
        // The ids are joined with commas, so one request removes several teachers at once.
        params.put("fav_ids", TextUtils.join(",", teacherIds));
        post(context, "teacher/fav/remove", params, BaseEntity.class, callback);
    }

    /**
     * Releases a bound weekly time slot.
     */
    public void cancelBindTime(Context context, String timeId, HttpCallback<BaseEntity> callback) {
        post(context, "teacher/unbind_time", new RequestParams("id", timeId), BaseEntity.class, callback);
    }

    public void getTextbookCollection(Context context, HttpCallback<MaterialEntity> callback) {
        // Both textbook calls parse into MaterialEntity and differ only in path.
        post(context, "textbook/collection", new RequestParams(), MaterialEntity.class, callback);
    }

    public void getMaterials(Context context, HttpCallback<MaterialEntity> callback) {
        post(context, "textbook/other", new RequestParams(), MaterialEntity.class, callback);
    }

    <T extends BaseEntity> void post(Context context, String path, RequestParams params,
                                             Class<? extends T> entityClass, final HttpCallback<T> callback) {
        // Cookie store and token are looked up with the application context; the caller's own
        // context still goes to client.post, where AsyncHttpClient ties the request to it for
        // cancelRequests.
        Context appContext = context.getApplicationContext();
        // Must come before the request so onSuccess parses into this call's class; one callback
        // object used for two calls in flight would parse both answers with the later class.
        callback.setEntityClass(entityClass);
        client.setCookieStore(CookieStore.getCookieStore(appContext));
        String token = UserProfileManger.getInstance(appContext).getToken();
        // Removing the header when there is no token keeps a token added by an earlier call from
        // going out after logout.
        if (TextUtils.isEmpty(token)) {
            client.removeHeader("token");
        } else {
            client.addHeader("token", token);
        }
        client.post(context, getApiRoot() + path, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any 2xx body lands here; whether the call worked is judged later by HttpCallback
                // from the parsed errorCode.
                callback.onSuccess(responseString);
            }

            // Other statuses pass through as the error code, e.g. an HTTP 500 reaches onFailed
            // with errorCode 500 and the same fixed message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // No answer at all (status 0) is the network error, code -1234.
                callback.onFailed(callback.createError(statusCode == 0 ? NETWORK_ERROR : statusCode, "网络错误"));
            }

            @Override
            public void onFinish() {
                // The client calls this after success and after failure alike, so the callback's
                // onFinish closes every request that began.
                callback.onFinish();
            }
        });
    }
}
