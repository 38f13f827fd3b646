/*
 * Holds a list of bank cards with the owner's phone and user name.
 */
package com.telrilio.noah.entries.result;

import com.telrilio.noah.entries.BankCard;

import java.util.List;

public class BankCardListContainer {

    public List<BankCard> records;
    public String phone;
    public String userName;

}
