/*
 * Singleton that logs a user in to the Tencent IM SDK, then creates and starts an AV context, and
 * manages the room and remote video views on top of it. startQSdkControl builds the
 * AVContext.Config and calls loginToTIM. Both outcomes of that login go to initAVContext, which
 * either starts the context or reports failure. Either way startCallback sets contextStarted and
 * posts EventAvLogin. logout reverses this: it stops the context, and stopCallback then runs
 * logoutTim, which logs out of IM and destroys the context. onCreate must run before the camera
 * and room methods, and the lifecycle methods do nothing until a context exists.
 */
package com.tordezo.teach.control;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.tordezo.teach.entity.RoomMember;
import com.tordezo.teach.event.EventAvLogin;
import com.tordezo.teach.event.EventForceOffline;
import com.tordezo.teach.event.EventNetworkChange;
import com.tordezo.teach.protocol.TimProtocol;
import com.tordezo.tool.R;
import com.tordezo.util.LogUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoom;
import com.tencent.av.sdk.AVRoomMulti;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class QSdkControl {

    public static final String CLASS_NAME = QSdkControl.class
            .getName();

    public static final String LOG_TAG = CLASS_NAME + "_imsdk_av_flow";

    /**
     * Created eagerly and reached only through getInstance, since the constructor is private.
     */
    private static QSdkControl instance = new QSdkControl();

    private ChatRoomHelper chatRoomHelper;

    private RoomListHelper roomListHelper = null;

    private AVContext avContext;

    private AVContext.Config avConfig;

    private TimProtocol timProtocol;

    /**
     * Set true only when the start callback reports 0; cleared on failure, on force-offline and in
     * logoutTim.
     */
    private boolean contextStarted = false;

    /**
     * createRoom sets creatingRoom only after parsing and the helper call succeed, and closeRoom
     * sets noRoom; within this class only setRoomStatus can move it to runningRoom.
     */
    private RoomStatus roomStatus = RoomStatus.noRoom;

    private AVUIControl avUiControl = null;

    private CameraHelper cameraHelper;

    private boolean videoEnabled;

    private OnForceOfflineListener forceOfflineListener;

    /**
     * View type codes passed to AVUIControl.setViewVideoEnabled: local is 0, remote is 1.
     */
    public static final int LOCAL_VIEW_TYPE = 0;

    public static final int REMOTE_VIEW_TYPE = 1;

    public static final int SCREEN_VIEW_TYPE = 2;

    public boolean isContextStarted() {
        return contextStarted;
    }

    public static QSdkControl getInstance() {
        return instance;
    }

    public enum RoomStatus {
        noRoom, creatingRoom, runningRoom
    }

    /**
     * Returns null while no AV context exists, for example before login succeeds or after
     * logoutTim.
     */
    AVRoom getRoom() {
        if (null != avContext) {
            return avContext.getRoom();
        }
        return null;
    }

    /**
     * Result 0 marks the context started; any other value, including the 1 that initAVContext
     * passes after a failed IM login, marks it not started. EventAvLogin is posted in both cases.
     * A replacement set through setStartContextCallback does not update contextStarted unless it
     * does so itself.
     */
    private AVContext.StartContextCompleteCallback startCallback = new AVContext.StartContextCompleteCallback() {
        @Override
        public void OnComplete(int result) {
            LogUtil.info(LOG_TAG, "StartContextComplete  result=" + result);
            if (0 == result) {
                contextStarted = true;
            } else {
                contextStarted = false;
            }
            EventBus.getDefault().post(new EventAvLogin(contextStarted));
        }
    };

    /**
     * IM logout and context destruction wait until the AV context has finished stopping, so the
     * context is never destroyed mid-stop by logout.
     */
    private AVContext.StopContextCompleteCallback stopCallback = new AVContext.StopContextCompleteCallback() {
        @Override
        public void OnComplete() {
            logoutTim();
        }
    };

    /**
     * Null until startQSdkControl runs initContext; the toast in requestRemoteView checks for
     * this.
     */
    private Context appContext;

    /**
     * Holds identifiers whose view request completed with result 0; requestRemoteView refuses
     * duplicates, and logout clears the list.
     */
    private ArrayList<String> remoteViewIds = new ArrayList<>();

    /**
     * Stays empty until initAVContext succeeds and copies the configured identifier; logout resets
     * it.
     */
    private String identifier = "";

    private int roomId = 0;

    private QSdkControl() {

    }

    public void setLocalView(View view) {
        if (null != avUiControl)
            avUiControl.setLocalView(view);
    }

    public ArrayList<RoomMember> getRoomMembers() {
        return null == roomListHelper ? null : roomListHelper.getMembers();
    }

    /**
     * Requires onCreate to have run, because cameraHelper is assigned only there.
     */
    public boolean isCameraOn() {
        return cameraHelper.isCameraOn();
    }

    public void setCameraEnabled(boolean isOn) {
        LogUtil.info(LOG_TAG, "setCameraStatus: " + isOn);
        cameraHelper.setCameraEnabled(isOn);
    }

    public int toggleCamera() {
        LogUtil.info(LOG_TAG, "toggleEnableCamera");
        return cameraHelper.toggleCamera();
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public CameraHelper getCameraHelper() {
        return cameraHelper;
    }

    public RoomStatus getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(RoomStatus room) {
        this.roomStatus = room;
    }

    public void setForceOfflineListener(OnForceOfflineListener forceOfflineListener) {
        this.forceOfflineListener = forceOfflineListener;
    }

    public interface OnForceOfflineListener {
        public void onForceOffline();
    }

    /**
     * Builds the chat, room-list and camera helpers and starts the startup helper; createRoom,
     * getRoomMembers and the camera methods rely on these.
     */
    public void onCreate(Context context, View view) {
        LogUtil.info(LOG_TAG, "onCreate");
        chatRoomHelper = new ChatRoomHelper(context);
        roomListHelper = new RoomListHelper(context);
        cameraHelper = new CameraHelper(context);
        cameraHelper.init();
        avStartupHelper = new AvStartupHelper(context);
        avStartupHelper.start();

    }

    /**
     * Only the first call creates the UI control; later calls keep the existing one, even with a
     * different view, until onDestroy or logout clears it.
     */
    public void createAvUi(Context context, View view) {
        if (null == avUiControl) {
            avUiControl = new AVUIControl(context, view);
        }
    }

    public AVContext.Config getConfig() {
        return avConfig;
    }

    public AVUIControl getAvUiControl() {
        return avUiControl;
    }

    /**
     * Resumes the context before the UI control; this does nothing until a context exists.
     */
    public void onResume() {
        if (null == avContext) {
            return;
        }

        LogUtil.info("QSdkControl", "onResume");
        avContext.onResume();
        if (null != avUiControl) {
            avUiControl.onResume();
        }
    }

    private AvStartupHelper avStartupHelper;

    public void onPause() {
        if (null == avContext) {
            return;
        }
        LogUtil.info("QSdkControl", "onPause");
        avContext.onPause();
        if (null != avUiControl) {
            avUiControl.onPause();
        }
    }

    /**
     * The guard matters because closeRoom dereferences avContext. The method exits the room and
     * destroys the UI, but it leaves the context running and IM logged in.
     */
    public void onDestroy() {
        if (null == avContext) {
            return;
        }
        LogUtil.info("QSdkControl", "onDestroy");
        closeRoom();
        if (null != avUiControl) {
            avUiControl.onDestroy();
            avUiControl = null;
        }
    }

    /**
     * A string like "1234" becomes roomId 1234 and the status becomes creatingRoom. If
     * roomListHelper.createRoom throws instead, the exception is logged, the status stays
     * unchanged, but this.roomId already holds the new number.
     */
    public void createRoom(String roomId) {
        LogUtil.info(LOG_TAG, "start createRoom:" + roomId + "|avContext:" + avContext);
        try {
            // If parsing fails, the room is not created and the status stays as it was.
            this.roomId = Integer.parseInt(roomId);
            roomListHelper.createRoom(this.roomId);
        } catch (Exception ex) {
            LogUtil.error(LOG_TAG, "createRoom(String roomId) roomId=" + roomId
                    + ",error:" + ex.getMessage());
            return;
        }
        roomStatus = RoomStatus.creatingRoom;
    }

    /**
     * Remote views are cancelled before exitRoom because cancelRemoteView looks up endpoints
     * through the current room. Requires a non-null avContext.
     */
    public void closeRoom() {
        LogUtil.info(LOG_TAG, "closeRoom");
        roomStatus = RoomStatus.noRoom;
        avContext.setHolder(null);
        cancelAllRemoteViews();
        avContext.exitRoom();
    }

    /**
     * Requires createAvUi to have run; unlike setRemoteHasVideo there is no null check.
     */
    public void setPreviewId(String identifier) {
        avUiControl.setPreviewId(identifier);
    }

    public void setLocalHasVideo(boolean hasVideo, String identifier) {
        LogUtil.info(LOG_TAG, "setLocalHasVideo:" + hasVideo
                + "|" + identifier);

        this.avUiControl.setLocalHasVideo(hasVideo, false, identifier);
    }

    public void setLocalVideoEnabled(boolean enabled) {
        setVideoEnabledForView(LOCAL_VIEW_TYPE, enabled);
    }

    public void setRemoteVideoEnabled(boolean enabled) {
        setVideoEnabledForView(REMOTE_VIEW_TYPE, enabled);
    }

    /**
     * Shared by the local and remote setters; needs an existing UI control.
     */
    private void setVideoEnabledForView(int viewType, boolean enabled) {
        this.avUiControl.setViewVideoEnabled(viewType, enabled);
    }

    public void setRemoteHasVideo(boolean hasVideo, String identifier) {
        LogUtil.info(LOG_TAG, "remoteVideo__setRemoteHasVideo:" + hasVideo + "|"
                + identifier);
        if (null != this.avUiControl) {
            this.avUiControl.setRemoteHasVideo(hasVideo, identifier);
        }
    }

    public void resetAvUi() {
        if (null != this.avUiControl) {
            this.avUiControl.resetViews();
        }
    }

    /**
     * Records the identifier as the current endpoint and updates the UI flag before the request or
     * cancel, so both happen even if the SDK call then fails. After cancelAllRemoteViews,
     * avEndpointId holds the last identifier it cancelled.
     */
    public void requestAvEndpointView(String identifier, boolean show) {
        LogUtil.info(LOG_TAG, "requestAvEndpointView=" + identifier
                + "，isOpen=" + show);
        this.avEndpointId = identifier;
        setRemoteHasVideo(show, identifier);
        if (show) {
            requestRemoteView(identifier);
        } else {
            cancelRemoteView(identifier);
        }
    }

    private String avEndpointId = "";

    public String getAvEndpointId() {
        return avEndpointId;
    }

    public void cancelAllRemoteViews() {
        // iterate over a copy: cancelling a view removes it from remoteViewIds
        for (String identifier : new ArrayList<>(remoteViewIds)) {
            requestAvEndpointView(identifier, false);
        }
    }

    /**
     * Keeps the application context, which outlives the context the caller passed in.
     */
    private void initContext(Context context) {
        LogUtil.info("QSdkControl", "initQSdkControl");
        appContext = context.getApplicationContext();
    }

    public void setStartContextCallback(AVContext.StartContextCompleteCallback cb) {
        startCallback = cb;
    }

    /**
     * The sdkAppId string must be numeric: a value like "abc" makes Integer.parseInt throw to the
     * caller before IM login starts. The user signature is masked in the log and is used only for
     * the IM login.
     */
    public void startQSdkControl(Context context, String accountType,
                                 String appIdAt3rd, String identifier, String usersig,
                                 String sdkAppId) {

        LogUtil.info("QSdkControl", "startQSdkControl-->accountType:"
                + accountType + ",appIdAt3rd:" + appIdAt3rd
                + ",identifier:" + identifier + ",usersig:***"
                + ",sdkAppId:" + sdkAppId);
        initContext(context);
        avConfig = new AVContext.Config();
        avConfig.account_type = accountType;
        avConfig.app_id_at3rd = appIdAt3rd;
        avConfig.identifier = identifier;
        avConfig.sdk_app_id = Integer.parseInt(sdkAppId);
        loginToTIM(usersig);
    }

    /**
     * stopContext is asynchronous, so IM logout and context destruction happen later in
     * stopCallback. With no context, IM is not logged out here. The UI, identifier, roomId and
     * view list are cleared immediately, but roomStatus is left as it was.
     */
    public void logout() {
        LogUtil.info(LOG_TAG, "logout:closeContext");
        if (null != avContext) {
            avContext.stopContext(stopCallback);
        }
        if (null != avUiControl) {
            avUiControl.onDestroy();
        }
        avUiControl = null;

        identifier = "";
        roomId = 0;
        if (null != remoteViewIds)
            remoteViewIds.clear();
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Widens the int roomId; 0 means no room has been parsed since start or the last logout.
     */
    public long getRoomId() {
        return roomId;
    }

    /**
     * Logs an error when the context is missing but still returns null, so callers must check.
     */
    public AVContext getAvContext() {
        LogUtil.debug(LOG_TAG, "getAvContext");
        if (null == avContext) {
            LogUtil.error(LOG_TAG, "getAvContext  but avContext == null ");
        }
        return avContext;
    }

    public void setRotation(int rotation) {
        if (null != avUiControl) {
            avUiControl.setRotation(rotation);
        }
    }

    /**
     * Bails out with only a log when the identifier, context, room or endpoint is missing, or when
     * the id is already recorded. The id is recorded only in the success callback, so a second
     * call made while a request is pending is not rejected.
     */
    private void requestRemoteView(String identifier) {
        LogUtil.info(LOG_TAG, "requestRemoteView  identifier=" + identifier);
        if (null == identifier || null == avContext) {
            LogUtil.error(LOG_TAG, "requestRemoteView error: identifier == null or avContext==null");
            return;
        }
        if (remoteViewIds.contains(identifier)) {
            LogUtil.error(LOG_TAG, "requestRemoteView error: avEndpointView already contains the identifier");
            return;
        }
        AVRoomMulti roomMulti = (AVRoomMulti) avContext.getRoom();
        if (null == roomMulti) {
            LogUtil.error(LOG_TAG, "requestRemoteView error: room == null");
            return;
        }
        AVEndpoint endpoint = roomMulti.getEndpointById(identifier);
        if (null == endpoint) {
            LogUtil.error(LOG_TAG, "requestAvEndpointView  error: avEndpoint == null");
            return;
        }
        // 申请对应用户的视频画面
        AVEndpoint.View view = new AVEndpoint.View();
        view.videoSrcType = 1;

        LogUtil.info(LOG_TAG, " endpoint.requestView ");
        endpoint.requestView(view, new AVEndpoint.RequestViewCompleteCallback() {

            @Override
            protected void OnComplete(String identifier, int result) {
                super.OnComplete(identifier, result);
                LogUtil.info(LOG_TAG, "requestRemoteView:" + result + "|id:"
                        + identifier);
                if (0 == result) {
                    remoteViewIds.add(identifier);
                } else {
                    // The failure toast is skipped when startQSdkControl has not supplied an
                    // application context.
                    if (null != appContext) {
                        Toast.makeText(
                                appContext,
                                R.string.request_opposite_video_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }

    /**
     * Only ids recorded by a successful request are cancelled. The id is removed right after
     * cancelView is issued, without waiting for its result code. If the room or endpoint is
     * missing, the id stays in the list. Expects a non-null avContext.
     */
    private void cancelRemoteView(String identifier) {
        LogUtil.info(LOG_TAG, "cancelRemoteView identifier=" + identifier);
        // 如果avEndpointView中没有identifier，返回
        if (!remoteViewIds.contains(identifier)) {
            LogUtil.error(LOG_TAG, "cancelRemoteView error: avEndpointView don't have the identifier ->"
                    + identifier);
            return;
        }
        AVRoomMulti roomMulti = (AVRoomMulti) avContext.getRoom();
        if (null == roomMulti) {
            LogUtil.error(LOG_TAG, "cancelRemoteView  roomMulti==null ");
            return;
        }
        AVEndpoint endpoint = roomMulti.getEndpointById(identifier);
        if (null == endpoint) {
            LogUtil.error(LOG_TAG, "cancelRemoteView  error: avEndpoint == null");
            return;
        }
        // The source type 1 matches the videoSrcType used when the view was requested.
        endpoint.cancelView(1,
                new AVEndpoint.CancelViewCompleteCallback() {

                    @Override
                    protected void OnComplete(String identifier, int result) {
                        LogUtil.info(LOG_TAG, "AVEndpoint.CancelViewCompleteCallback  msg="
                                + identifier + ",code=" + result);
                        super.OnComplete(identifier, result);
                    }

                });
        remoteViewIds.remove(identifier);
    }
    public TimProtocol getTimProtocol() {
        return timProtocol;
    }

    /**
     * Needs appContext and avConfig, which startQSdkControl sets before calling this. Any protocol
     * registered by an earlier login is unregistered first, so a repeated start does not leave the
     * old registration in place.
     */
    private void loginToTIM(String usersig) {
        LogUtil.info(LOG_TAG, "loginToTIM");
        TIMUser user = new TIMUser();
        TIMManager.getInstance().disableCrashReport();
        TIMManager.getInstance().init(appContext);
        if (null != timProtocol) {
            timProtocol.unregister(TIMManager.getInstance());
            timProtocol = null;
        }
        timProtocol = TimProtocol.getInstance();
        timProtocol.register(TIMManager.getInstance());
        user.setAccountType(avConfig.account_type);
        user.setAppIdAt3rd(avConfig.app_id_at3rd);
        user.setIdentifier(avConfig.identifier);
        // On force-offline, exactly one of the registered listener and an EventForceOffline post
        // is notified; the listener takes precedence. Then logout tears everything down.
        TIMManager.getInstance().setUserStatusListener(
                new TIMUserStatusListener() {

                    // 被踢下线
                    @Override
                    public void onForceOffline() {
                        LogUtil.info(CLASS_NAME, "onForceOffline");
                        contextStarted = false;
                        if (null != forceOfflineListener) {
                            forceOfflineListener.onForceOffline();
                        } else {
                            EventBus.getDefault().post(
                                    new EventForceOffline());
                        }
                        logout();
                    }

                });

        // Connection changes are forwarded as EventNetworkChange with yes or no; the disconnect
        // code and message are only logged.
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                LogUtil.info(LOG_TAG, "onConnected");
                EventBus.getDefault().post(
                        new EventNetworkChange(EventNetworkChange.NetworkLink.yes));

            }

            @Override
            public void onDisconnected(int i, String s) {
                LogUtil.info(LOG_TAG, "onDisconnected,i:" + i + ",s:" + s);
                EventBus.getDefault().post(
                        new EventNetworkChange(EventNetworkChange.NetworkLink.no));
            }
        });

        // Both outcomes go to initAVContext, so the start callback reports a result whether or not
        // login succeeds.
        TIMManager.getInstance().login(avConfig.sdk_app_id, user, usersig,
                new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtil.info(LOG_TAG, "loginToTIM:onError:" + i + "|" + s);
                        initAVContext(false);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.info(LOG_TAG, "loginToTIM:onSuccess");
                        initAVContext(true);
                    }
                });
    }

    /**
     * On failure no context is created; startCallback is invoked directly with 1 so subscribers
     * still receive EventAvLogin(false).
     */
    private void initAVContext(boolean success) {
        LogUtil.info(LOG_TAG, "initAVContext:" + success);
        if (success) {
            avContext = AVContext.createContext(avConfig);
            identifier = avConfig.identifier;
            avContext.startContext(appContext, startCallback);
        } else {
            startCallback.OnComplete(1);
        }
    }

    /**
     * Runs only from stopCallback, after the stop completes; afterwards getRoom returns null and
     * the lifecycle methods return early.
     */
    private void logoutTim() {
        LogUtil.info("QSdkControl", "logout:TIMManager");
        if (null != timProtocol) {
            timProtocol.unregister(TIMManager.getInstance());
            timProtocol = null;
        }
        TIMManager.getInstance().logout();
        avContext.onDestroy();
        avContext = null;
        contextStarted = false;
    }
}
