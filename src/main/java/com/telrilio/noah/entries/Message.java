/*
 * Holds one message record parsed from JSON, with its display text, target page, pop-up data and
 * read state.
 */
package com.telrilio.noah.entries;

public class Message {

    /**
     * Values for `readType`: 0 means unread and 1 means read.
     */
    public static final class Key {
        public static final int UN_READ = 0;
        public static final int READED = 1;
    }

    public String messageId;
    public String messageType;
    public String title;
    public String content;
    public String pageTitle;
    public String pageUrl;
    public String userPopUpStatus;
    public String userPopUpId;
    public String actionTypeKey;
    public String actionTypeValue;
    public String isClick;
    public String bizType;
    public String pushTime;
    /**
     * Compared with Key.UN_READ or Key.READED.
     */
    public int readType;

}
