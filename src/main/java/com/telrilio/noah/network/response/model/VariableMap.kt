/*
 * Holds a group of configuration values as one immutable data class, so the generated equals,
 * hashCode and copy work across every field in the constructor.
 */
package com.telrilio.noah.network.response.model

/**
 * Every field has a default, so an instance can be built with no arguments: the String fields
 * start as null, while variable_query_red_packet_key is an Int that starts at 0 and can never be
 * null.
 */
data class VariableMap(
    val variable_query_approval_process_key: String? = null,
    val variable_query_about_card_loan_key: String? = null,
    val variable_query_register_protocol_key: String? = null,
    val variable_query_register_protocol_key1: String? = null,
    val variable_query_credit_system_auth_key: String? = null,
    val variable_query_personal_info_auth_key: String? = null,
    val variable_query_invite_rules: String? = null,
    val variable_query_red_packet_key: Int = 0,
    val variable_query_help_center_key: String? = null,
    val variable_query_third_party_login_key: String? = null,
    val customer_work_time: String? = null,
    val customer_service_phone: String? = null,
    val customer_service_phones: String? = null,
    val register_tips: String? = null,
    val variable_mall_url: String? = null,
    val currentTime: String? = null,
    val juHePaymentValidStartTime: String? = null,
    val juHePaymentValidEndTime: String? = null,
    val realNameAuthValidTerm: String? = null,
    val repaymentIdCardValidTerm: String? = null
)
