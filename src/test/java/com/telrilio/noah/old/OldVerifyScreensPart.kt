package com.telrilio.noah.old

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.megvii.meglive_sdk.manager.MegLiveManager
import com.moxie.client.manager.MoxieSDK
import com.moxie.client.model.MxParam
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.backend.markVerified
import com.telrilio.noah.backend.setIdCardReading
import com.telrilio.noah.backend.verifiedSteps
import com.telrilio.noah.entries.result.InitVerifyBankCardResult
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.modules.loan.step.submit.SubmitLoanActivity
import com.telrilio.noah.modules.loan.step.verified.card.saving.VerifySavingCardActivity
import com.telrilio.noah.modules.loan.step.verified.face.VerifyFaceActivity
import com.telrilio.noah.modules.loan.step.verified.face.VerifyFaceFailedActivity
import com.telrilio.noah.modules.loan.step.verified.face.VerifyFaceSuccessActivity
import com.telrilio.noah.modules.loan.step.verified.idcard.VerifyIdCardActivity
import com.telrilio.noah.modules.loan.step.verified.index.VerifyCenterActivity
import com.telrilio.noah.modules.loan.step.verified.moxie.VerifyMoxieActivity
import com.telrilio.noah.modules.loan.step.verified.personinfo.VerifyPersonInfoActivity
import com.telrilio.noah.network.api.XCYPApi
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The phone book's entry for a picked contact: the name and number a test sets. */
class OldPhoneBook : ContentProvider() {
    companion object { var number = "" }
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.CommonDataKinds.Phone.NUMBER))
                    .apply { addRow(arrayOf("赵六", "1", number)) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The other version's verification centre and steps, each opened from an Intent for a user signed in with UserManager.sync. */
@RunWith(RobolectricTestRunner::class)
class OldVerifyScreensTest {
    class Host : RxAppCompatActivity()

    private val backend = AppRun.backend
    private val app get() = RuntimeEnvironment.getApplication()
    private fun texts(a: Activity) = AppRun.texts(a)
    private fun toastSoon(text: String) = AppRun.waitFor { ShadowToast.getTextOfLatestToast() == text }

    @Before
    fun forgetEarlierTaps() {
        // the fast-click guard keeps its last tap's time from an earlier test, whose clock ran on from the same start
        ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    /** A tap after the fast-click guard's half second. */
    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        v.performClick()
    }

    /** A new user signed in through UserManager.sync with an open application (the home's apply); its phone and apply id. */
    private fun applicant(prepare: (String) -> Unit): Pair<String, String> {
        val phone = "137" + String.format("%08d", (System.nanoTime() % 100_000_000).toInt())
        synchronized(backend.lock) { backend.createUser(phone, "pass1234") }
        prepare(phone)
        UserManager.getInstance().sync(app, phone, "pass1234", null)
        AppRun.waitFor { UserManager.getInstance().getUser(app)?.phone == phone }
        val user = UserManager.getInstance().getUser(app)!!
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val apply = AppRun.call(host, XCYPApi.getService(host).applyLoan(user.userId, user.uuid, "5000", "12", "02", null)).getOrThrow()
        return phone to apply.body!!.applyId!!
    }

    private fun <T : Activity> open(screen: Class<T>, applyId: String): T =
            Robolectric.buildActivity(screen, Intent(app, screen).putExtra("key_loan_apply_id", applyId)).setup().get()

    /** The next screen of that class started (others started before it are passed over), its intent. */
    private fun started(screen: Class<*>): Intent {
        var intent: Intent? = null
        AppRun.waitFor { intent = shadowOf(app).nextStartedActivity; intent?.component?.className == screen.name }
        return intent!!.also { assertEquals(screen.name, it.component!!.className) }
    }

    private fun status(centre: Activity, row: Int) = centre.findViewById<TextViewPro>(row)!!.rightTextView.text.toString()

    @Test
    fun centreShowsEachStepsStatusOpensTheCardStepAndSubmits() {
        val (phone, applyId) = applicant {
            backend.setRealName(it, "张三", "110101199001011234")
            backend.markVerified(it, listOf("idcard", "face", "personal"))
        }
        var centre = open(VerifyCenterActivity::class.java, applyId)
        AppRun.waitFor { status(centre, R.id.personInfo) == "已认证" }
        assertEquals(listOf("已认证", "已认证", "已认证", "未认证", "未认证"),
                listOf(R.id.realName, R.id.face, R.id.personInfo, R.id.bankCard, R.id.phone).map { status(centre, it) })
        assertEquals(View.GONE, centre.findViewById<View>(R.id.creditBankCard)!!.visibility)
        tap(centre.findViewById(R.id.submit)!!)
        assertTrue(toastSoon("请按顺序完成上一项认证"))

        tap(centre.findViewById(R.id.bankCard)!!)
        val card = started(VerifySavingCardActivity::class.java)
        val detail = JSON.parseObject(card.getStringExtra("key_bank_detail"), InitVerifyBankCardResult::class.java)
        assertEquals("张三" to phone, detail.userName to detail.phone)

        backend.markVerified(phone, listOf("saving", "phone", "sesame"))
        centre = open(VerifyCenterActivity::class.java, applyId)
        AppRun.waitFor { status(centre, R.id.zhima) == "已认证" }
        assertEquals("未认证", status(centre, R.id.jd))
        tap(centre.findViewById(R.id.submit)!!)
        val submit = started(SubmitLoanActivity::class.java)
        assertEquals(applyId, submit.getStringExtra("key_loan_apply_id"))
    }

    @Test
    fun carrierStepSavesTheMoxieTaskAndRefusesOneWithoutATask() {
        val (phone, applyId) = applicant {
            backend.setRealName(it, "张三", "110101199001011234")
            backend.markVerified(it, listOf("idcard", "face", "personal", "saving"))
        }
        val centre = open(VerifyCenterActivity::class.java, applyId)
        AppRun.waitFor { status(centre, R.id.bankCard) == "已认证" }
        MoxieSDK.setResult(MxParam.ResultCode.IMPORT_SUCCESS, null, null)
        tap(centre.findViewById(R.id.phone)!!)
        var moxie = AppRun.next() as VerifyMoxieActivity
        assertTrue(toastSoon("授权任务不存在，请重新授权"))
        assertTrue(moxie.isFinishing)
        assertFalse("phone" in backend.verifiedSteps(phone))

        MoxieSDK.setResult(MxParam.ResultCode.IMPORT_SUCCESS, "task-carrier-1", null)
        tap(centre.findViewById(R.id.phone)!!)
        moxie = AppRun.next() as VerifyMoxieActivity
        assertTrue(toastSoon("认证成功"))
        assertTrue(moxie.isFinishing)
        assertEquals(MxParam.PARAM_TASK_CARRIER, MoxieSDK.getInstance().param.taskType)
        assertTrue("phone" in backend.verifiedSteps(phone))
        val again = open(VerifyCenterActivity::class.java, applyId)
        assertTrue(AppRun.waitFor { status(again, R.id.phone) == "已认证" })
    }

    @Test
    fun faceStepChecksTheLivenessCaptureAgainstTheUsersIdCard() {
        val (phone, applyId) = applicant {
            backend.setRealName(it, "张三", "110101199001011234")
            backend.markVerified(it, listOf("idcard"))
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        MegLiveManager.setDetectResult(1000, "", "")
        var face = open(VerifyFaceActivity::class.java, applyId)
        AppRun.waitFor { MegLiveManager.getInstance().token != null }
        tap(face.findViewById(R.id.submit)!!)
        assertTrue(toastSoon("人脸比对失败"))
        started(VerifyFaceFailedActivity::class.java)

        MegLiveManager.setDetectResult(1000, "", "meglive-capture")
        face = open(VerifyFaceActivity::class.java, applyId)
        AppRun.waitFor(1000) { false }   // the step's state and the biz token
        tap(face.findViewById(R.id.submit)!!)
        started(VerifyFaceSuccessActivity::class.java)
        assertTrue("face" in backend.verifiedSteps(phone))
    }

    @Test
    fun idCardStepShowsWhatThePhotosReadAndSavesIt() {
        val (phone, applyId) = applicant {}
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val screen = open(VerifyIdCardActivity::class.java, applyId)
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        /** Scans a side with the scanner (the scan screen hands back its photo), which the step uploads. */
        fun scan(add: Int, code: Int) {
            tap(screen.findViewById(add)!!)
            ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.aiScan)!!.performClick()
            val scan = shadowOf(screen).nextStartedActivityForResult
            assertEquals(code, scan.requestCode)
            shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("idcardimg_bitmap", photo))
        }
        scan(R.id.addIdCardFront, 1001)
        assertTrue(toastSoon("未能识别身份证，请重新拍摄"))

        backend.setIdCardReading(phone, "王五", "110101199202021234", "北京市东城区1号", "北京市公安局东城分局", "2015-01-01", "2035-01-01")
        scan(R.id.addIdCardFront, 1001)
        scan(R.id.addIdCardBack, 1002)
        AppRun.waitFor { screen.findViewById<View>(R.id.submit)!!.isEnabled }
        assertTrue(texts(screen).containsAll(listOf("北京市东城区1号", "北京市公安局东城分局", "2015-01-01至2035-01-01")))
        assertEquals("110101199202021234", screen.findViewById<EditTextPro>(R.id.idNumber)!!.inputText)
        tap(screen.findViewById(R.id.submit)!!)
        val centre = started(VerifyCenterActivity::class.java)
        assertEquals(applyId, centre.getStringExtra("key_loan_apply_id"))
        assertEquals("王五" to "110101199202021234", backend.user(phone)!!.let { it.realName to it.idCardNo })
        assertTrue("idcard" in backend.verifiedSteps(phone))
    }

    @Test
    fun personalInfoFormOffersEduEnumAndSavesEdu() {
        val (phone, applyId) = applicant {
            backend.setRealName(it, "张三", "110101199001011234")
            backend.markVerified(it, listOf("idcard", "face"))
        }
        val form = open(VerifyPersonInfoActivity::class.java, applyId)
        AppRun.waitFor(1000) { false }   // the form's options
        for (row in listOf(R.id.education, R.id.marriage, R.id.workCate, R.id.workType, R.id.parentRelation, R.id.otherRelation)) {
            tap(form.findViewById(row)!!)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        }
        assertEquals("本科", form.findViewById<TextViewPro>(R.id.education)!!.rightTextView.text.toString())
        tap(form.findViewById(R.id.liveCity)!!)
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.submit)!!.performClick()
        listOf(R.id.liveAddress to "人民南路1号", R.id.workCompany to "某某公司", R.id.workAddress to "天府大道2号", R.id.workPhoneNumber to "02888886666")
                .forEach { form.findViewById<EditTextPro>(it.first)!!.setInputText(it.second) }
        Robolectric.setupContentProvider(OldPhoneBook::class.java, "com.android.contacts")
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        fun pickContact(row: Int, number: String) {
            OldPhoneBook.number = number
            tap(form.findViewById(row)!!)
            val pick = shadowOf(form).nextStartedActivityForResult
            shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        }
        pickContact(R.id.parentPhoneNumber, phone)
        pickContact(R.id.otherPhoneNumber, "13912345678")
        val submit = form.findViewById<TextView>(R.id.submit)!!
        assertTrue(submit.isEnabled)
        tap(submit)
        assertTrue(toastSoon("请选择联系人手机号"))

        pickContact(R.id.parentPhoneNumber, "13887654321")
        tap(submit)
        assertTrue(toastSoon("认证成功"))
        assertTrue(form.isFinishing)
        assertTrue("personal" in backend.verifiedSteps(phone))
        val again = open(VerifyPersonInfoActivity::class.java, applyId)
        assertTrue(AppRun.waitFor { again.findViewById<TextViewPro>(R.id.education)!!.rightTextView.text.toString() == "本科" })
    }
}
