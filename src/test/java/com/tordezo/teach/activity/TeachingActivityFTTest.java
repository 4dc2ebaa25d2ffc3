/*
 * Drives the classroom activity through Robolectric against the test backend. After a login, an
 * intent carrying the class id starts the activity. The test then checks the shared QSdkControl
 * singleton for a started context, the user identifier, a running room with that number, and the
 * id shown on screen. Tearing the activity down must leave the control with no room.
 */
package com.tordezo.teach.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tordezo.BackendTest;
import com.tordezo.teach.control.QSdkControl;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeachingActivityFTTest extends BackendTest {

    @Test
    public void entersTheClassRoomAndLeavesItOnExit() throws Exception {
        login("13800000001", "tordezo123");
        Intent intent = new Intent().putExtra("classId", "5001").putExtra("isEva", 0);
        ActivityController<TeachingActivityFT> controller = Robolectric.buildActivity(TeachingActivityFT.class, intent).setup();
        QSdkControl control = QSdkControl.getInstance();
        // Runs the tasks queued on the main looper; the room checks below depend on that work
        // having happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(control.isContextStarted());
        assertEquals("1001", control.getIdentifier());
        assertEquals(QSdkControl.RoomStatus.runningRoom, control.getRoomStatus());
        assertEquals(5001, control.getRoomId());
        assertTrue(((TextView) controller.get().findViewById(R.id.text_values)).getText().toString().contains("classId: 5001"));

        // Taking the activity through pause, stop and destroy is what has to make the control
        // leave the room and clear the context's room.
        controller.pause().stop().destroy();
        assertEquals(QSdkControl.RoomStatus.noRoom, control.getRoomStatus());
        assertNull(control.getAvContext().getRoom());
    }
}
