package com.tordezo.event;

/**
 * The right text button of a web page was tapped; url is the one its config names.
 */
public class RightCustomClickEvent {
    private final String url;

    public RightCustomClickEvent(String url) {
        this.url = url;
    }

    public String getSource() {
        return url;
    }
}
