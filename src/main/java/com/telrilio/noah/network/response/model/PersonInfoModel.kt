/*
 * Holds a person's profile as a response model: the person's education, marital and living status,
 * address, job and employer details, salary, two contacts, and car place fields. Most chosen
 * values are kept as strings, next to lists of selectable options made of KeyValue or Education
 * entries. The class has no logic of its own, so callers read and set the fields directly.
 */
package com.telrilio.noah.network.response.model

import com.telrilio.noah.entries.Education
import com.telrilio.noah.entries.result.KeyValue

/**
 * Every parameter defaults to null, so PersonInfoModel() builds with no arguments and any field
 * that is never set stays null. Callers must null-check each field before use. As a data class,
 * equals, hashCode, copy and toString cover all these properties. Because the properties are var,
 * changing one after the object is placed in a hash-based set or map changes its hash. copy is
 * shallow, so the option lists are shared between the original and the copy.
 */
data class PersonInfoModel(
    var remindMessage: String? = null,
    var eduNew: String? = null,
    var eduChildren: String? = null,
    var eduNewEnum: List<Education>? = null,
    var maritalStatus: String? = null,
    var maritalStatusEnum: List<KeyValue>? = null,
    var residentialStatus: String? = null,
    var livingConditionsEnum: List<KeyValue>? = null,
    var cityCode: String? = null,
    var cityName: String? = null,
    var residentialAddress: String? = null,
    var industry: String? = null,
    var industryEnum: List<KeyValue>? = null,

    var workType: String? = null,
    var workTypeEnum: List<KeyValue>? = null,

    var position: String? = null,
    var positionEnum: List<KeyValue>? = null,

    var title: String? = null,
    var titleEnum: List<KeyValue>? = null,

    var unitNature: String? = null,
    var companyNatureEnum: List<KeyValue>? = null,

    var workOrganization: String? = null,

    var companyProvince: String? = null,
    var companyCity: String? = null,
    var companyCounty: String? = null,
    var organizationAddress: String? = null,
    var organizationPhone: String? = null,
    var yearSalary: String? = null,

    var contactRelationEnum: List<KeyValue>? = null,
    var contactRelation: String? = null,
    var contactName: String? = null,
    var contactPhone: String? = null,

    var usuallyContactRelationEnum: List<KeyValue>? = null,
    var usuallyContactRelation: String? = null,
    var usuallyContactName: String? = null,
    var usuallyContactPhone: String? = null,

    var carPlaceCode: String? = null,
    var networkAddress: String? = null,
    var carPlaceName: String? = null
)
