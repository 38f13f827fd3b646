/*
 * Collects the applicant's personal, work, contact and vehicle details on one form and submits
 * them. The presenter's personalInit fills the form through showPersonInfo, which replaces the
 * held PersonInfoModel. Each row then writes its choice both into that model and into
 * PersonInfoManager, so the two stay in step. Select rows open list dialogs fed by the model's own
 * *Enum lists, and city rows use an area list read from assets once. The two phone rows go through
 * the system contact picker, whose result comes back to onActivityResult under a per-row request
 * code.
 */
package com.telrilio.noah.modules.verify.personal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.dialog.PermissionPromptDialog
import com.telrilio.noah.dialog.SelectCityDialog
import com.telrilio.noah.dialog.SelectEducationDialog
import com.telrilio.noah.dialog.SelectListItemDialog
import com.telrilio.noah.entries.Area
import com.telrilio.noah.entries.result.KeyValue
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.PersonInfoManager
import com.telrilio.noah.network.response.model.PersonInfoModel
import com.telrilio.noah.permission.PermissionCallBack
import com.telrilio.noah.utils.MyContact
import kotlinx.android.synthetic.main.activity_person_info_verify.*
import java.io.InputStreamReader

/**
 * 个人信息认证页面
 *
 * Opened with key_loan_apply_id (the loan flow) or key_channel_loan_apply_id (a channel loan's
 * extra information). Each choice is kept in the cached person info as it is made; submitting
 * sends every field through personalSave.
 */
class PersonInfoVerifyActivity : BaseAppCompatActivity<PersonInfoVerifyPresenter, PersonInfoVerifyContract.View>(),
        PersonInfoVerifyContract.View {

    /**
     * Both ids come from the intent and are passed unchanged to personalInit and personalSave;
     * either may be null.
     */
    private var applyId: String? = null
    private var channelLoanApplyId: String? = null
    /**
     * Holds every form value and is replaced, not merged, by showPersonInfo; handlers read it
     * through the property on each event, so they always use the current instance.
     */
    private var info = PersonInfoModel()
    /**
     * Null until the first city dialog opens; after a successful parse the list is kept for the
     * activity's life.
     */
    private var areas: List<Area>? = null

    override fun initPresenter(): PersonInfoVerifyPresenter = PersonInfoVerifyPresenter(this, this)

    override fun getLayoutID(): Int = R.layout.activity_person_info_verify

    override fun initView() {
        applyId = intent.getStringExtra("key_loan_apply_id")
        channelLoanApplyId = intent.getStringExtra("key_channel_loan_apply_id")
        title_view.setOnTitleBackListener { onBackPressed() }
        // The form opens with no field focused and the keyboard hidden.
        et_residential_address.post(HideSoftInputFirstRunnable { hideSoftInput() })

        rl_education.clickWithTrigger {
            hideSoftInput()
            // Education has its own dialog over eduNewEnum; when the model has no list it opens on
            // an empty one.
            SelectEducationDialog(this, info.eduNewEnum ?: listOf()) { key, value ->
                info.eduNew = key.substringBefore("-")
                // The key is split at "-": key "3-nothing" stores eduNew "3" and eduChildren "",
                // because "nothing" maps to empty text. A key with no "-" gives the whole key to
                // both parts, since substringBefore and substringAfter return the input when the
                // delimiter is missing.
                info.eduChildren = key.substringAfter("-").let { if (it == "nothing") "" else it }
                tv_education.text = value
                PersonInfoManager.updatePersonInfo(PersonInfoManager.KEY_EDU_NEW, info.eduNew ?: "")
                PersonInfoManager.updatePersonInfo(PersonInfoManager.KEY_EDU_CHILDREN, info.eduChildren ?: "")
            }.show()
        }
        // The items and current lambdas run at click time, so they see the model that
        // showPersonInfo installed. The picked key, not the shown label, goes to the model and the
        // cache.
        bindSelect(rl_marital_status, tv_marital_status, "婚姻状况", { info.maritalStatusEnum }, { info.maritalStatus }, PersonInfoManager.KEY_MARITAL_STATUS) { info.maritalStatus = it }
        bindSelect(rl_living_conditions, tv_living_conditions, "居住状况", { info.livingConditionsEnum }, { info.residentialStatus }, PersonInfoManager.KEY_LIVING_CONDITIONS) { info.residentialStatus = it }
        // Residential city keeps only the picked code and name; the province, city and district
        // parts are ignored.
        rl_residential_city.clickWithTrigger {
            selectCity { code, name, _, _, _ ->
                info.cityCode = code
                info.cityName = name
                tv_residential_city.text = name
                PersonInfoManager.updatePersonInfo(PersonInfoManager.KEY_RESIDENTIAL_CITYCODE, code)
                PersonInfoManager.updatePersonInfo(PersonInfoManager.KEY_RESIDENTIAL_CITYNAME, name)
            }
        }
        // Each change writes the field's whole text to the model and to the cache through
        // bindInput.
        bindInput(et_residential_address, PersonInfoManager.KEY_RESIDENTIALADDRESS) { info.residentialAddress = it }
        bindSelect(rl_industry, tv_industry, "所属行业", { info.industryEnum }, { info.industry }, PersonInfoManager.KEY_INDUSTRY) { info.industry = it }
        bindSelect(rl_work_type, tv_work_type, "单位类型", { info.workTypeEnum }, { info.workType }, PersonInfoManager.KEY_WORKTYPE) { info.workType = it }
        bindSelect(rl_position, tv_position, "职务", { info.positionEnum }, { info.position }, PersonInfoManager.KEY_WORKPOSITION) { info.position = it }
        bindSelect(rl_work_title, tv_work_title, "职称", { info.titleEnum }, { info.title }, PersonInfoManager.KEY_WORKTITLE) { info.title = it }
        bindSelect(rl_company_nature, tv_company_nature, "单位性质", { info.companyNatureEnum }, { info.unitNature }, PersonInfoManager.KEY_UNITNATURE) { info.unitNature = it }
        bindInput(et_work_organization, PersonInfoManager.KEY_WORKORGANIZATION) { info.workOrganization = it }
        // Company location stores the three separate parts, while the row shows the dialog's
        // combined name. showPersonInfo later rebuilds the shown text by joining those parts with
        // spaces.
        rl_company_city.clickWithTrigger {
            selectCity { _, name, province, city, district ->
                info.companyProvince = province
                info.companyCity = city
                info.companyCounty = district
                tv_company_city.text = name
                PersonInfoManager.updatePersonInfo(PersonInfoManager.KEY_COMPANY_PROVINCE, province)
                PersonInfoManager.updatePersonInfo(PersonInfoManager.KEY_COMPANY_CITY, city)
                PersonInfoManager.updatePersonInfo(PersonInfoManager.KEY_COMPANY_COUNTY, district)
            }
        }
        bindInput(et_organization_address, PersonInfoManager.KEY_ORGANIZATIONADDRESS) { info.organizationAddress = it }
        bindInput(et_organization_phone, PersonInfoManager.KEY_ORGANIZATIONPHONE) { info.organizationPhone = it }
        bindInput(et_year_salary, PersonInfoManager.KEY_YEAR_SALARY) { info.yearSalary = it }
        bindSelect(rl_contact_relation, tv_contact_relation, "联系人关系", { info.contactRelationEnum }, { info.contactRelation }, PersonInfoManager.KEY_CONTACTRELATION) { info.contactRelation = it }
        bindInput(et_contact_name, PersonInfoManager.KEY_CONTACTNAME) { info.contactName = it }
        // Contact phones are not typed: the picker fills name and phone together in
        // onActivityResult, told apart by this request code.
        rl_contact_phone.clickWithTrigger { pickContact(REQUEST_CODE_CONTACT) }
        bindSelect(rl_usually_contact_relation, tv_usually_contact_relation, "常用联系人关系", { info.usuallyContactRelationEnum }, { info.usuallyContactRelation }, PersonInfoManager.KEY_USUALLYCONTACTRELATION) { info.usuallyContactRelation = it }
        bindInput(et_usually_contact_name, PersonInfoManager.KEY_USUALLYCONTACTNAME) { info.usuallyContactName = it }
        rl_usually_contact_phone.clickWithTrigger { pickContact(REQUEST_CODE_USUALLY_CONTACT) }
        // Car place keeps code and name in the model, but only the name is written to the cache.
        rl_car_place.clickWithTrigger {
            selectCity { code, name, _, _, _ ->
                info.carPlaceCode = code
                info.carPlaceName = name
                tv_car_place.text = name
                PersonInfoManager.updatePersonInfo(PersonInfoManager.KEY_CAR_CITYNAME, name)
            }
        }

        // Submit sends the model's current values, whether typed, picked or loaded. networkAddress
        // has no row on this screen and is sent as it was loaded.
        tv_submit.clickWithTrigger {
            mPresenter?.personalSave(
                applyId, channelLoanApplyId, info.eduNew, info.eduChildren, info.maritalStatus,
                info.residentialStatus, info.cityName, info.cityCode, info.residentialAddress,
                info.industry, info.workType, info.position, info.title, info.unitNature,
                info.workOrganization, info.companyProvince, info.companyCity, info.companyCounty,
                info.organizationAddress, info.organizationPhone, info.yearSalary,
                info.contactRelation, info.contactName, info.contactPhone, info.usuallyContactRelation,
                info.usuallyContactName, info.usuallyContactPhone, info.carPlaceCode, info.networkAddress
            )
        }

        // Init is requested only after every listener is in place, so the loaded values land in a
        // fully wired form.
        mPresenter?.personalInit(applyId, channelLoanApplyId)
    }

    override fun showPersonInfo(personInfo: PersonInfoModel?) {
        // A null result leaves the form and the current model unchanged.
        if (personInfo == null) return
        // From here on, every handler writes into the loaded model.
        info = personInfo
        // The remind banner shows only when the server sent a non-empty message.
        tv_remind.text = personInfo.remindMessage
        tv_remind.visibility = if (personInfo.remindMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Coded fields show the label whose key matches the stored code, or empty text when the
        // list is null or nothing matches.
        tv_education.text = personInfo.eduNewEnum?.firstOrNull { it.key == personInfo.eduNew }?.value ?: ""
        tv_marital_status.text = valueOf(personInfo.maritalStatusEnum, personInfo.maritalStatus)
        tv_living_conditions.text = valueOf(personInfo.livingConditionsEnum, personInfo.residentialStatus)
        tv_residential_city.text = personInfo.cityName
        et_residential_address.setText(personInfo.residentialAddress)
        tv_industry.text = valueOf(personInfo.industryEnum, personInfo.industry)
        tv_work_type.text = valueOf(personInfo.workTypeEnum, personInfo.workType)
        tv_position.text = valueOf(personInfo.positionEnum, personInfo.position)
        tv_work_title.text = valueOf(personInfo.titleEnum, personInfo.title)
        tv_company_nature.text = valueOf(personInfo.companyNatureEnum, personInfo.unitNature)
        et_work_organization.setText(personInfo.workOrganization)
        // listOfNotNull drops missing parts: province "A", city null and county "C" show as "A C".
        tv_company_city.text = listOfNotNull(personInfo.companyProvince, personInfo.companyCity, personInfo.companyCounty).joinToString(" ")
        et_organization_address.setText(personInfo.organizationAddress)
        et_organization_phone.setText(personInfo.organizationPhone)
        et_year_salary.setText(personInfo.yearSalary)
        tv_contact_relation.text = valueOf(personInfo.contactRelationEnum, personInfo.contactRelation)
        et_contact_name.setText(personInfo.contactName)
        tv_contact_phone.text = personInfo.contactPhone
        tv_usually_contact_relation.text = valueOf(personInfo.usuallyContactRelationEnum, personInfo.usuallyContactRelation)
        et_usually_contact_name.setText(personInfo.usuallyContactName)
        tv_usually_contact_phone.text = personInfo.usuallyContactPhone
        tv_car_place.text = personInfo.carPlaceName
    }

    /**
     * Returns the label of the first item whose key equals key. A null list or no match gives
     * empty text.
     */
    private fun valueOf(items: List<KeyValue>?, key: String?): String =
            items?.firstOrNull { it.key == key }?.value ?: ""

    /**
     * Wires one list row. The dialog gets items() and current() (empty text when unset); a pick
     * shows its label, hands its key to onPicked and caches the key under cacheKey.
     */
    private fun bindSelect(row: View, text: TextView, title: String, items: () -> List<KeyValue>?,
                           current: () -> String?, cacheKey: String, onPicked: (String) -> Unit) {
        row.clickWithTrigger {
            hideSoftInput()
            SelectListItemDialog(this, title, items() ?: listOf(), current() ?: "") {
                text.text = it.value
                onPicked(it.key)
                PersonInfoManager.updatePersonInfo(cacheKey, it.key)
            }.show()
        }
    }

    /**
     * Mirrors every text change into the model through onChanged and into the cache under
     * cacheKey; empty text is stored as it is.
     */
    private fun bindInput(editText: EditText, cacheKey: String, onChanged: (String) -> Unit) {
        editText.addInputWatcher {
            onChanged(it)
            PersonInfoManager.updatePersonInfo(cacheKey, it)
        }
    }

    /**
     * The province, city and district list is read from the app's assets "area.json" the first
     * time a city is chosen.
     */
    private fun selectCity(onSelected: (code: String, name: String, province: String, city: String, district: String) -> Unit) {
        hideSoftInput()
        if (areas == null) {
            // use closes the reader and the asset stream even if parsing throws. The target type
            // is AreaListTypeToken().type. A null parse leaves areas null, so the next city click
            // parses again, and the dialog gets an empty list meanwhile.
            areas = InputStreamReader(assets.open("area.json")).use {
                Gson().fromJson<List<Area>>(it, AreaListTypeToken().type)
            }
        }
        SelectCityDialog(this, areas ?: listOf(), onSelected).show()
    }

    /**
     * Does nothing when no view has focus, because there is no window token to hide from.
     */
    private fun hideSoftInput() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        currentFocus?.let { manager.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    /**
     * Opens the phone-number picker at once when READ_CONTACTS is held; otherwise it asks first
     * and opens the picker on grant. A plain denial does nothing. A never-ask-again denial shows
     * PermissionPromptDialog with the app name followed by the contacts text.
     */
    private fun pickContact(requestCode: Int) {
        if (checkPermission(Manifest.permission.READ_CONTACTS)) {
            startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode)
            return
        }
        requestPermission(object : PermissionCallBack {
            override fun onGranted(permissions: List<String>?) {
                startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode)
            }

            override fun onDenied(permissions: List<String>?) {
            }

            override fun onNeverAskAgain(permissions: List<String>?) {
                PermissionPromptDialog(this@PersonInfoVerifyActivity,
                        getString(R.string.app_name_prod) + getString(R.string.permission_contacts),
                        PersonInfoVerifyActivityCheckPermission2).show()
            }
        }, Manifest.permission.READ_CONTACTS)
    }

    /**
     * Reads the name and number of the picked row; columns 0 and 1 follow the projection order.
     * Spaces and dashes are stripped, so "12 34-56" becomes "123456". With no URI, a null cursor
     * or no row, the contact keeps MyContact's initial values.
     */
    private fun readContact(data: Intent): MyContact {
        val contact = MyContact()
        val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
        contentResolver.query(data.data ?: return contact, projection, null, null, null)?.use {
            if (it.moveToFirst()) {
                contact.name = it.getString(0)
                contact.number = it.getString(1)?.replace(" ", "")?.replace("-", "")
            }
        }
        return contact
    }

    /**
     * Only RESULT_OK with data is handled, so a cancelled pick changes nothing. The request code
     * picks which pair of name and phone rows receives the contact.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        val contact = readContact(data)
        when (requestCode) {
            REQUEST_CODE_CONTACT -> {
                et_contact_name.setText(contact.name)
                tv_contact_phone.text = contact.number
                info.contactPhone = contact.number
                // A null number is cached as empty text, while the model keeps null.
                PersonInfoManager.updatePersonInfo(PersonInfoManager.KEY_CONTACTPHONE, contact.number ?: "")
            }
            REQUEST_CODE_USUALLY_CONTACT -> {
                et_usually_contact_name.setText(contact.name)
                tv_usually_contact_phone.text = contact.number
                info.usuallyContactPhone = contact.number
                PersonInfoManager.updatePersonInfo(PersonInfoManager.KEY_USUALLYCONTACTPHONE, contact.number ?: "")
            }
        }
    }

    /**
     * The two codes must differ so onActivityResult can tell the two contact rows apart.
     */
    companion object {
        private const val REQUEST_CODE_CONTACT = 1001
        private const val REQUEST_CODE_USUALLY_CONTACT = 1002
    }
}
