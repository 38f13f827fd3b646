package com.telrilio.noah.entries;

/**
 * Fields are bound to JSON keys by name.
 */
public class PopularProducts {

    public String companyName;
    public String productName;
    public String buttonMsg;
    public String propagandaMsg;
    public String imageUrl;
    public String linkUrl;

}
