/*
 * A coupon record of plain fields: ids, money, texts and type as strings, with couponStatus and
 * couponUrlStatus as ints.
 */
package com.telrilio.noah.entries;

/**
 * 我的卡卷信息
 */

public class CouponCard {

    public String userCouponId;
    public String couponId;
    public String couponMoney;
    public String couponName;
    public String couponDescription;
    public String couponTitle;
    public String couponType;
    public String couponUserId;
    public int couponStatus;
    public int couponUrlStatus;
    public String couponSubtitle;
}
