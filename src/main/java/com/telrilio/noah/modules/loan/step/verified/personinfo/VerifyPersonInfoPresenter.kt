/*
 * Both requests follow one pattern: show a dialog loader, send the call, then dismiss the loader
 * on either outcome before showing the error with its code or handling the result. A loaded form
 * is cached in personInfoStruct and passed to the view. submit adds no fields of its own and sends
 * exactly the pairs the caller built.
 */
package com.telrilio.noah.modules.loan.step.verified.personinfo

import android.app.Activity
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.R
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.User
import com.telrilio.noah.entries.result.PersonInfoStruct
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.manager.UserManager

/**
 * Loads the personal info form with loanContactInit and saves it with saveContactInformation;
 * a saved form closes the screen.
 */
class VerifyPersonInfoPresenter(internal val view: VerifyView) : VerifyPresenter {
    /**
     * The !! throws when no user is stored, so this presenter needs a signed-in user.
     */
    private val user: User = UserManager.getInstance().getUser(view.context)!!
    /**
     * Replaced on each successful load; a failed load leaves the previous value.
     */
    private var personInfoStruct: PersonInfoStruct? = null

    override fun getPersonInfoStruct() = personInfoStruct

    override fun apply(applyId: String) {
        view.showLoading(null, true)
        RestClient.newRequest().url(ApiUrls.loanContactInit())
                .param("applyId", applyId)
                .param("userId", user.userId)
                .param("uuid", user.uuid)
                .execute(object : AppResponseParser<PersonInfoStruct>(view.context) {
                    override fun onError(error: HttpError) {
                        view.dismissLoading(true)
                        view.showError(error.message, true, error.code)
                    }

                    override fun onSuccess(result: PersonInfoStruct) {
                        view.dismissLoading(true)
                        personInfoStruct = result
                        view.showPersonInfo(result)
                    }
                })
    }

    override fun submit(applyId: String, params: HashMap<String, String>) {
        view.showLoading(null, true)
        val request = RestClient.newRequest().url(ApiUrls.saveContactInformation())
        // Each entry becomes one request parameter; an empty map sends none.
        params.forEach { (key, value) -> request.param(key, value) }
        request.execute(object : AppResponseParser<String?>(view.context) {
            override fun onError(error: HttpError) {
                view.dismissLoading(true)
                view.showError(error.message, true, error.code)
            }

            override fun onSuccess(result: String?) {
                view.dismissLoading(true)
                // The screen is closed after the toast, which needs view.context to be an
                // Activity.
                ToastUtils.showToast(view.context, R.string.certification_success)
                (view.context as Activity).finish()
            }
        })
    }
}
