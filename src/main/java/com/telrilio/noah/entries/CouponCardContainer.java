/*
 * Wraps the list of CouponCard entries held in the coupon field.
 */
package com.telrilio.noah.entries;

import java.util.List;

public class CouponCardContainer {

    public List<CouponCard> coupon;

}
