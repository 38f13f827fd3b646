/*
 * Merges a person-info model received from the server with a locally cached copy and keeps that
 * cache as a single Gson JSON string under "key_person_info_cache" in SpUtils.pref.
 * dealWithCacheData is the entry point. It uses hasFullNecessaryRemoteData to decide whether the
 * remote model is complete, fills gaps from getPersonInfo, and writes the result back with
 * savePersonInfo. updatePersonInfo edits one named value inside the same JSON, so it only takes
 * effect once an entry exists there.
 */
package com.telrilio.noah.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrilio.noah.network.response.model.PersonInfoModel
import com.telrilio.noah.utils.SpUtils

/**
 * The object keeps no state of its own; its only shared state is the cached JSON entry. Nothing in
 * this object reads the key constants, so they only matter where they are passed as the key of
 * updatePersonInfo.
 */
object PersonInfoManager {
    /** 人员基本信息 begin */
    //学历
    const val KEY_EDU_NEW = "eduNew"
    //子女情况
    const val KEY_EDU_CHILDREN = "eduChildren"
    //婚姻状况
    const val KEY_MARITAL_STATUS = "maritalStatus"
    //居住条件
    const val KEY_LIVING_CONDITIONS = "residentialStatus"
    //户籍所在地cityCode
    const val KEY_RESIDENTIAL_CITYCODE = "cityCode"
    //户籍所在地cityName
    const val KEY_RESIDENTIAL_CITYNAME = "cityName"
    //居住地地址
    const val KEY_RESIDENTIALADDRESS = "residentialAddress"
    /** 职业信息 begin */
    const val KEY_INDUSTRY = "industry"//行业
    const val KEY_WORKTYPE = "workType"//单位类型
    const val KEY_WORKPOSITION = "position"//职务
    const val KEY_WORKTITLE = "title"//职称
    const val KEY_UNITNATURE = "unitNature"//单位性质
    const val KEY_WORKORGANIZATION = "workOrganization"//现打工单位
    /** 单位地址 begin */
    const val KEY_COMPANY_PROVINCE = "companyProvince"//省
    const val KEY_COMPANY_CITY = "companyCity"//市
    const val KEY_COMPANY_COUNTY = "companyCounty"//区
    const val KEY_ORGANIZATIONADDRESS = "organizationAddress"//单位地址
    const val KEY_ORGANIZATIONPHONE = "organizationPhone"//单位电话
    /** 单位地址 end */
    const val KEY_YEAR_SALARY = "yearSalary"//月收入（年薪）
    /** 职业信息 end */
    /** 联系人信息 begin */
    const val KEY_CONTACTRELATION = "contactRelation"//联系人关系
    const val KEY_CONTACTNAME = "contactName"//联系人姓名
    const val KEY_CONTACTPHONE = "contactPhone"//联系人手机
    /** 联系人信息 end */
    /** 常用联系人信息 begin */
    //常用联系人关系
    const val KEY_USUALLYCONTACTRELATION = "usuallyContactRelation"
    const val KEY_USUALLYCONTACTNAME = "usuallyContactName"//常用联系人姓名
    const val KEY_USUALLYCONTACTPHONE = "usuallyContactPhone"//常用联系人手机
    /** 常用联系人信息 end */
    /** 汽车信息 */
    const val KEY_CAR_CITYNAME = "carPlaceName"
    /**
     * These car and internet names are not among the fields checked or merged below, so their
     * values never affect completeness or the fill-from-cache step.
     */
    const val KEY_CAR_CITYCODE = "carPlaceCode"
    /** 互联网信息 */
    const val KEY_NETWORK_ADDRESS = "networkAddress"
    /** 人员基本信息 end */

    /**
     * 保存个人信息额度申请页
     */
    private fun savePersonInfo(save: PersonInfoModel) {
        // With no preference store the save is silently skipped; apply() updates the in-memory
        // preferences at once and writes to disk in the background.
        val pref = SpUtils.pref
        if (pref != null) {
            pref.edit().putString("key_person_info_cache", Gson().toJson(save)).apply()
        }
    }

    /**
     * 取出个人信息额度申请页
     */
    private fun getPersonInfo(): PersonInfoModel? {
        // Null comes back for a missing store, a missing entry or an empty entry; malformed JSON
        // makes Gson throw, and nothing here catches it, so the exception reaches the caller of
        // dealWithCacheData.
        val pref = SpUtils.pref ?: return null
        val string = pref.getString("key_person_info_cache", "")
        return if (string.isNullOrEmpty()) {
            null
        } else Gson().fromJson(string, PersonInfoModel::class.java)
    }

    /**
     * 修改个人信息并缓存
     */
    fun updatePersonInfo(key: String, value: String) {
        val pref = SpUtils.pref
        // The explicit cast relies on the empty-string default; with no store the string is null
        // and the parse below fails.
        val string = if (pref != null) pref.getString("key_person_info_cache", "") as String else null
        try {
            val type = object : TypeToken<MutableMap<String, Any>>() {}.type
            // Parsing into a generic map keeps every stored name, including ones the model may not
            // declare. A null or empty cache parses to null, the non-null cast then throws, and
            // the catch drops the update, so dealWithCacheData must have written an entry first.
            val map = Gson().fromJson<Any>(string, type) as MutableMap<String, Any>//unchecked转类型
            // The value is always stored as a string and replaces any earlier one, e.g. key
            // "workType" with "b" turns {"workType":"a","title":"t"} into
            // {"workType":"b","title":"t"}. The name only reaches a model field when it matches
            // that field's name in the JSON.
            map[key] = value
            val savePref = SpUtils.pref
            if (savePref != null) {
                savePref.edit().putString("key_person_info_cache", Gson().toJson(map)).apply()
            }
        } catch (e: Exception) {
            // a missing or unreadable cache leaves the update unsaved
        }
    }

    /**
     * Returns remote data, filled from the cache where the server left fields null or empty, and
     * refreshes the cache whenever the remote data is incomplete.
     */
    fun dealWithCacheData(remoteData: PersonInfoModel): PersonInfoModel {
        var result = remoteData
        // Complete remote data is returned as the same instance and is not written to the cache,
        // so the cache keeps whatever it last held.
        if (hasFullNecessaryRemoteData(remoteData).not()) { //判断远程数据是否完整
            //拿缓存
            val localData = getPersonInfo()
            if (localData == null) {
                // With nothing cached, the incomplete remote data itself becomes the cache, so
                // later updatePersonInfo calls have an entry to edit.
                result = remoteData.copy()
                savePersonInfo(result)
            } else {
                // The assignments below go into a copy, so the caller's remoteData object is never
                // changed.
                result = remoteData.copy()
                //远程没有取本地的
                if (remoteData.eduNew.isNullOrEmpty() && localData.eduNew.isNullOrEmpty().not()) {
                    result.eduNew = localData.eduNew
                }
                if (remoteData.eduChildren.isNullOrEmpty() && localData.eduChildren.isNullOrEmpty().not()) {
                    result.eduChildren = localData.eduChildren
                }
                if (remoteData.maritalStatus.isNullOrEmpty() && localData.maritalStatus.isNullOrEmpty().not()) {
                    result.maritalStatus = localData.maritalStatus
                }
                if (remoteData.residentialStatus.isNullOrEmpty() && localData.residentialStatus.isNullOrEmpty().not()) {
                    result.residentialStatus = localData.residentialStatus
                }
                if (remoteData.cityCode.isNullOrEmpty() && localData.cityCode.isNullOrEmpty().not()) {
                    result.cityCode = localData.cityCode
                }
                if (remoteData.cityName.isNullOrEmpty() && localData.cityName.isNullOrEmpty().not()) {
                    result.cityName = localData.cityName
                }
                if (remoteData.residentialAddress.isNullOrEmpty() && localData.residentialAddress.isNullOrEmpty().not()) {
                    result.residentialAddress = localData.residentialAddress
                }
                if (remoteData.industry.isNullOrEmpty() && localData.industry.isNullOrEmpty().not()) {
                    result.industry = localData.industry
                }
                if (remoteData.workType.isNullOrEmpty() && localData.workType.isNullOrEmpty().not()) {
                    result.workType = localData.workType
                }
                if (remoteData.position.isNullOrEmpty() && localData.position.isNullOrEmpty().not()) {
                    result.position = localData.position
                }
                if (remoteData.title.isNullOrEmpty() && localData.title.isNullOrEmpty().not()) {
                    result.title = localData.title
                }
                if (remoteData.unitNature.isNullOrEmpty() && localData.unitNature.isNullOrEmpty().not()) {
                    result.unitNature = localData.unitNature
                }
                if (remoteData.workOrganization.isNullOrEmpty() && localData.workOrganization.isNullOrEmpty().not()) {
                    result.workOrganization = localData.workOrganization
                }
                if (remoteData.companyProvince.isNullOrEmpty() && localData.companyProvince.isNullOrEmpty().not()) {
                    result.companyProvince = localData.companyProvince
                }
                if (remoteData.companyCity.isNullOrEmpty() && localData.companyCity.isNullOrEmpty().not()) {
                    result.companyCity = localData.companyCity
                }
                if (remoteData.companyCounty.isNullOrEmpty() && localData.companyCounty.isNullOrEmpty().not()) {
                    result.companyCounty = localData.companyCounty
                }
                if (remoteData.organizationAddress.isNullOrEmpty() && localData.organizationAddress.isNullOrEmpty().not()) {
                    result.organizationAddress = localData.organizationAddress
                }
                if (remoteData.organizationPhone.isNullOrEmpty() && localData.organizationPhone.isNullOrEmpty().not()) {
                    result.organizationPhone = localData.organizationPhone
                }
                if (remoteData.yearSalary.isNullOrEmpty() && localData.yearSalary.isNullOrEmpty().not()) {
                    result.yearSalary = localData.yearSalary
                }
                if (remoteData.contactRelation.isNullOrEmpty() && localData.contactRelation.isNullOrEmpty().not()) {
                    result.contactRelation = localData.contactRelation
                }
                if (remoteData.contactName.isNullOrEmpty() && localData.contactName.isNullOrEmpty().not()) {
                    result.contactName = localData.contactName
                }
                if (remoteData.contactPhone.isNullOrEmpty() && localData.contactPhone.isNullOrEmpty().not()) {
                    result.contactPhone = localData.contactPhone
                }
                if (remoteData.usuallyContactRelation.isNullOrEmpty() && localData.usuallyContactRelation.isNullOrEmpty().not()) {
                    result.usuallyContactRelation = localData.usuallyContactRelation
                }
                if (remoteData.usuallyContactName.isNullOrEmpty() && localData.usuallyContactName.isNullOrEmpty().not()) {
                    result.usuallyContactName = localData.usuallyContactName
                }
                if (remoteData.usuallyContactPhone.isNullOrEmpty() && localData.usuallyContactPhone.isNullOrEmpty().not()) {
                    result.usuallyContactPhone = localData.usuallyContactPhone
                }
                // The merged result replaces the whole cache entry, so names cached by
                // updatePersonInfo that the model does not hold are lost here.
                savePersonInfo(result)
            }
        }
        return result
    }

    /**
     * 判断远程数据是否完整
     */
    private fun hasFullNecessaryRemoteData(remote: PersonInfoModel): Boolean {
        // Checks stop at the first null or empty field, and the list covers exactly the
        // twenty-five fields merged in dealWithCacheData.
        if (remote.eduNew.isNullOrEmpty()) {
            return false
        }
        if (remote.eduChildren.isNullOrEmpty()) {
            return false
        }
        if (remote.maritalStatus.isNullOrEmpty()) {
            return false
        }
        if (remote.residentialStatus.isNullOrEmpty()) {
            return false
        }
        if (remote.cityCode.isNullOrEmpty()) {
            return false
        }
        if (remote.cityName.isNullOrEmpty()) {
            return false
        }
        if (remote.residentialAddress.isNullOrEmpty()) {
            return false
        }
        if (remote.industry.isNullOrEmpty()) {
            return false
        }
        if (remote.workType.isNullOrEmpty()) {
            return false
        }
        if (remote.position.isNullOrEmpty()) {
            return false
        }
        if (remote.title.isNullOrEmpty()) {
            return false
        }
        if (remote.unitNature.isNullOrEmpty()) {
            return false
        }
        if (remote.workOrganization.isNullOrEmpty()) {
            return false
        }
        if (remote.companyProvince.isNullOrEmpty()) {
            return false
        }
        if (remote.companyCity.isNullOrEmpty()) {
            return false
        }
        if (remote.companyCounty.isNullOrEmpty()) {
            return false
        }
        if (remote.organizationAddress.isNullOrEmpty()) {
            return false
        }
        if (remote.organizationPhone.isNullOrEmpty()) {
            return false
        }
        if (remote.yearSalary.isNullOrEmpty()) {
            return false
        }
        if (remote.contactRelation.isNullOrEmpty()) {
            return false
        }
        if (remote.contactName.isNullOrEmpty()) {
            return false
        }
        if (remote.contactPhone.isNullOrEmpty()) {
            return false
        }
        if (remote.usuallyContactRelation.isNullOrEmpty()) {
            return false
        }
        if (remote.usuallyContactName.isNullOrEmpty()) {
            return false
        }
        // The last field decides the result: true only when every one of the twenty-five checked
        // fields is non-empty.
        return remote.usuallyContactPhone.isNullOrEmpty().not()
    }
}
