package com.telrilio.noah.network.response.model

/**
 * 申请额度审核 审核信息的 结构体
auditInfo =   {
contentList const =  [
{
title:"Submission Successful"
url:""
}
],
num = 2
};
 */
class AuditInfo{

    private val contentList:List<String>? = null
    /**
     * Defaults to 2 rather than null when no value is assigned.
     */
    val num:Int? = 2

    fun getContentList(): List<String>? {
        return contentList
    }
}
