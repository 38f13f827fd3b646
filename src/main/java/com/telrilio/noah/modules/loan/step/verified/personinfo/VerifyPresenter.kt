/*
 * Declares the personal info presenter; submit takes applyId separately from the form, which
 * arrives already flattened into parameter name and value pairs.
 */
package com.telrilio.noah.modules.loan.step.verified.personinfo

import com.telrilio.common.mvp.base.BasePresenter
import com.telrilio.noah.entries.result.PersonInfoStruct

interface VerifyPresenter : BasePresenter {
    /** Loads the form's option lists and the user's saved answers. */
    fun apply(applyId: String)

    /** Null until apply has loaded it. */
    fun getPersonInfoStruct(): PersonInfoStruct?

    fun submit(applyId: String, params: HashMap<String, String>)
}
