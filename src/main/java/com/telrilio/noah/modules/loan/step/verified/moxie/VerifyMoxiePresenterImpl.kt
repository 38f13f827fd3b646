/*
 * Either re-saves a task that is already submitting, or opens the SDK flow and saves the task id
 * it reports. The save endpoint follows params.type, and an unknown type is handled as the carrier
 * task both when starting and when saving. Each path executes the request with its own callback
 * class: retry for a re-save, success for a finished import, upload for one still importing. Any
 * other SDK code goes to onVerifyFailed with the SDK's message.
 */
package com.telrilio.noah.modules.loan.step.verified.moxie

import android.app.Activity
import com.moxie.client.manager.MoxieCallBack
import com.moxie.client.manager.MoxieCallBackData
import com.moxie.client.manager.MoxieContext
import com.moxie.client.manager.MoxieSDK
import com.moxie.client.model.MxParam
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.User
import com.telrilio.noah.entries.moxi.MoxieVerifyParams
import com.telrilio.noah.manager.UserManager

/**
 * Runs the Moxie task of params.type (phone carrier, Taobao, JD BaiTiao) and saves its task id.
 * A task already submitting (statusCode 3) is saved again without opening Moxie.
 */
class VerifyMoxiePresenterImpl(internal val view: VerifyMoxieView) : VerifyMoxiePresenter {
    /**
     * Read once at construction; the !! throws when no user is stored, so the presenter needs a
     * signed-in user.
     */
    private val user: User = UserManager.getInstance().getUser(view.context)!!

    override fun startVerify(applyId: String, params: MoxieVerifyParams) {
        if (params.statusCode == MoxieVerifyParams.Key.SUBMITTING) {
            // The saved task id here is params.tokenId.
            save(applyId, params, params.tokenId).execute(VerifyRetryCallback(this, view.context))
            return
        }
        val mxParam = MxParam()
        mxParam.userId = user.userId
        mxParam.taskType = when (params.type) {
            MoxieVerifyParams.Key.TYPE_TAOBAO -> MxParam.PARAM_TASK_TAOBAO
            MoxieVerifyParams.Key.TYPE_JD -> MxParam.PARAM_TASK_JINGDONG
            else -> MxParam.PARAM_TASK_CARRIER
        }
        // view.context is cast to Activity, so the view must live in one or this throws.
        MoxieSDK.getInstance().start(view.context as Activity, mxParam, object : MoxieCallBack() {
            override fun callback(moxieContext: MoxieContext, data: MoxieCallBackData): Boolean {
                when (data.code) {
                    MxParam.ResultCode.IMPORT_SUCCESS -> save(applyId, params, data.taskId).execute(VerifySuccessCallback(this@VerifyMoxiePresenterImpl, view.context))
                    MxParam.ResultCode.IMPORTING -> save(applyId, params, data.taskId).execute(VerifyUploadCallback(this@VerifyMoxiePresenterImpl, view.context))
                    else -> view.onVerifyFailed(data.message)
                }
                // The SDK screen is finished for every result, including failures.
                moxieContext.finish()
                return true
            }
        })
    }

    /**
     * Builds the request and shows the dialog loader before returning; callers then execute it. A
     * null task id is sent as an empty string.
     */
    private fun save(applyId: String, params: MoxieVerifyParams, taskId: String?) = RestClient.newRequest()
            .url(when (params.type) {
                MoxieVerifyParams.Key.TYPE_TAOBAO -> ApiUrls.saveSesameCredit()
                MoxieVerifyParams.Key.TYPE_JD -> ApiUrls.saveJdBaiTiao()
                else -> ApiUrls.saveMobileRealName()
            })
            .param("applyId", applyId)
            .param("userId", user.userId)
            .param("uuid", user.uuid)
            .param("taskId", taskId ?: "")
            .also { view.showLoading(null, true) }
}
