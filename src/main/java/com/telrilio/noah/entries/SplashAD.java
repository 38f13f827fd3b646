/*
 * Holds splash advertisement data: keep time, type and a nested detail object carrying the image
 * and click fields. getUrl gives callers the image address without a null check of their own.
 */
package com.telrilio.noah.entries;

public class SplashAD {


    public static class AdvertisementDetail {
        public String advertisementIsClick;
        public String advertisementLinkTitle;
        public String advertisementActionType;
        public String advertisementClickUrl;
        public String advertisementAppSkip;
        public String advertisementUrl;
    }

    /**
     * Returns an empty string when the detail object is missing; otherwise returns
     * `advertisementUrl`, which may be null.
     */
    public String getUrl(){
        if (advertisementDetail == null) {
            return "";
        }
        return advertisementDetail.advertisementUrl;
    }

    public int advertisementKeepTime;
    public AdvertisementDetail advertisementDetail;
    public int advertisementType;
}
