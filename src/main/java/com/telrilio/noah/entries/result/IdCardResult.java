package com.telrilio.noah.entries.result;

public class IdCardResult {

    public String nationality; ///国籍 中国
    public String address; //地址
    public String sex; //性别 女
    public String birth; //生日
    public String num; //身份证号码
    public String name; //姓名

    public String issue; //签发日
    public String startDate; //身份证有效期起始时间
    public String endDate; //身份证有效期终止时间
    /**
     * isReality is a String, so compare it with "1", not an int.
     */
    public String isReality; //是否是真的身份证（1：是）
    public String fileId; //文件ID
    public String fileUrl; //文件url
}
