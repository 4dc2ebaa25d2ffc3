package com.tordezo.teach.control;

import android.content.Context;

import com.tordezo.tool.userdeta.UserProfileManger;

/**
 * Signs the logged-in user in to the IM and AV services when a class screen opens, unless that is
 * done already. The account numbers are placeholders: the IM and AV services are stand-ins.
 */
class AvStartupHelper {
    private static final String ACCOUNT_TYPE = "1";
    private static final String APP_ID_AT_3RD = "1";
    private static final String SDK_APP_ID = "1";
    private final Context context;

    AvStartupHelper(Context context) {
        this.context = context;
    }

    void start() {
        QSdkControl control = QSdkControl.getInstance();
        if (control.isContextStarted()) {
            return;
        }
        UserProfileManger user = UserProfileManger.getInstance(context);
        control.startQSdkControl(context, ACCOUNT_TYPE, APP_ID_AT_3RD, user.getIdentifier(), user.getToken(), SDK_APP_ID);
    }
}
