/*
 * Holds the timeline of one class session for student and teacher, and persists itself after each
 * setter. Each setX stores its value, then save() recomputes durationBothTeacherStudentIn from the
 * teacher check-in and the end times and passes the whole object to PrefsUtil.saveObject under
 * CLASSRECORDING. The fields are public, so assigning them directly skips both the recomputation
 * and the persisting until the next setter runs. Appending to the connect or disconnect lists
 * through their getters also skips them. The constructor only records classId and does not save.
 */
package com.tordezo.http.entity;

import com.tordezo.util.PrefsUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *   用于记录一堂课的流程 并且保存到本地做为Json文件
 */

public class ClassRecordEntity implements Serializable {

    /**
     * Every instance saves under this same key, whatever its classId.
     */
    public static final String CLASSRECORDING = "classrecord";
    //课程ID
    public String classId;
    //学生UI显示在线 的时间。
    public long timeStuCheckInUI;
    //学生im登录成功 并且加入im默认教室。 此时学生真正在线
    public long timeStuCheckInGroup;
    //老师进班的时间
    public long timeTeaCheckIn;
    // 学生或者老师正常退出时间
    public long timeStuQuit;
    public long timeTeaQuit;
    //老师在线时学生上线的时间
    public ArrayList<Long> timeStuonConnected = new ArrayList<>();
    public ArrayList<Long> timeStuDisConnected = new ArrayList<>();
    //学生crash的时间
    public long timeStuCrash ;
    /*
     学生在课程中发生crash的情况下才用, 记录的是最后一次通讯Ack上课的时间。
     此刻表示学生认为课真正结束的时间。
     */
    public long timeLastAlive;
    //根据以上字段计算，用于计算 teacher student 都进班时候的时长
    public long durationBothTeacherStudentIn;

    public long getDurationBothTeacherStudentIn() {
        return durationBothTeacherStudentIn;
    }

    /**
     * The value is stored, but save() recomputes the field at once. It survives only while
     * timeTeaCheckIn is 0, or while timeTeaQuit, timeStuQuit, timeStuCrash and timeLastAlive are
     * all 0.
     */
    public void setDurationBothTeacherStudentIn(long durationBothTeacherStudentIn) {
        this.durationBothTeacherStudentIn = durationBothTeacherStudentIn;
        save();
    }


    public long getTimeStuCheckInGroup() {
        return timeStuCheckInGroup;
    }

    public void setTimeStuCheckInGroup(long timeStuCheckInGroup) {
        this.timeStuCheckInGroup = timeStuCheckInGroup;
        save();
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
        save();
    }

    public ClassRecordEntity(String classId) {
        this.classId = classId;
    }

    public long getTimeStuCheckInUI() {
        return timeStuCheckInUI;
    }

    public void setTimeStuCheckInUI(long timeStuCheckInUI) {
        this.timeStuCheckInUI = timeStuCheckInUI;
        save();
    }

    public long getTimeTeaCheckIn() {
        return timeTeaCheckIn;
    }

    public void setTimeTeaCheckIn(long timeTeaCheckIn) {
        this.timeTeaCheckIn = timeTeaCheckIn;
        save();
    }

    public long getTimeStuQuit() {
        return timeStuQuit;
    }

    public void setTimeStuQuit(long timeStuQuit) {
        this.timeStuQuit = timeStuQuit;
        save();
    }


    public long getTimeTeaQuit() {
        return timeTeaQuit;
    }


    public void setTimeTeaQuit(long timeTeaQuit) {
        this.timeTeaQuit = timeTeaQuit;
        save();
    }

    public ArrayList<Long> getTimeStuonConnected() {
        return timeStuonConnected;
    }

    public void setTimeStuonConnected(ArrayList<Long> timeStuonConnected) {
        this.timeStuonConnected = timeStuonConnected;
        save();
    }

    public ArrayList<Long> getTimeStuDisConnected() {
        return timeStuDisConnected;
    }

    public void setTimeStuDisConnected(ArrayList<Long> timeStuDisConnected) {
        this.timeStuDisConnected = timeStuDisConnected;
        save();
    }

    public long getTimeStuCrash() {
        return timeStuCrash;
    }

    public void setTimeStuCrash(long timeStuCrash) {
        this.timeStuCrash = timeStuCrash;
        save();
    }

    public long getTimeLastAlive() {
        return timeLastAlive;
    }

    public void setTimeLastAlive(long timeLastAlive) {
        this.timeLastAlive = timeLastAlive;
        save();
    }



    @Override
    public String toString() {
        return "ClassRecordEntity{" +
                "classId='" + classId + '\'' +
                ", timeStuCheckInUI=" + timeStuCheckInUI +
                ", timeStuCheckInGroup=" + timeStuCheckInGroup +
                ", timeTeaCheckIn=" + timeTeaCheckIn +
                ", timeStuQuit=" + timeStuQuit +
                ", timeTeaQuit=" + timeTeaQuit +
                ", timeStuonConnected=" + timeStuonConnected +
                ", timeStuDisConnected=" + timeStuDisConnected +
                ", timeStuCrash=" + timeStuCrash +
                ", timeLastAlive=" + timeLastAlive +
                ", durationBothTeacherStudentIn=" + durationBothTeacherStudentIn +
                '}';
    }

    /**
     * The recalculation runs before the write, so the stored copy carries a duration that matches
     * the value just set.
     */
    private void save(){
        calculateDurationTime();
        PrefsUtil.saveObject(CLASSRECORDING, this);
    }

    /**
     * 根据设置的值 计算老师和学生均在教室的时间
      */

    public void calculateDurationTime(){
        // Without a teacher check-in there is no start point, so the duration keeps whatever value
        // it had.
        if(timeTeaCheckIn == 0){
            return;
        }

        // The end point is the first nonzero value among teacher quit, student quit, student crash
        // and last alive, in that order. For example, check-in 1000, teacher quit 0, student quit
        // 5000 and crash 4000 give 5000 - 1000 = 4000. If all four are 0, the duration is left
        // unchanged.
        if(timeTeaQuit != 0){
            durationBothTeacherStudentIn = timeTeaQuit - timeTeaCheckIn;
        }else if(timeStuQuit != 0){
            durationBothTeacherStudentIn = timeStuQuit - timeTeaCheckIn;
        }else if(timeStuCrash != 0){
            durationBothTeacherStudentIn = timeStuCrash - timeTeaCheckIn;
        }else if(timeLastAlive != 0){
            durationBothTeacherStudentIn = timeLastAlive - timeTeaCheckIn;
        }

    }
}
