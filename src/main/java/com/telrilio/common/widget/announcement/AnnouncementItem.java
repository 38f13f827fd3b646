/*
 * Contract for anything an announcement view can list: it only has to supply a title string.
 */
package com.telrilio.common.widget.announcement;

/**
 * One line an announcement view shows.
 */
public interface AnnouncementItem {

    String getTitle();
}
