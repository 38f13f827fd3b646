/*
 * Shows the user's name and ID card number from UserInfoManager, with the number passed through
 * desensitizationIdCardNo before display.
 */
package com.telrilio.noah.modules.verify.idcard

import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.desensitizationIdCardNo
import com.telrilio.noah.manager.UserInfoManager
import kotlinx.android.synthetic.main.activity_idcard_info.*

class IdCardInfoActivity : BaseAppCompatActivity<BasePresenter<BaseContract.IView>, BaseContract.IView>(), BaseContract.IView {

    override fun initPresenter(): BasePresenter<BaseContract.IView> = BasePresenter(this ,this)

    override fun initView() {
        // If no user info is stored, the safe calls give null, and both text views receive null.
        tv_name.text = UserInfoManager.getUserInfo()?.userName

        tv_idcard_no.text = UserInfoManager.getUserInfo()?.idCardNo?.desensitizationIdCardNo()
    }

    override fun getLayoutID(): Int =
        R.layout.activity_idcard_info
}
