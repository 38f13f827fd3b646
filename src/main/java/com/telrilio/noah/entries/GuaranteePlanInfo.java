/*
 * One public field and no logic; url stays null until assigned.
 */
package com.telrilio.noah.entries;

/**
 * 担保计划, url 为其 H5 页面地址
 */
public class GuaranteePlanInfo {
    public String url;
}
