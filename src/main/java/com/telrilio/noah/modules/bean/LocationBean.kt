/*
 * Immutable value with optional longitude, latitude and address, all null by default.
 */
package com.telrilio.noah.modules.bean

data class LocationBean(val longitude:Double? = null, val latitude:Double? = null,val address:String ? = null)
