/*
 * ID card data. Key holds the side values FRONT and BACK and the status values STATUS_INIT and
 * STATUS_DETAIL. getFormatDate builds the text for the validity period.
 */
package com.telrilio.noah.entries;

import android.text.TextUtils;

public class IdCard {

    public final static class Key {
        public final static int FRONT = 0;
        public final static int BACK = 1;

        public final static int STATUS_INIT = 0;
        public final static int STATUS_DETAIL = 1;
    }

    public String startDate;
    public String endDate;
    public String sex;
    public String isReality;
    public String nationality;
    public String fileId;
    public String birth;
    public String num;
    public String issue;
    public String address;
    public String fileUrl;
    public String name;
    public int status;
    public int type;

    public String getFormatDate() {
        String formatDate;
        // An endDate equal to the literal checked here gives the fixed 长期有效 text. Otherwise the
        // result is startDate, the 至 separator and endDate, with a null part printed as "null".
        if (TextUtils.equals("9999-01-01", endDate)) {
            formatDate = "长期有效";
        } else {
            formatDate = startDate + "至" + endDate;
        }
        return formatDate;

    }
}
