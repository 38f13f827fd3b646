package com.telrilio.noah.manager

import com.telrilio.noah.network.response.model.HomeNotifyModel
import com.telrilio.noah.view.NotifyCommonInfo
import kotlin.LazyThreadSafetyMode

class HomeNotifyManager {


    companion object {
        val instance: HomeNotifyManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeNotifyManager()
        }

        //通知
        const val TYPE_NOTIFY = 1
        //审核
        const val TYPE_AUDIT = 2
    }


    /**
     * 首页数据处理
     */
    fun modelConvertNotifyCommonInfo(
        notifyModel: HomeNotifyModel,
        limit: Int = 2
    ): MutableList<NotifyCommonInfo> {
        // Both lists non-empty gives notices interleaved with audit groups. Only notices gives one
        // item per notice. Only audits gives audit groups. Otherwise the list is empty.
        val contentList = notifyModel.notifyInfo?.contentList
        val auditList = notifyModel.auditInfo?.getContentList()
        val notifyInfoList = mutableListOf<NotifyCommonInfo>()

        //所有数据都不为空
        if (!auditList.isNullOrEmpty() && !contentList.isNullOrEmpty()) {
            //审核
            var content = ""
            // A group is emitted at each index whose successor is a multiple of limit and at the last
            // index. It holds the items appended since the previous emission, the current one included,
            // e.g. with limit 2, items 0 and 1 are emitted at index 1. limit must be positive, or the
            // modulo throws.
            auditList.forEachIndexed { index, s ->
                content = content + s + "\n"
                if ((index + 1) % limit == 0 || index == auditList.size - 1) {
                    // Notices repeat in a cycle. contentList is non-empty here, so the modulo
                    // never divides by zero.
                    val noticeModel = contentList[index % contentList.size]
                    notifyInfoList.add(NotifyCommonInfo().apply {
                        type = TYPE_NOTIFY
                        title = noticeModel.title
                        this.content = noticeModel.content
                        // Clickable only when isClick is 1.
                        this.canClickable = if (noticeModel.isClick == 1) true else false
                        url = noticeModel.url
                    })
                    notifyInfoList.add(NotifyCommonInfo().apply {
                        type = TYPE_AUDIT
                        this.content = content
                    })
                    content = ""
                }
            }
            return notifyInfoList
        }

        //通知不为空
        if (!contentList.isNullOrEmpty()) {
            for (noticeModel in contentList) {
                notifyInfoList.add(NotifyCommonInfo().apply {
                    type = TYPE_NOTIFY
                    title = noticeModel.title
                    this.content = noticeModel.content
                    this.canClickable = if (noticeModel.isClick == 1) true else false
                    url = noticeModel.url
                })
            }
            return notifyInfoList
        }

        //审核不为空
        if (!auditList.isNullOrEmpty()) {
            //审核
            var content = ""
            auditList.forEachIndexed { index, s ->
                content = content + s + "\n"
                if ((index + 1) % limit == 0 || index == auditList.size - 1) {
                    notifyInfoList.add(NotifyCommonInfo().apply {
                        type = TYPE_AUDIT
                        this.content = content
                    })
                    content = ""
                }
            }
            return notifyInfoList
        }
        return notifyInfoList
    }
}
