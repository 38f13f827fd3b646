/*
 * Runs the ID-card verification screen's network work. Each public method wraps its request in
 * UserInfoManager.checkLogin, sends one XCYPApi call through execute, bound to the hosting
 * activity, and reports back to the view through loading state, data callbacks or toasts. The user
 * id and uuid are read from UserInfoManager each time a request is built. The presenter keeps no
 * state between calls and does not enforce any order among its methods.
 */
package com.telrilio.noah.modules.verify.idcard

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Every method dereferences activity with !!, so it must be non-null both when a method is called
 * and when its callbacks run.
 */
class IdCardVerifyPresenter(activity: RxAppCompatActivity, view: IdCardVerifyContract.View) :
    BasePresenter<IdCardVerifyContract.View>(activity, view), IdCardVerifyContract.Presenter {
    /**
     * Asks for organisation info with the fixed type "ID". A response that has a body is shown to
     * the view; otherwise the server message is toasted.
     */
    fun verifyOcrOrg() {
        UserInfoManager.checkLogin(activity!!) {
            view?.showLoading("")
            execute(
                XCYPApi.getService(activity!!).verifyOcrOrg(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid,
                    "ID"),
                activity!!
            ) {
                onNext {
                    view?.hideLoading()
                    if (it.hasBody) {
                        view?.showOrgInfo(it.body!!)
                    } else {
                        // Appending "" turns a null message into the text "null" instead of
                        // passing null on.
                        view?.toastFail(it.message + "")
                    }
                }
                onError {
                    view?.hideLoading()
                    view?.toastError(it)
                }
            }
        }
    }

    fun uploadIdCard(picType: String, picFile: File, bizType: String?, orderNo: String?, infoJson: String?) {
        UserInfoManager.checkLogin(activity!!) {
            view?.showLoading("")

            // A missing user id or uuid is sent as an empty string rather than left out. The
            // picture goes in the "picFile" part with a wildcard media type.
            val parts = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", UserInfoManager.getUserInfo()?.userId ?: "")
                .addFormDataPart("uuid", UserInfoManager.getUserInfo()?.uuid ?: "")
                .addFormDataPart("picType", picType)
                .addFormDataPart(
                    "picFile", picFile.name,
                    RequestBody.create(MediaType.parse("*/*"), picFile)
                )
            // Only the "XNWE" business type adds orderNo, infoJson and isCommon=1. Every other
            // type sends just the four base parts.
            if (bizType == "XNWE") {
                parts.addFormDataPart("orderNo", orderNo ?: "")
                parts.addFormDataPart("infoJson", infoJson ?: "")
                parts.addFormDataPart("isCommon", "1")
            }
            val body = parts.build()
            execute(XCYPApi.getService(activity!!).uploadIdCard(body), activity!!) {
                onNext {
                    view?.hideLoading()
                    // The picture file is deleted on both success and error, so callers must not
                    // reuse picFile after this call.
                    if (picFile.exists()) {
                        picFile.delete()
                    }
                    if (it.hasBody) {
                        // For types other than "XNWE", a successful body is dropped: the view only
                        // gets hideLoading.
                        if (bizType == "XNWE") {
                            view?.showVerifyResult(picType, it.body!!)
                        }
                    } else {
                        view?.toastFail(it.message + "")
                    }
                }

                onError {
                    view?.hideLoading()
                    view?.toastError(it)
                    if (picFile.exists()) {
                        picFile.delete()
                    }
                }
            }
        }
    }

    fun submitIdCardInfo(
        applyId: String?,
        name: String,
        idCardNo: String,
        address: String,
        rightSideFileId: String,
        startDate: String,
        endDate: String,
        reverseSideFileId: String,
        reAuth: String
    ) {
        UserInfoManager.checkLogin(activity!!) {
            view?.showLoading("")
            execute(
                XCYPApi.getService(activity!!).submitIdCardInfo(
                    UserInfoManager.getUserInfo()?.userId,
                    UserInfoManager.getUserInfo()?.uuid,
                    applyId,
                    name,
                    idCardNo,
                    idCardNo,
                    address,
                    rightSideFileId,
                    startDate,
                    endDate,
                    reverseSideFileId,
                    reAuth),
                activity!!
            ) {
                onNext {
                    view?.hideLoading()
                    // Success here is judged by isOk() rather than hasBody. On success, a buried
                    // record with code "20004" is logged before the view hears about it, and
                    // applyId is passed through unchanged.
                    if (it.isOk()) {
                        BuriedManager.record(activity!!, "20004")
                        view?.onSubmitSuccess(applyId)
                    } else {
                        view?.toastFail(it.message + "")
                    }
                }

                onError {
                    view?.hideLoading()
                    view?.toastError(it)
                }
            }
        }
    }

    /**
     * Unlike the other methods, this one shows no loading indicator.
     */
    fun fetchUserInfo(loanApplyId: String?, idCardFrom: String) {
        UserInfoManager.checkLogin(activity!!) {
            execute(
                XCYPApi.getService(activity!!).getUserInfo(
                    UserInfoManager.getUserInfo()?.userId,
                    UserInfoManager.getUserInfo()?.uuid,
                    "postqueryUserInfo",
                    "android"
                ), activity!!
            ) {
                onNext {
                    if (it.hasBody) {
                        // The profile is saved before the events are posted, so subscribers that
                        // read UserInfoManager get the new data.
                        UserInfoManager.saveUserInfo(it.body!!)
                        EventBus.getDefault().post(AppEvent("type_user_info_update"))
                        EventBus.getDefault().post(AppEvent("type_verify_status"))
                        // The activity is finished first and then still used as the context for
                        // opening face verification.
                        activity!!.finish()
                        // Face verification opens only when idCardFrom is "idcard_from_main".
                        // loanApplyId is passed under "key_loan_apply_id" and may be null.
                        if(idCardFrom == "idcard_from_main")
                            ActivityRouter.instance.openFaceVerify(
                                activity!!,
                                mapOf("key_loan_apply_id" to loanApplyId)
                            )
                    } else {
                        view?.toastFail(it.message + "")
                    }
                }

                // A failure only toasts: the screen stays open and the stored profile is
                // unchanged.
                onError {
                    view?.toastError(it)
                }
            }
        }
    }
}
