package com.telrilio.noah.entries.params;

/**
 * Holds one key/value pair; key takes one of the names listed on the key field.
 */
public class WangYiQiYuParams {

    /**
     * 用户名 key
     * registerId
     * <p>
     * 客服区分 key
     * client
     * 用户手机号 key
     * phoneNumber
     * 客服区分 value
     * APP
     * 图标地址 key
     * icon
     * <p>
     * 收件人姓名 key
     * consignee
     * 债务人编码（用于区分客户）
     * debtorId
     * 订单号 key
     * tid
     * 商品快照 key
     * itemLinkSnapshot
     * 商品缩略图 key
     * imageUrl
     * <p>
     * 用于区分客户的字段
     * USTID
     * 借款ID debtorId
     * REGISTERID
     * UCode
     */

    public String key;
    public String value;
}
