/*
 * Mutable holder for identity card fields, each a string that starts empty.
 */
package com.telrilio.noah.modules.bean

//姓名、性别、民族
//出生年月日、住址、公民身份号码
//签发机关、有效期限
class IdCardDataBean {
    var name = ""
    var sex = ""
    var nationality = ""
    var number = ""
    var birth = ""
    var address = ""
    var authority = ""
    var startDate = ""
    var endDate = ""
}
