/*
 * Home pop-up content: a picture URL, a popUpId and buttons, each with a label, a type string and
 * a URL.
 */
package com.telrilio.noah.entries;

import java.util.List;

public class HomePopTips {

    public String contentPicUrl;
    public String popUpId;
    public List<HomePopTips.Button> buttonList;

    public static class Button {
        public String showName;
        public String type;
        public String url;
    }
}
