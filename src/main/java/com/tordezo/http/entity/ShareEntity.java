package com.tordezo.http.entity;

import java.io.Serializable;

/**
 * What a share sends: a title, a text, a link and a picture URL.
 */
public class ShareEntity implements Serializable {
    public String title;
    public String content;
    public String url;
    public String image;

    @Override
    public String toString() {
        return "ShareEntity{title='" + title + "', content='" + content + "', url='" + url + "', image='" + image + "'}";
    }
}
