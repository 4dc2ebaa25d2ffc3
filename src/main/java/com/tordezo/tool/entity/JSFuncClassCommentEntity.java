package com.tordezo.tool.entity;

/**
 * A web page's "comment" call: status 1 when the class comment was sent.
 */
public class JSFuncClassCommentEntity extends JSFunctionEntity {
    public Data data;

    public static class Data {
        public int status;
    }
}
