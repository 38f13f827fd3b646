/*
 * Loads and saves the personal-information verification form through the remote API, each request
 * gated behind a login check. Both requests send the current user's id and uuid plus the
 * application ids, show a loading indicator first and hide it on every outcome. Loaded data passes
 * through PersonInfoManager before reaching the view. A successful save continues to saving-card
 * verification or opens a bind-card web page, depending on which id is present.
 */
package com.telrilio.noah.modules.verify.personal

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.manager.PersonInfoManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

class PersonInfoVerifyPresenter(
    activity: RxAppCompatActivity, view: PersonInfoVerifyContract.View
) : BasePresenter<PersonInfoVerifyContract.View>(activity, view), PersonInfoVerifyContract.Presenter {

    /**
     * Fetches stored personal info for the given application; on both an empty body and an error
     * the view is given null and then a toast.
     */
    fun personalInit(applyId: String?, channelLoanApplyId: String?) {
        // The request runs only inside the checkLogin callback; activity!! throws if the
        // presenter's activity reference is null.
        UserInfoManager.checkLogin(activity!!) {
            getView()?.showLoading("")
            XCYPApi.getService(activity!!)
                .personalInit(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid, applyId, channelLoanApplyId)
                .execute(activity!!) {
                    onNext {
                        getView()?.hideLoading()
                        if (it.hasBody) {
                            // body!! cannot throw here because hasBody was checked; the data is
                            // passed through dealWithCacheData before display.
                            getView()?.showPersonInfo(PersonInfoManager.dealWithCacheData(it.body!!))
                        } else {
                            getView()?.showPersonInfo(null)
                            getView()?.toastFail(it.message.toString())
                        }
                    }
                    onError {
                        getView()?.hideLoading()
                        getView()?.showPersonInfo(null)
                        getView()?.toastError(it)
                    }
                }
        }
    }

    /**
     * Sends every form field unchanged, in the order the API method takes them; no validation
     * happens here, and nulls are passed through.
     */
    fun personalSave(
        applyId: String?, channelLoanApplyId: String?, eduNew: String?, eduChildren: String?,
        maritalStatus: String?, livingConditions: String?, cityName: String?, cityCode: String?,
        residentialAddress: String?, industry: String?, workType: String?, position: String?,
        title: String?, companyNature: String?, workOrganization: String?, companyProvince: String?,
        companyCity: String?, companyCounty: String?, organizationAddress: String?,
        organizationPhone: String?, yearSalary: String?, contactRelation: String?,
        contactName: String?, contactPhone: String?, usuallyContactRelation: String?,
        usuallyContactName: String?, usuallyContactPhone: String?, carPlaceCode: String?, networkAddress: String?
    ) {
        UserInfoManager.checkLogin(activity!!) {
            getView()?.showLoading("")
            XCYPApi.getService(activity!!)
                .personalSave(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid, applyId, channelLoanApplyId, eduNew,
                        eduChildren, maritalStatus, livingConditions, cityName, cityCode, residentialAddress, industry, workType, position,
                        title, companyNature, workOrganization, companyProvince, companyCity, companyCounty, organizationAddress,
                        organizationPhone, yearSalary, contactRelation, contactName, contactPhone, usuallyContactRelation,
                        usuallyContactName, usuallyContactPhone, carPlaceCode, networkAddress)
                .execute(activity!!) {
                    onNext {
                        getView()?.hideLoading()
                        // Success is judged by isOk; loading is already hidden, so failure only
                        // needs the toast.
                        if (it.isOk()) {
                            // With a loan application go on to it, otherwise open the card binding page.
                            if (!applyId.isNullOrEmpty()) {
                                // The event is recorded and the status change posted before
                                // finishing; the finishing activity can still launch the
                                // saving-card page, and it does not stay behind it.
                                BuriedManager.record(activity!!, "20011")
                                EventBus.getDefault().post(AppEvent("type_verify_status"))
                                activity!!.finish()
                                ActivityRouter.openVerifySavingCard(activity!!, mapOf("key_loan_apply_id" to applyId))
                            } else if (!channelLoanApplyId.isNullOrEmpty()) {
                                // applyId takes precedence over channelLoanApplyId; when both are
                                // empty, nothing navigates and the screen stays open.
                                ActivityRouter.openBridgeWeb(activity!!, "https://app.example/#/bindCard", channelLoanApplyId, null, false)
                            }
                        } else {
                            getView()?.toastFail(it.message.toString())
                        }
                    }
                    // Unlike personalInit, an error leaves the shown data untouched and only hides
                    // loading and toasts.
                    onError {
                        getView()?.hideLoading()
                        getView()?.toastError(it)
                    }
                }
        }
    }
}
