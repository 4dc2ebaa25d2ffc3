package com.tordezo.teach.activity;

import android.content.Context;
import android.os.Bundle;

import com.tordezo.PlainScreenActivity;
import com.tordezo.teach.control.QSdkControl;

/**
 * The app's own classroom in its smallest form: it shows the class it was handed, enters the
 * class's room through QSdkControl and leaves it when it closes.
 */
public class TeachingActivityFT extends PlainScreenActivity {

    /**
     * @param isEva 1 for a business class, else 0
     */
    public static void start(Context context, String classId, int isEva) {
        context.startActivity(intent(context, TeachingActivityFT.class, "classId", classId, "isEva", isEva));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QSdkControl control = QSdkControl.getInstance();
        control.onCreate(this, getWindow().getDecorView());
        control.createAvUi(this, getWindow().getDecorView());
        control.createRoom(getIntent().getStringExtra("classId"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        QSdkControl.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        QSdkControl.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        QSdkControl.getInstance().onDestroy();
        super.onDestroy();
    }
}
