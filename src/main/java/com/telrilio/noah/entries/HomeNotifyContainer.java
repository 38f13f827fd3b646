/*
 * Merges home-screen notices and audit messages into one announcement list. JSON fills notifyInfo
 * and auditInfo. getNotifyList and getAuditList turn missing parts into empty lists, and
 * getAuditList also joins audit texts two per entry. getAnnouncementList builds Announcement items
 * from both results. The helper getters are marked out of JSON, so they add no keys when the
 * object is serialized or parsed.
 */
package com.telrilio.noah.entries;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.common.ui.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeNotifyContainer {

    public NotifyInfo notifyInfo;
    /**
     * 审核信息
     */
    public AuditInfo auditInfo;

    public static class NotifyInfo {
        public List<NotifyBody> contentList;
    }

    public static class AuditInfo {
        public int num;
        public List<String> contentList;
    }

    @JSONField(deserialize = false, serialize = false)
    private List<NotifyBody> getNotifyList() {
        if (notifyInfo != null && notifyInfo.contentList != null) {
            return notifyInfo.contentList;
        } else {
            return new ArrayList<>();
        }
    }

    @JSONField(deserialize = false, serialize = false)
    private List<String> getAuditList() {
        if (auditInfo != null && auditInfo.contentList != null) {
            List<String> newAuditList = new ArrayList<>();
            List<String> list = auditInfo.contentList;

            // Joins the entries in pairs; an odd last entry is added alone
            Iterator<String> iterator = list.iterator();
            String content = "";
            // An index of 1 means the next entry starts a pair, and 2 means one entry is pending.
            // For a, b, c the result is a joined with b through StringUtils.join and a newline,
            // then c alone. An empty list gives an empty result.
            int index = 1;
            while (iterator.hasNext()) {
                String s = iterator.next();
                if (index != 1) {
                    content = StringUtils.join(content, "\n", s);
                    newAuditList.add(content);
                    index = 1;
                } else {
                    content = s;
                    index = 2;
                }
            }
            if (index == 2) {
                newAuditList.add(content);
            }
            return newAuditList;
        } else {
            return new ArrayList<>();
        }
    }

    public static class NotifyBody {
        public String content;
        public String title;
        public int isClick;
        public String url;

        @JSONField(serialize = false, deserialize = false)
        public String getContent() {
            return content;
        }

        @JSONField(deserialize = false, serialize = false)
        public String getTitle() {
            return title;
        }
    }

    @JSONField(deserialize = false, serialize = false)
    public List<Announcement> getAnnouncementList() {
        List<String> audits = getAuditList();
        List<NotifyBody> notifies = getNotifyList();
        List<Announcement> announcements = new ArrayList<>();
        // With no audits, each notice becomes a notice item, in order.
        if (audits.isEmpty()) {
            // 都是通知的
            for (NotifyBody body : notifies) {
                Announcement announcement = new Announcement();
                announcement.type = Announcement.Key.TYPE_NOTIFY;
                // An item is clickable only when isClick is exactly 1.
                announcement.clickable = body.isClick == 1;
                announcement.title = body.getTitle();
                announcement.content = body.getContent();
                announcement.url = body.url;
                announcements.add(announcement);
            }
        } else {
            if (notifies.isEmpty()) {
                // 都是审核信息
                for (String audit : audits) {
                    Announcement announcement = new Announcement();
                    // Audit items carry content only. title stays null, which getTitle does not
                    // read.
                    announcement.clickable = false;
                    announcement.type = Announcement.Key.TYPE_AUDIT;
                    announcement.content = audit;
                    announcements.add(announcement);
                }
            } else {
                // 通知与审核信息交替
                int auditSize = audits.size();
                int notifySize = notifies.size();

                // A mixed list starts with the first notice. Each audit then follows, with a
                // notice after it taken cyclically from index 1. Notices N0, N1 with audits A0,
                // A1, A2 give N0, A0, N1, A1, N0, A2, so notices repeat when audits outnumber
                // them.
                NotifyBody first = notifies.get(0);
                Announcement announcement = new Announcement();
                announcement.type = Announcement.Key.TYPE_NOTIFY;
                announcement.clickable = first.isClick == 1;
                announcement.title = first.getTitle();
                announcement.content = first.getContent();
                announcement.url = first.url;
                announcements.add(announcement);

                for (int i = 0; i < auditSize; i++) {
                    Announcement auditAnnouncement = new Announcement();
                    auditAnnouncement.clickable = false;
                    auditAnnouncement.type = Announcement.Key.TYPE_AUDIT;
                    auditAnnouncement.content = audits.get(i);
                    announcements.add(auditAnnouncement);

                    // No notice follows the last audit, so the list holds exactly twice as many
                    // items as there are audits.
                    if (i < auditSize - 1) {
                        NotifyBody body = notifies.get((i + 1) % notifySize);
                        Announcement item = new Announcement();
                        item.type = Announcement.Key.TYPE_NOTIFY;
                        item.title = body.getTitle();
                        item.content = body.getContent();
                        item.clickable = body.isClick == 1;
                        item.url = body.url;
                        announcements.add(item);
                    }
                }
            }
        }
        return announcements;
    }
}
