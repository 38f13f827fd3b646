/*
 * Runs the face-verification steps of a loan application, with each step passing a login check
 * (and, for the apply-bound steps, an apply-id check), showing a loading indicator and calling the
 * XCYPApi service. verifyFaceOrg passes the fetched body to the view. initFace either hands the
 * view a client token or opens the success screen directly. uploadFaceStatus sends the captured
 * file as multipart form data and, by status code, opens the success or failed screen; on failure
 * it posts a "type_face_init" AppEvent on EventBus. Every step force-unwraps the activity from
 * BasePresenter, so calling one after the activity is gone throws.
 */
package com.telrilio.noah.modules.verify.face

import android.os.Handler
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.ApplyManager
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

class FaceVerifyPresenter(activity: RxAppCompatActivity, view: FaceVerifyContract.View) :
    BasePresenter<FaceVerifyContract.View>(activity, view), FaceVerifyContract.Presenter {

    fun verifyFaceOrg() {
        UserInfoManager.checkLogin(activity!!) {
            view?.showLoading("")
            // userId and uuid are passed as-is and may be null when no user info is stored.
            val observable = XCYPApi.getService(activity!!).verifyFaceOrg(
                UserInfoManager.getUserInfo()?.userId,
                UserInfoManager.getUserInfo()?.uuid
            )
            observable.execute(activity!!) {
                onNext {
                    view?.hideLoading()
                    // hideLoading has already run, so the view is never left loading whichever
                    // branch is taken; hasBody is trusted to mean body is non-null.
                    if (it.hasBody) {
                        view?.onVerifyOrgLoaded(it.body!!)
                    } else {
                        view?.toastFail(it.message.toString())
                    }
                }
                onError {
                    view?.hideLoading()
                    view?.toastError(it)
                }
            }
        }
    }

    fun initFace(loanApplyId: String?) {
        UserInfoManager.checkLogin(activity!!) {
            // The request is only built inside this callback, so it is never sent unless
            // checkApplyId accepts loanApplyId.
            ApplyManager.checkApplyId(activity!!, loanApplyId) {
                view?.showLoading("")
                val observable = XCYPApi.getService(activity!!).lfFaceInit(
                    UserInfoManager.getUserInfo()?.userId,
                    UserInfoManager.getUserInfo()?.uuid,
                    loanApplyId
                )
                observable.execute(activity!!) {
                    onNext {
                        view?.hideLoading()
                        if (it.hasBody) {
                            val body = it.body!!
                            // For example, "0" passes clientNo to the view as the verify token,
                            // "1" skips capture and opens the success screen with the apply id,
                            // and any other code, null included, shows the response message.
                            when (body.statusCode) {
                                "0" -> view?.setVerifyToken(body.clientNo)
                                "1" -> Handler().postDelayed({
                                    // The no-argument Handler posts to the calling thread's
                                    // Looper, so navigation runs 100 ms after this callback
                                    // returns.
                                    ActivityRouter.openFaceVerifySuccess(
                                        activity!!,
                                        mapOf("key_loan_apply_id" to loanApplyId)
                                    )
                                }, 100)
                                else -> view?.toastFail(it.message.toString())
                            }
                        } else {
                            view?.toastFail(it.message.toString())
                        }
                    }
                    onError {
                        view?.hideLoading()
                        view?.toastError(it)
                    }
                }
            }
        }
    }

    /**
     * picFile is deleted once a response or error arrives, so each call needs a freshly captured
     * file.
     */
    fun uploadFaceStatus(
        applyId: String?,
        orderNo: String?,
        clientNo: String?,
        picFile: File
    ) {
        UserInfoManager.checkLogin(activity!!) {
            ApplyManager.checkApplyId(activity!!, applyId) {
                view?.showLoading("")

                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                // addFormDataPart takes non-null values, so missing ids and numbers are sent as
                // empty strings.
                builder.addFormDataPart("userId", UserInfoManager.getUserInfo()?.userId ?: "")
                builder.addFormDataPart("uuid", UserInfoManager.getUserInfo()?.uuid ?: "")
                builder.addFormDataPart("applyId", applyId ?: "")
                builder.addFormDataPart("orderNo", orderNo ?: "")
                builder.addFormDataPart("clientNo", clientNo ?: "")
                // The same capture is sent both as the liveness data and as the video part
                val flieBody = RequestBody.create(MediaType.parse("*/*"), picFile)
                val videpBody = RequestBody.create(MediaType.parse("*/*"), picFile)
                builder.addFormDataPart("livenessDataFile", picFile.getName(), flieBody)
                builder.addFormDataPart("video", picFile.getName(), videpBody)
                // The form holds seven parts: five text fields, then the two file parts built from
                // the same file.
                val requestBody = builder.build()


                val observable = XCYPApi.getService(activity!!).lfFaceStatus(
                    requestBody
                )
                observable.execute(activity!!) {
                    onNext {
                        view?.hideLoading()
                        // Deletion happens before the status is examined, so the file is gone
                        // whichever screen opens next.
                        if (picFile.exists()) {
                            picFile.delete()
                        }
                        if (it.hasBody) {
                            val body = it.body!!
                            // "1" records buried point "20005" then opens success; "2" opens the
                            // failed screen with no message and false; "3" passes statusMessage
                            // under "key_face_failed_message" with true.
                            when (body.statusCode) {
                                "1" -> {
                                    BuriedManager.record(activity!!, "20005")
                                    Handler().postDelayed({
                                        ActivityRouter.openFaceVerifySuccess(
                                            activity!!,
                                            mapOf("key_loan_apply_id" to applyId)
                                        )
                                    }, 100)
                                }
                                "2" -> Handler().postDelayed({
                                    ActivityRouter.openFaceVerifyFailed(
                                        activity!!,
                                        HashMap(),
                                        false
                                    )
                                }, 100)
                                "3" -> Handler().postDelayed({
                                    ActivityRouter.openFaceVerifyFailed(
                                        activity!!,
                                        mapOf("key_face_failed_message" to body.statusMessage.toString()),
                                        true
                                    )
                                }, 100)
                                else -> {
                                    view?.toastFail(it.message.toString())
                                    // Unrecognized codes fall through to the same toast-plus-event
                                    // handling as a response without a body.
                                    EventBus.getDefault().post(AppEvent("type_face_init"))
                                }
                            }
                        } else {
                            view?.toastFail(it.message.toString())
                            EventBus.getDefault().post(AppEvent("type_face_init"))
                        }
                    }
                    onError {
                        view?.hideLoading()
                        view?.toastError(it)
                        // The error path cleans up the file just as onNext does, then posts the
                        // same "type_face_init" event.
                        if (picFile.exists()) {
                            picFile.delete()
                        }
                        EventBus.getDefault().post(AppEvent("type_face_init"))
                    }
                }
            }
        }
    }
}
