/*
 * Collects a loan applicant's personal details (education, marital status, city and address, work
 * details, and two or three contacts) and sends them through a VerifyPresenter. The presenter
 * loads the data; it supplies option lists through getPersonInfoStruct and prefilled values
 * through showPersonInfo. Option dialogs, the area picker and the system contact picker write each
 * choice into a TextViewPro row. The row keeps display text in its right text and the submitted
 * key in its tag. On submit, makeParams copies every row into personInfoParams, which
 * initNecessaryData has already seeded with applyId, userId and uuid, and the map goes to
 * presenter.submit.
 */
package com.telrilio.noah.modules.loan.step.verified.personinfo

import android.Manifest
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.telrilio.common.extensions.enableLayoutTransition
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.ContactPickHelper
import com.telrilio.common.ui.permission.PermissionHelper
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.widget.dialog.select.OptionSelectDialog
import com.telrilio.common.widget.dialog.alert.AlertDialogBuilder
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.Contact
import com.telrilio.noah.entries.result.KeyValue
import com.telrilio.noah.entries.result.PersonInfoStruct
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.ui.widget.area.AreaPicker
import java.util.HashMap

/**
 * Acts as its own click listener for every tappable row and as the VerifyView the presenter
 * reports back to.
 */
class VerifyPersonInfoActivity : AppBaseActivity(), VerifyView, View.OnClickListener {

    /**
     * Created in onCreate right after the layout is set; all loading, option lookups and
     * submission go through it.
     */
    private lateinit var presenter: VerifyPresenter
    /**
     * One map lives for the whole screen and is sent on every submit. makeParams overwrites
     * entries but never removes them, so moreContact keys written by an earlier submit stay in the
     * map.
     */
    private val personInfoParams = HashMap<String, String>()
    /**
     * One watcher instance is shared by every EditTextPro on the form.
     */
    private val textWatcher: PersonInfoTextWatcher = PersonInfoTextWatcher(this)
    /**
     * Stays empty until initNecessaryData reads the key_loan_apply_id extra from the launching
     * intent.
     */
    private var applyId: String = ""

    /**
     * Selection rows give their tag (the option key set by setCurrentInfo or a listener), while
     * free-text rows give their typed text. Phone rows have spaces stripped, so a displayed "138
     * 0000 0000" is sent as "13800000000".
     */
    private fun makeParams() {
        personInfoParams["cityName"] = findViewById<TextViewPro>(R.id.liveCity).rightTextView.text.toString()
        personInfoParams["cityCode"] = findViewById<TextViewPro>(R.id.liveCity).tag as String
        personInfoParams["residentialAddress"] = findViewById<EditTextPro>(R.id.liveAddress).inputText.toString()

        personInfoParams["edu"] = findViewById<TextViewPro>(R.id.education).tag as String
        personInfoParams["maritalStatus"] = findViewById<TextViewPro>(R.id.marriage).tag as String

        personInfoParams["industry"] = findViewById<TextViewPro>(R.id.workCate).tag as String
        personInfoParams["workType"] = findViewById<TextViewPro>(R.id.workType).tag as String
        personInfoParams["workOrganization"] = findViewById<EditTextPro>(R.id.workCompany).inputText.toString()
        personInfoParams["organizationPhone"] = findViewById<EditTextPro>(R.id.workPhoneNumber).inputText.toString()
        personInfoParams["organizationAddress"] = findViewById<EditTextPro>(R.id.workAddress).inputText.toString()


        personInfoParams["contactRelation"] = findViewById<TextViewPro>(R.id.parentRelation).tag as String
        personInfoParams["contactName"] = findViewById<EditTextPro>(R.id.parentName).inputText.toString()
        personInfoParams["contactPhone"] = findViewById<TextViewPro>(R.id.parentPhoneNumber).rightTextView.text.toString().replace(" ", "")

        personInfoParams["usuallyContactRelation"] = findViewById<TextViewPro>(R.id.otherRelation).tag as String
        personInfoParams["usuallyContactName"] = findViewById<EditTextPro>(R.id.otherName).inputText.toString()
        personInfoParams["usuallyContactPhone"] = findViewById<TextViewPro>(R.id.otherPhoneNumber).rightTextView.text.toString().replace(" ", "")

        // The extra contact is sent only when its relation row is marked selected; whether the
        // rows are visible is not checked.
        val moreRelation = findViewById<TextViewPro>(R.id.moreRelation)
        if (moreRelation.rightTextView.isSelected) {
            personInfoParams["moreContactRelation"] = findViewById<TextViewPro>(R.id.moreRelation).tag as String
            personInfoParams["moreContactName"] = findViewById<EditTextPro>(R.id.moreName).inputText.toString()
            personInfoParams["moreContactPhone"] = findViewById<TextViewPro>(R.id.morePhoneNumber).rightTextView.text.toString().replace(" ", "")
        }
    }

    /**
     * Requests READ_CONTACTS through PermissionHelper with request code 1. It is internal, so
     * other classes in this package can start the request.
     */
    internal fun requestContactPermission() {
        val request = PermissionHelper.request(this)
        request.permissions(Manifest.permission.READ_CONTACTS)
        request.requestCode(1)
        request.start()
    }

    /**
     * The cancel button only dismisses the dialog; the confirm button is handled by a
     * ConfirmClickListener built on this activity.
     */
    private fun showRequestContactPermission() {
        val builder = AlertDialogBuilder(this)
        builder.setMessage(R.string.need_read_contact_permission)
        builder.setNegativeButton(R.string.cancel, null)
        builder.setPositiveButton(R.string.yes, ConfirmClickListener(this))
        builder.create().show()
    }

    /**
     * The three extra-contact rows are always shown or hidden together; onClick uses moreName's
     * visibility as the current toggle state.
     */
    private fun setMoreInfosVisibility(visibility: Int) {
        findViewById<EditTextPro>(R.id.moreName).visibility = visibility
        findViewById<TextViewPro>(R.id.morePhoneNumber).visibility = visibility
        findViewById<TextViewPro>(R.id.moreRelation).visibility = visibility
    }

    /**
     * Submit is enabled only when six text fields are non-empty and nine selection rows are marked
     * selected. The extra-contact rows are not part of this check, so an incomplete third contact
     * never blocks submission.
     */
    internal fun checkSubmit() {
        val submit = findViewById<TextView>(R.id.submit)
        submit.isEnabled = !TextUtils.isEmpty(findViewById<EditTextPro>(R.id.liveAddress).inputText)
                && !TextUtils.isEmpty(findViewById<EditTextPro>(R.id.workCompany).inputText)
                && !TextUtils.isEmpty(findViewById<EditTextPro>(R.id.workAddress).inputText)
                && !TextUtils.isEmpty(findViewById<EditTextPro>(R.id.workPhoneNumber).inputText)
                && !TextUtils.isEmpty(findViewById<EditTextPro>(R.id.parentName).inputText)
                && !TextUtils.isEmpty(findViewById<EditTextPro>(R.id.otherName).inputText)
                && findViewById<TextViewPro>(R.id.education).rightTextView.isSelected
                && findViewById<TextViewPro>(R.id.marriage).rightTextView.isSelected
                && findViewById<TextViewPro>(R.id.liveCity).rightTextView.isSelected
                && findViewById<TextViewPro>(R.id.workCate).rightTextView.isSelected
                && findViewById<TextViewPro>(R.id.workType).rightTextView.isSelected
                && findViewById<TextViewPro>(R.id.parentRelation).rightTextView.isSelected
                && findViewById<TextViewPro>(R.id.parentPhoneNumber).rightTextView.isSelected
                && findViewById<TextViewPro>(R.id.otherRelation).rightTextView.isSelected
                && findViewById<TextViewPro>(R.id.otherPhoneNumber).rightTextView.isSelected
    }

    /**
     * Handles results from the contact picker started in onClick. Request codes 1001, 1002 and
     * 1003 map to the parent, other and more contact rows. Nothing happens unless the result is
     * RESULT_OK and carries a contact URI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode && null != data && null != data.data) {
            val contact = getContacts(data)
            // A contact with no phone number leaves the target row unchanged and shows a toast.
            if (contact.number.isNullOrBlank()) {
                ToastUtils.showToast(context, R.string.please_select_right_contact)
                return
            }
            // Rejects a number already shown in either of the other two contact rows. For example,
            // picking the same person for both parent and other contacts is refused on the second
            // pick.
            if (isSameSelectContact(contact, requestCode)) {
                ToastUtils.showToast(context, R.string.please_select_not_same_contact)
                return
            }
            when (requestCode) {
                1001 -> {
                    findViewById<TextViewPro>(R.id.parentPhoneNumber).setRightText(contact.number)
                    findViewById<TextViewPro>(R.id.parentPhoneNumber).setRightTextSelected(true)
                    findViewById<EditTextPro>(R.id.parentName).setInputText(contact.name)
                }
                1002 -> {
                    findViewById<TextViewPro>(R.id.otherPhoneNumber).setRightText(contact.number)
                    findViewById<TextViewPro>(R.id.otherPhoneNumber).setRightTextSelected(true)
                    findViewById<EditTextPro>(R.id.otherName).setInputText(contact.name)
                }
                1003 -> {
                    findViewById<TextViewPro>(R.id.morePhoneNumber).setRightText(contact.number)
                    findViewById<TextViewPro>(R.id.morePhoneNumber).setRightTextSelected(true)
                    findViewById<EditTextPro>(R.id.moreName).setInputText(contact.name)
                }

            }
            // Re-checked here because filling the phone row marks it selected and fills the name
            // field, which may complete the form.
            checkSubmit()
        }
    }

    /**
     * Ignores taps that ClickUtils treats as too fast. Selection rows open a dialog from the
     * presenter's option lists; when getPersonInfoStruct returns null, the list passed is null and
     * showSelectDialog reloads instead.
     */
    override fun onClick(v: View) {
        if (ClickUtils.isFastClick()) return
        when (v.id) {
            R.id.marriage -> {
                val personInfoStruct = presenter.getPersonInfoStruct()
                showSelectDialog(v, personInfoStruct?.maritalStatusEnum)
            }
            R.id.education -> {
                val personInfoStruct = presenter.getPersonInfoStruct()
                showSelectDialog(v, personInfoStruct?.eduEnum)
            }
            R.id.workType -> {
                val personInfoStruct = presenter.getPersonInfoStruct()
                showSelectDialog(v, personInfoStruct?.workTypeEnum)
            }
            // City is chosen from the AreaPicker. Its result is applied by LiveCitySelectListener
            // rather than an option dialog.
            R.id.liveCity -> {
                val areaPicker = AreaPicker(this)
                areaPicker.setOnCitySelectListener(LiveCitySelectListener(this))
                areaPicker.show()
            }
            R.id.workCate -> {
                val personInfoStruct = presenter.getPersonInfoStruct()
                showSelectDialog(v, personInfoStruct?.industryEnum)
            }
            R.id.parentRelation -> {
                val personInfoStruct = presenter.getPersonInfoStruct()
                showSelectDialog(v, personInfoStruct?.contactRelationEnum)
            }
            // With the permission already granted, the picker opens at once with this row's
            // request code. Without it, the explanation dialog is shown first.
            R.id.parentPhoneNumber -> {
                if (PermissionHelper.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                    ContactPickHelper.pick(this, 1001)
                } else {
                    showRequestContactPermission()
                }
            }
            R.id.otherRelation -> {
                val personInfoStruct = presenter.getPersonInfoStruct()
                showSelectDialog(v, personInfoStruct?.usuallyContactRelationEnum)

            }
            R.id.moreRelation -> {
                val personInfoStruct = presenter.getPersonInfoStruct()
                showSelectDialog(v, personInfoStruct?.moreContactRelationEnum)
            }
            R.id.otherPhoneNumber -> {
                if (PermissionHelper.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                    ContactPickHelper.pick(this, 1002)
                } else {
                    showRequestContactPermission()
                }
            }
            R.id.morePhoneNumber -> {
                if (PermissionHelper.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                    ContactPickHelper.pick(this, 1003)
                } else {
                    showRequestContactPermission()
                }
            }
            // Tapping the container toggles the three extra-contact rows between visible and gone.
            R.id.moreInfoContainer -> {
                if (findViewById<EditTextPro>(R.id.moreName).visibility == View.GONE) {
                    setMoreInfosVisibility(View.VISIBLE)
                } else {
                    setMoreInfosVisibility(View.GONE)
                }
            }
            // Params are rebuilt from the current views on every submit, just before they are
            // passed to the presenter.
            R.id.submit -> {
                makeParams()
                presenter.submit(applyId, personInfoParams)
            }
        }
    }

    /**
     * Builds the presenter after the layout exists and asks it to load data for applyId. Results
     * come back through showPersonInfo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_person_info)
        presenter = VerifyPersonInfoPresenter(this)
        presenter.apply(applyId)
    }

    /**
     * Requires a logged-in user: the non-null assertion throws if UserManager returns none. The
     * identifiers stored here are put in the params map once and carried into every submit.
     */
    override fun initNecessaryData() {
        super.initNecessaryData()
        val user = UserManager.getInstance().getUser(this)!!
        applyId = intent.getStringExtra("key_loan_apply_id")
        personInfoParams["applyId"] = applyId
        personInfoParams["userId"] = user.userId
        personInfoParams["uuid"] = user.uuid
    }

    /**
     * Wires selection rows to onClick and text fields to the shared watcher. The extra contact
     * starts hidden, and submit starts disabled until checkSubmit enables it.
     */
    override fun initViews() {
        super.initViews()
        findViewById<LinearLayout>(R.id.root).enableLayoutTransition()
        //基本信息
        findViewById<TextViewPro>(R.id.education).setOnClickListener(this)
        findViewById<TextViewPro>(R.id.marriage).setOnClickListener(this)

        //现居地
        findViewById<TextViewPro>(R.id.liveCity).setOnClickListener(this)
        findViewById<EditTextPro>(R.id.liveAddress).addTextWatcher(textWatcher)

        //工作单位
        findViewById<TextViewPro>(R.id.workCate).setOnClickListener(this)
        findViewById<TextViewPro>(R.id.workType).setOnClickListener(this)
        findViewById<EditTextPro>(R.id.workCompany).addTextWatcher(textWatcher)
        findViewById<EditTextPro>(R.id.workAddress).addTextWatcher(textWatcher)
        findViewById<EditTextPro>(R.id.workPhoneNumber).addTextWatcher(textWatcher)

        //紧急联系人
        findViewById<TextViewPro>(R.id.parentRelation).setOnClickListener(this)
        findViewById<EditTextPro>(R.id.parentName).addTextWatcher(textWatcher)
        findViewById<TextViewPro>(R.id.parentPhoneNumber).setOnClickListener(this)

        findViewById<TextViewPro>(R.id.otherRelation).setOnClickListener(this)

        findViewById<TextViewPro>(R.id.otherPhoneNumber).setOnClickListener(this)
        findViewById<EditTextPro>(R.id.otherName).addTextWatcher(textWatcher)

        //添加联系人
        findViewById<TextViewPro>(R.id.moreInfoContainer).setOnClickListener(this)
        findViewById<TextViewPro>(R.id.moreRelation).setOnClickListener(this)
        findViewById<TextViewPro>(R.id.morePhoneNumber).setOnClickListener(this)
        findViewById<EditTextPro>(R.id.moreName).addTextWatcher(textWatcher)
        setMoreInfosVisibility(View.GONE)

        // 提交
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.submit).isEnabled = false
    }

    /**
     * Prefills the form from loaded data. setCurrentInfo leaves a selection row untouched when no
     * current option matches. The city row is filled only when both name and code are present, so
     * its tag never holds a code without a name.
     */
    override fun showPersonInfo(personInfo: PersonInfoStruct) {
        //基本信息
        setCurrentInfo(findViewById<TextViewPro>(R.id.education), PersonInfoStruct.getCurrentInfo(personInfo.eduEnum, personInfo.edu))
        setCurrentInfo(findViewById<TextViewPro>(R.id.marriage), PersonInfoStruct.getCurrentInfo(personInfo.maritalStatusEnum, personInfo.maritalStatus))
        //现居地
        if (!TextUtils.isEmpty(personInfo.cityName) && !TextUtils.isEmpty(personInfo.cityCode)) {
            findViewById<TextViewPro>(R.id.liveCity).setRightText(personInfo.cityName)
            findViewById<TextViewPro>(R.id.liveCity).setRightTextSelected(true)
            findViewById<TextViewPro>(R.id.liveCity).tag = personInfo.cityCode
        }
        findViewById<EditTextPro>(R.id.liveAddress).setInputText(personInfo.residentialAddress)
        //工作单位
        setCurrentInfo(findViewById<TextViewPro>(R.id.workCate), PersonInfoStruct.getCurrentInfo(personInfo.industryEnum, personInfo.industry))
        setCurrentInfo(findViewById<TextViewPro>(R.id.workType), PersonInfoStruct.getCurrentInfo(personInfo.workTypeEnum, personInfo.workType))
        findViewById<EditTextPro>(R.id.workCompany).setInputText(personInfo.workOrganization)
        findViewById<EditTextPro>(R.id.workAddress).setInputText(personInfo.organizationAddress)
        findViewById<EditTextPro>(R.id.workPhoneNumber).setInputText(personInfo.organizationPhone)
        //紧急联系人
        if (!TextUtils.isEmpty(personInfo.contactRelation)) {
            setCurrentInfo(findViewById<TextViewPro>(R.id.parentRelation), PersonInfoStruct.getCurrentInfo(personInfo.contactRelationEnum, personInfo.contactRelation))
            findViewById<TextViewPro>(R.id.parentPhoneNumber).setRightText(personInfo.contactPhone)
            if (!personInfo.contactPhone.isNullOrEmpty()) {
                findViewById<TextViewPro>(R.id.parentPhoneNumber).setRightTextSelected(true)
            }
            findViewById<EditTextPro>(R.id.parentName).setInputText(personInfo.contactName)
        }
        //通常联系人
        if (!TextUtils.isEmpty(personInfo.usuallyContactRelation)) {
            setCurrentInfo(findViewById<TextViewPro>(R.id.otherRelation), PersonInfoStruct.getCurrentInfo(personInfo.usuallyContactRelationEnum, personInfo.usuallyContactRelation))
            findViewById<TextViewPro>(R.id.otherPhoneNumber).setRightText(personInfo.usuallyContactPhone)
            if (!personInfo.usuallyContactPhone.isNullOrEmpty()) {
                findViewById<TextViewPro>(R.id.otherPhoneNumber).setRightTextSelected(true)
            }
            findViewById<EditTextPro>(R.id.otherName).setInputText(personInfo.usuallyContactName)
        }
        //更多联系人
        if (!TextUtils.isEmpty(personInfo.moreContactRelation)) {
            setCurrentInfo(findViewById<TextViewPro>(R.id.moreRelation), PersonInfoStruct.getCurrentInfo(personInfo.moreContactRelationEnum, personInfo.moreContactRelation))
            findViewById<TextViewPro>(R.id.morePhoneNumber).setRightText(personInfo.moreContactPhone)
            if (!personInfo.moreContactPhone.isNullOrEmpty()) {
                findViewById<TextViewPro>(R.id.morePhoneNumber).setRightTextSelected(true)
            }
            findViewById<EditTextPro>(R.id.moreName).setInputText(personInfo.moreContactName)
            // A saved third contact opens the extra-contact rows so the prefilled values are
            // visible.
            setMoreInfosVisibility(View.VISIBLE)
        }
    }

    /**
     * A null or empty option list means the data has not loaded, so it asks the presenter to load
     * again and shows a toast. The next tap can then open the dialog. The chosen option is applied
     * to the tapped view by OptionSelectListener.
     */
    private fun showSelectDialog(view: View, data: List<KeyValue>?) {
        if (data == null || data.isEmpty()) {
            presenter.apply(applyId)
            ToastUtils.showToast(this, R.string.no_selected)
            return
        }
        val dialog = OptionSelectDialog<KeyValue>(this)
        dialog.setOptions(data)
        dialog.setOnOptionSelectListener(OptionSelectListener(this, view))
        dialog.show()
    }

    /**
     * Sets the three things the rest of the screen reads from a selection row: display text,
     * selected flag (checked by checkSubmit) and the key in the tag (read by makeParams). A null
     * value changes nothing.
     */
    private fun setCurrentInfo(pro: TextViewPro, value: KeyValue?) {
        value?.let {
            pro.setRightText(value.value)
            pro.setRightTextSelected(true)
            pro.tag = value.key
        }
    }

    /**
     * Runs two queries. The first reads the picked contact's display name and _ID; the second
     * reads that contact's phone rows. If either cursor has no rows, the matching Contact fields
     * stay as Contact() created them.
     */
    private fun getContacts(data: Intent): Contact {
        val uri = data.data!!
        val contact = Contact()
        val cursor = contentResolver.query(uri, null, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                //取得联系人姓名
                val nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                contact.name = it.getString(nameIndex)

                val contactId = it.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                // Only the first phone row is used, so a contact with several numbers gives
                // whichever the provider returns first.
                val phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(contactId), null) as Cursor
                phone.let {
                    if (it.moveToFirst()) {
                        val phoneNumberIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        val phoneNumber = it.getString(phoneNumberIndex)
                        // Spaces and hyphens are removed, so "+86 138-0000-0000" becomes
                        // "+8613800000000" before it is compared and displayed.
                        contact.number = phoneNumber.replace(" ", "").replace("-", "")
                    }
                }
                phone.close()
            }
            it.close()
        }
        return contact
    }

    /**
     * Compares the picked number with the right text of the two other contact rows, based on which
     * row the request code targets. Any other request code never counts as a duplicate.
     */
    private fun isSameSelectContact(contact: Contact, requestCode: Int): Boolean {
        return when (requestCode) {
            1001 -> TextUtils.equals(contact.number, findViewById<TextViewPro>(R.id.otherPhoneNumber).rightTextView.text)
                    || TextUtils.equals(contact.number, findViewById<TextViewPro>(R.id.morePhoneNumber).rightTextView.text)
            1002 -> TextUtils.equals(contact.number, findViewById<TextViewPro>(R.id.parentPhoneNumber).rightTextView.text)
                    || TextUtils.equals(contact.number, findViewById<TextViewPro>(R.id.morePhoneNumber).rightTextView.text)
            1003 -> TextUtils.equals(contact.number, findViewById<TextViewPro>(R.id.parentPhoneNumber).rightTextView.text)
                    || TextUtils.equals(contact.number, findViewById<TextViewPro>(R.id.otherPhoneNumber).rightTextView.text)
            else -> false
        }
    }
}
