/*
 * A single item for the announcement widget. type holds one of the Key values, and getTitle, which
 * the widget interface requires, returns content rather than title.
 */
package com.telrilio.noah.entries;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.common.widget.announcement.AnnouncementItem;

public class Announcement implements AnnouncementItem {

    public int type;
    public String title;
    public String content;

    public boolean clickable;
    public String url;


    /**
     * Kept out of JSON in both directions, so only the title field maps to the title key.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getTitle() {
        return content;
    }

    @Override
    public String toString() {
        return "Announcement{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", clickable=" + clickable +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Values for type. HomeNotifyContainer sets TYPE_NOTIFY for notices and TYPE_AUDIT for audit
     * texts.
     */
    public static final class Key {
        public final static int TYPE_NOTIFY = 1;
        public final static int TYPE_AUDIT = 2;
    }
}
