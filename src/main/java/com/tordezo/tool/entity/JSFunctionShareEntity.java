/*
 * Carries the share details of a page's "shareUrl" call in shareEntity; Data holds a share's
 * title, content, url and image text.
 */
package com.tordezo.tool.entity;

import com.tordezo.http.entity.ShareEntity;

/**
 * A web page's "shareUrl" call.
 */
public class JSFunctionShareEntity extends JSFunctionEntity {
    public ShareEntity shareEntity;

    public static class Data {
        public String title;
        public String content;
        public String url;
        public String image;
    }
}
