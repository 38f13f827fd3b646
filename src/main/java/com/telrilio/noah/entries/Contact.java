/*
 * Pairs a contact's name with a number, both stored as strings.
 */
package com.telrilio.noah.entries;

public class Contact {
    public String name;
    public String number;
}
