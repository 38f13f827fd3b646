package com.telrilio.noah.entries;

/**
 * 传给 H5 的用户信息(转成 JSON)
 */
public class UserForH5 {
    public String userId;
    public String uuid;
    public String bizChannel;
    public String applyId;
    public String bankCardId;
    public String loanTerm;
}
