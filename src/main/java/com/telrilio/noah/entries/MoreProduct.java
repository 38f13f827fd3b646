/*
 * Holds a show flag (1 shows it), an image URL and a redirect URL.
 */
package com.telrilio.noah.entries;

public class MoreProduct {

    public int isShow;
    public String picUrl;
    public String redirectUrl;
}
