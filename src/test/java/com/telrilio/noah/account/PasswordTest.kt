/*
 * Covers registration and the forgotten-password flow end to end. Registration starts from the
 * login screen. The forgotten-password flow passes through the phone-verify, ID-card and
 * set-password screens in that order, and an unregistered phone is refused at the code request.
 * Screens are advanced with AccountRun.next after each tap, and SMS codes are read back from
 * AppRun.backend.lastSmsCode. Each flow ends by showing which password now logs in.
 */
package com.telrilio.noah.account

import android.app.Activity
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.user.login.PhoneLoginActivity
import com.telrilio.noah.modules.user.password.ForgetPasswordIdcardVerifyActivity
import com.telrilio.noah.modules.user.password.ForgetPasswordPhoneVerifyActivity
import com.telrilio.noah.modules.user.password.ForgetPasswordSetActivity
import com.telrilio.noah.modules.user.register.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PasswordTest {

    @Test
    fun registerThroughTheCheckPageBackToLoginWithThePhone() {
        val login = AccountRun.toLogin()
        AccountRun.click(login, R.id.tv_register)
        val register = AccountRun.next() as RegisterActivity
        val phone = AccountRun.newPhone()
        AccountRun.type(register, R.id.layout_input_phone, phone)
        AccountRun.click(register, R.id.btn_smscode)
        // The register screen hands the check page type "1"; the login screen hands it "0".
        assertEquals("1", AccountRun.smsPage(register, register.findViewById(R.id.web_view)!!).getString("type"))
        AccountRun.type(register, R.id.layout_input_sms_code, AppRun.backend.lastSmsCode(phone)!!)
        AccountRun.type(register, R.id.layout_input_password, "abc123")
        // A confirmation that differs by one character is refused with the mismatch string.
        AccountRun.type(register, R.id.layout_input_password_sure, "abc124")
        AccountRun.click(register, R.id.iv_protocol_check)
        AccountRun.click(register, R.id.btn_register)
        assertEquals(register.getString(R.string.please_input_right_ensure_password), AccountRun.toast())

        AccountRun.type(register, R.id.layout_input_password_sure, "abc123")
        AccountRun.click(register, R.id.btn_register)
        // On success, the register screen finishes itself; waitFor polls because registration
        // answers asynchronously.
        assertTrue(AppRun.waitFor { register.isFinishing })
        // Robolectric does not deliver a finished screen's result by itself, so it is handed to
        // login here; even with RESULT_CANCELED and no data, login's phone field ends up holding
        // the new phone.
        shadowOf(login).receiveResult(register.intent, Activity.RESULT_CANCELED, null)
        assertEquals(phone, AccountRun.input(login, R.id.layout_input_phone).text.toString())
        AccountRun.passwordLogin(login, phone, "abc123")
        assertTrue(AccountRun.next() is MainActivity)
    }

    @Test
    fun forgotPasswordWithIdCardThenOnlyTheNewPasswordWorks() {
        val login = AccountRun.toLogin()
        val phone = AccountRun.newPhone()
        AccountRun.registered(login, phone, "abc123")
        // Gives the account a real name and ID number, so the ID-card step has something to match.
        AppRun.backend.setRealName(phone, "张三", "11010519491231002X")
        AccountRun.click(login, R.id.tv_change_login_mode)
        AccountRun.click(login, R.id.tv_forget_password)
        val verify = AccountRun.next() as ForgetPasswordPhoneVerifyActivity
        AccountRun.type(verify, R.id.layout_input_phone, phone)
        AccountRun.click(verify, R.id.btn_smscode)
        // The code is issued asynchronously, so it is only read once the backend holds one.
        assertTrue(AppRun.waitFor { AppRun.backend.lastSmsCode(phone) != null })
        AccountRun.type(verify, R.id.layout_input_sms_code, AppRun.backend.lastSmsCode(phone)!!)
        AccountRun.click(verify, R.id.submit)

        val idCard = AccountRun.next() as ForgetPasswordIdcardVerifyActivity
        // The real name is shown masked, with only its last character left.
        assertTrue(AppRun.texts(idCard).contains("*三"))
        // This number has the same prefix as the stored one but different last characters, so the
        // server refuses it.
        AccountRun.type(idCard, R.id.layout_input_idcard_no, "110105194912310010")
        AccountRun.click(idCard, R.id.submit)
        assertTrue(AppRun.waitFor { AccountRun.dialogTexts().contains("身份证号码不正确") })
        AccountRun.type(idCard, R.id.layout_input_idcard_no, "11010519491231002X")
        AccountRun.click(idCard, R.id.submit)

        val set = AccountRun.next() as ForgetPasswordSetActivity
        AccountRun.type(set, R.id.layout_input_password, "xyz789")
        AccountRun.type(set, R.id.layout_input_password_sure, "xyz789")
        AccountRun.click(set, R.id.submit)
        // After the new password is set, the app starts PhoneLoginActivity.
        val again = AccountRun.next() as PhoneLoginActivity
        AccountRun.passwordLogin(again, phone, "abc123")
        assertTrue(AppRun.waitFor { AccountRun.dialogTexts().contains("手机号或密码错误") })
        // The phone typed by passwordLogin stays in its field; only the password is replaced.
        AccountRun.type(again, R.id.layout_input_password, "xyz789")
        AccountRun.click(again, R.id.btn_login)
        assertTrue(AccountRun.next() is MainActivity)
        assertEquals(phone, UserInfoManager.getUserMobile())
    }

    @Test
    fun forgotPasswordForAnUnregisteredPhone() {
        val login = AccountRun.toLogin()
        AccountRun.click(login, R.id.tv_change_login_mode)
        AccountRun.click(login, R.id.tv_forget_password)
        val verify = AccountRun.next() as ForgetPasswordPhoneVerifyActivity
        AccountRun.type(verify, R.id.layout_input_phone, AccountRun.newPhone())
        AccountRun.click(verify, R.id.btn_smscode)
        // An unregistered phone is refused at the code request itself, with the server's message
        // in a dialog.
        assertTrue(AppRun.waitFor { AccountRun.dialogTexts().contains("该手机号未注册") })
    }
}
