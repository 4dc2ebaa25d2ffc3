package com.tordezo.tool.widgets;

import com.tordezo.tool.entity.SoundFile;

import java.util.ArrayList;

/**
 * One booked class as a row of the course list shows it.
 */
public class ClassItem {
    public String id;
    public String lessId;
    public String teacherId;
    public String teacherName;
    public String teacherPic;
    public String txIdentifier;
    public String qq;
    public String skype;
    public String voiceUrl;
    public String beginTime;
    public String dateKey;
    public String tool;
    public String mid;
    public String cname;
    public String tname;
    public String mname;
    public int course;
    public String freeTry;
    public int classType;
    public String pdf;
    public String acoin;
    public String acoinFree;
    public String previewStatus;
    public String levelId;
    public String stype;
    public String useTool;
    public int isUnitTest;
    public String startTime;
    public ArrayList<SoundFile> soundFiles;
    public String timeText;
    public int dateIndex;

    // What the row reads; FutureClassListFragment fills these from the fields above.
    public String classId;
    public String teacherAvatar;
    public String courseTime;
    public String bookName;
    public String sectionName;
    public String teachMethod;
    public String pdfUrl;
    public String prepareStatus;
    public String materialType;
    public String level;
    public int circleId;
    public int dateType;
    /** getBookedClasses sends no preview type: every class takes the default preview (-1). */
    public int previewType = -1;
    public String previewText;
}
