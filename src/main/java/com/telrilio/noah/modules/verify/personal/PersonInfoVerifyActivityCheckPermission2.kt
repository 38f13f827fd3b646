package com.telrilio.noah.modules.verify.personal

// Callback that does nothing.
internal object PersonInfoVerifyActivityCheckPermission2 : () -> Unit {
    /**
     * Being an object, every caller shares this single instance.
     */
    override fun invoke() {}
}
