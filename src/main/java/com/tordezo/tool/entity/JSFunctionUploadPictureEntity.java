package com.tordezo.tool.entity;

/**
 * A web page's "photograph" call: pick a picture, cropped when cutPic is 1.
 */
public class JSFunctionUploadPictureEntity extends JSFunctionEntity {
    public Data data;

    public static class Data {
        public int cutPic;
        public int aspectX;
        public int aspectY;
        public int outputX;
        public int outputY;
    }
}
