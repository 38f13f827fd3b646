/*
 * Gson names the JSON keys after these fields, so renaming one changes what the pages receive;
 * Gson leaves null fields out by default.
 */
package com.telrilio.noah.entries;

/**
 * The user fields handed to H5 pages as JSON (Gson): the session, the channel and, for the loan
 * receipt pages, the loan being received.
 */
public class UserForH5 {

    public String userId;
    public String uuid;
    public String bizChannel;
    public String applyId;
    public String bankCardId;
    public String loanTerm;
}
