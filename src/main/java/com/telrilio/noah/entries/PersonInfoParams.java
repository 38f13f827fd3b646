/*
 * Holds personal, work and contact details grouped as one parameter object, including a list of
 * extra contacts and an apply id.
 */
package com.telrilio.noah.entries;

import java.util.List;

public class PersonInfoParams {

    public String userId;
    public String uuid;
    public String workOrganization;
    public String industry;
    public String workType;
    public String residentialAddress;
    public String maritalStatus;
    public String edu;
    public String organizationAddress;
    public String organizationPhone;
    public String contactRelation;
    public String contactName;
    public String contactPhone;
    /**
     * Extra contacts beyond the primary and usual contact fields, each carrying its own relation,
     * name and phone.
     */
    public List<MoreContact> moreContactList;
    public String cityName;
    public String cityCode;

    public String usuallyContactRelation;
    public String usuallyContactPhone;
    public String usuallyContactName;

    public String applyId;

    /**
     * One extra contact, with a relation, a name and a phone.
     */
    public static class MoreContact {
        public String moreContactRelation;
        public String name;
        public String phone;
    }

}
