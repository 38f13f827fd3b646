/*
 * Holds shared configuration parsed from JSON: a sync flag, a new and an old variable version,
 * per-channel formula strings and a map of named variables. The Key constant supplies the string
 * name under which this object is cached.
 */
package com.telrilio.noah.entries;

import java.util.List;

public class PublicInfo {

    public static final class Key{
        public static final String CACHE = "key_cache_public_info";
    }

    public boolean needSync;
    public int newVariableVersion;
    public int oldVariableVersion;

    public List<LoanChannelFormulas> loanChannelFormulas;

    /**
     * Fields keep snake_case names because fastjson maps public fields by their own names when no
     * JSONField name is set. Renaming a field would therefore stop it from being filled.
     */
    public static class VariableMap {
        public String variable_query_register_protocol_key;
        public String variable_copyright_key;
        public String variable_query_personal_info_auth_key;
        public String variable_query_credit_system_auth_key;
        public String variable_query_third_party_login_key;
        public String variable_query_help_center_key;
        public String variable_query_approval_process_key;
        public String variable_query_about_card_loan_key;

        public String variable_mall_url;
        public String register_tips;
        public String customer_service_phones;
        public String customer_service_phone;
        public String customer_work_time;
        public String variable_query_invite_rules;
        public int variable_query_red_packet_key;
    }

    public VariableMap variableMap;

    /**
     * Unlike the formula types in LoanProduct, `value` here is a single string rather than a map.
     */
    public static class LoanChannelFormulas {
        public String key;
        public String formulaStatus;
        public String value;
    }
}
