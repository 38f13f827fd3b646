/*
 * Lets the user pick how to pay a repayment and then starts that payment. initView reads the
 * intent extras and fills payWayModels, either from a JSON list of type strings (normal source) or
 * from the special repay model. setupPayWayList then shows the list with the first entry selected.
 * The confirm button routes the selected type to one of three paths: the presenter's card
 * deduction, a presenter order call after the JuHeManager time check, or an Alipay mini program.
 * The presenter answers through showPayInfo, which may store a QR code URL in qrCodeUrl; the save
 * button later downloads that image and writes it to the gallery.
 */
package com.telrilio.noah.modules.repay

import android.Manifest
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.dialog.PermissionPromptDialog
import com.telrilio.noah.dialog.RepayPromptDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.AliPayManager
import com.telrilio.noah.manager.JuHeManager
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.network.response.model.JuHeModel
import com.telrilio.noah.network.response.model.PayWayModel
import com.telrilio.noah.network.response.model.SpecialRepayModel
import com.telrilio.noah.permission.PermissionCallBack
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.SpUtils
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * @description 支付方式选择页面
 *
 */
class PayWayChooseActivity : BaseAppCompatActivity<BasePresenter<*>, PayWayChooseContract.View>(), PayWayChooseContract.View {

    /**
     * Set in initView to "source_normal" or "source_special", defaulting to "source_normal".
     * Decides how the list is built and which presenter call and id the payment paths use.
     */
    private var paySource: String? = null
    /**
     * Parsed by Gson from the "key_pay_type" JSON array; stays null when that extra is absent, and
     * then the normal source builds no list.
     */
    private var payTypes: List<String>? = null
    private var repayId: String? = null
    private var payAmount: String? = null
    private var loanApplyId: String? = null
    private var orderId: String? = null
    /**
     * Used only for "source_special"; if it is null there, initView returns before any click
     * listener is attached.
     */
    private var specialPayInfo: SpecialRepayModel? = null

    private var adapter: PayWayChooseAdapter? = null
    /**
     * The adapter keeps this same list, so the adapter's selected position indexes straight into
     * it when confirming.
     */
    private val payWayModels = ArrayList<PayWayModel>()
    /**
     * Written only by the "EBJ_ALI_QR_CODE" branch of showPayInfo and read by
     * downloadAndSaveImageToGallery. Until then the download requests an empty URL.
     */
    private var qrCodeUrl: String? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_repay_way_choose
    }

    override fun initPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    /**
     * Passes the activity both as the lifecycle owner and as the contract view that receives
     * showPayInfo.
     */
    protected fun createPresenter(): PayWayChoosePresenter {
        return PayWayChoosePresenter(this as RxAppCompatActivity, this as PayWayChooseContract.View)
    }

    override fun initView() {
        paySource = intent.getStringExtra("key_pay_source") ?: "source_normal"
        payTypes = Gson().fromJson<List<String>>(
            intent.getStringExtra("key_pay_type"),
            object : TypeToken<List<String>>() {}.type
        )
        repayId = intent.getStringExtra("key_repay_id") ?: ""
        payAmount = intent.getStringExtra("key_pay_amount") ?: ""
        loanApplyId = intent.getStringExtra("key_loan_apply_id") ?: ""
        orderId = intent.getStringExtra("key_order_id") ?: ""
        specialPayInfo = Gson().fromJson(intent.getStringExtra("key_special_pay_info"), SpecialRepayModel::class.java)

        // Empties the shared list so that the add calls below start fresh.
        payWayModels.clear()

        // Any other paySource builds nothing and leaves adapter null, so confirming only shows the
        // error toast.
        when (paySource) {
            "source_normal" -> {
                findViewById<TextView>(R.id.pay_amount).text = payAmount
                if (!payTypes.isNullOrEmpty()) {
                    for (it in payTypes!!) {
                        payWayModels.add(PayWayModel().apply {
                            type = it
                        })
                    }
                    setupPayWayList()
                }
            }
            "source_special" -> {
                // The elvis return also skips the two listeners below, so on this path neither
                // button reacts when the special info is missing.
                specialPayInfo?.let {
                    fillSpecialPayWays(it)
                } ?: return
            }
        }


        // Needs a non-null adapter and a non-empty list. A special model with no "common" entries
        // creates an adapter over an empty list, and this check stops it.
        findViewById<TextView>(R.id.sure_payway).clickWithTrigger {
            if (adapter == null || payWayModels.isEmpty()) {
                CToast.show(this@PayWayChooseActivity, getString(R.string.get_pay_way_choose_error))
            } else {
                // A selected model with a null type ends the click silently.
                val type = payWayModels[adapter!!.selectedPosition].type ?: return@clickWithTrigger
                // For example, "card" calls confirmRepayment directly with no time check, while
                // "EBJ_WX_MINI" first goes through getQueryVariable and isValidTime.
                if (type == "card") {
                    // 代扣
                    (mPresenter as PayWayChoosePresenter?)?.confirmRepayment(loanApplyId, repayId)
                } else if (type == "EBJ_ALI_H5" || type == "EBJ_ALI_APP" || type == "EBJ_ALI_QR_CODE" || type == "EBJ_WX_MINI") {
                    // 聚合支付：支付宝H5、支付宝APP、支付宝二维码、微信小程序
                    JuHeManager.getQueryVariable(this@PayWayChooseActivity) {
                        // Checked inside the getQueryVariable callback, so the decision uses
                        // whatever that call has loaded; outside the window only a toast shows.
                        if (JuHeManager.isValidTime()) {
                            when (paySource) {
                                "source_normal" -> {
                                    (mPresenter as PayWayChoosePresenter?)?.confirmPayOrder(repayId, payAmount ?: "0", type)
                                }
                                "source_special" -> {
                                    (mPresenter as PayWayChoosePresenter?)?.specialPayOrder(orderId, type)
                                }
                            }
                        } else {
                            showJuHeValidPeriod()
                        }
                    }
                } else if (type == "TTF_ALI_APP" || type == "TTF_ALI_QR_CODE") {
                    // 打开支付宝小程序支付
                    JuHeManager.getQueryVariable(this@PayWayChooseActivity) {
                        if (JuHeManager.isValidTime()) {
                            // Sends the amount as currently displayed, empty-string fallbacks for
                            // the ids, and "1" for the normal source or "0" otherwise.
                            AliPayManager.openXCMiniProgram(
                                this@PayWayChooseActivity,
                                "${findViewById<TextView>(R.id.pay_amount).text}",
                                orderId ?: "",
                                repayId ?: "",
                                if (paySource == "source_normal") "1" else "0",
                                true
                            )
                        } else {
                            showJuHeValidPeriod()
                        }
                    }
                }
            }

        }

        findViewById<TextView>(R.id.save_gallery).clickWithTrigger {
            checkStoragePermissionAndSave()
        }
    }

    /**
     * 填充特殊还款的支付方式
     * */
    private fun fillSpecialPayWays(payInfo: SpecialRepayModel) {
        // Shows the special amount even when no pay ways follow.
        findViewById<TextView>(R.id.pay_amount).text = payInfo.repayAmount
        val payWayList = payInfo.payWayList
        if (payWayList.isNullOrEmpty()) {
            return
        }

        // Only entries whose type is "common" count, and each one adds the whole commList. Two
        // "common" entries with commList [A, B] therefore give A, B, A, B.
        payWayList.forEach {
            when (it.type) {
                "common" -> {
                    val commList = payInfo.commList
                    if (commList.isNullOrEmpty()) {
                        return@forEach
                    }
                    commList.forEach { payWay ->
                        payWayModels.add(PayWayModel().apply {
                            type = payWay
                        })
                    }
                }
            }
        }

        // Runs even when nothing was added, which leaves a non-null adapter over an empty list.
        setupPayWayList()
    }

    /**
     * Called back by the presenter. If the returned payType differs from the type the user chose,
     * only a prompt dialog appears and no payment opens.
     */
    override fun showPayInfo(juHeModel: JuHeModel, selectCommonPayType: String) {
        if (selectCommonPayType != juHeModel.payType) {
            RepayPromptDialog(mActivity!!, getString(R.string.repay_prompt)).show()
        } else {
            // An unlisted payType passes through with no visible effect.
            when (juHeModel.payType) {
                "EBJ_ALI_H5", "EBJ_ALI_APP" -> {
                    when (paySource) {
                        "source_normal" -> {
                            // The normal source passes repayId and the special source passes
                            // orderId as the identifier, each with an empty-string fallback.
                            AliPayManager.openEBJMiniProgram(
                                this,
                                juHeModel.orderReturnUrl,
                                repayId ?: "",
                                true
                            )
                        }
                        "source_special" -> {
                            AliPayManager.openEBJMiniProgram(
                                this,
                                juHeModel.orderReturnUrl,
                                orderId ?: "",
                                true
                            )
                        }
                    }
                }
                "EBJ_WX_MINI" -> {
                    WXManager.launchMiniProgram(this,juHeModel.appId,juHeModel.orderReturnUrl)
                }
                "EBJ_ALI_QR_CODE" -> {
                    // Hides the method list and shows the QR panel. Storing the URL here is what
                    // makes the later gallery save possible.
                    qrCodeUrl = juHeModel.orderReturnUrl
                    findViewById<LinearLayout>(R.id.ll_qrcode).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_repay_way).visibility = View.GONE
                    findViewById<SimpleDraweeView>(R.id.img_qrcode).setImageURI(qrCodeUrl)
                }
            }
        }
    }

    /**
     * Uses a vertical list with the first row preselected. Each tap moves the selection, which the
     * confirm handler then reads.
     */
    private fun setupPayWayList() {
        findViewById<RecyclerView>(R.id.pay_list).let {
            it.layoutManager = LinearLayoutManager(mActivity)
            // This adds a new decoration on every call. Calling setupPayWayList again would stack
            // the top spacing.
            it.addItemDecoration(SpaceItemDecoration(10, 0, 0, 0))
            adapter = PayWayChooseAdapter(payWayModels)
            adapter?.selectItem(0)
            it.adapter = adapter
        }
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.selectItem(position)
        }
    }

    /**
     * Sets the same fixed offsets on every child, in pixels. The instance used here, (10, 0, 0,
     * 0), puts 10 px above each row.
     */
    inner class SpaceItemDecoration(
        private val spaceTop: Int,
        private val spaceLeft: Int,
        private val spaceRight: Int,
        private val spaceBottom: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.top = spaceTop
            outRect.left = spaceLeft
            outRect.right = spaceRight
            outRect.bottom = spaceBottom
        }
    }

    private fun showJuHeValidPeriod() {
        // Either bound falls back to empty text when the dictionary has no value, which would
        // leave a bare "-" in the message.
        val juHeValidStartTime = PublicDictManager.instance.getJuHePaymentValidStartTime() ?: ""
        val juHeValidEndTime = PublicDictManager.instance.getJuHePaymentValidEndTime() ?: ""
        CToast.show(
            this@PayWayChooseActivity,
            "只能在" + juHeValidStartTime + "-" + juHeValidEndTime + "使用聚合支付还款"
        )
    }

    /**
     * Reads a stored flag that defaults to true.
     */
    private fun checkStoragePermissionAndSave() {
        // 首次请求时直接申请权限，之后未授权则弹出提示框
        val isFirstRequest =
            SpUtils.pref?.getBoolean("key_permission_write_external_storage", true) ?: true
        // On the first attempt the system request runs and the flag is written false at once,
        // whatever the user answers. A first denial therefore does nothing, and every later
        // attempt goes through checkPermission.
        if (isFirstRequest) {
            requestPermission(object : PermissionCallBack {
                override fun onGranted(granted: List<String>?) {
                    downloadAndSaveImageToGallery()
                }

                override fun onDenied(denied: List<String>?) {

                }

                override fun onNeverAskAgain(others: List<String>?) {
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            SpUtils.pref?.edit()?.putBoolean("key_permission_write_external_storage", false)?.apply()
        } else {
            if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                downloadAndSaveImageToGallery()
            } else {
                // Later attempts without the permission only show the explanatory dialog, built
                // from the app name and the storage text.
                PermissionPromptDialog(mActivity!!, "${getString(R.string.app_name_prod)}${getString(R.string.permission_storage)}") {
                }.show()
            }
        }
    }

    /**
     * Fetches the QR image with a blocking OkHttp call on the io scheduler, decodes it into a
     * Bitmap and writes it to MediaStore on the main thread. subscribeOn places the download on io
     * no matter where it sits in the chain, and observeOn delivers the result on main.
     */
    private fun downloadAndSaveImageToGallery() {
        Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            val client = OkHttpClient.Builder().build()
            val request = Request.Builder().url(qrCodeUrl ?: "").build()
            val response = client.newCall(request).execute()
            // A missing body or missing bytes both end in onError with the save-failure text.
            if (response?.body() != null) {
                val bytes = response.body()?.bytes()
                if (bytes != null) {
                    emitter.onNext(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                } else {
                    emitter.onError(IllegalStateException(getString(R.string.save_qrcode_fail)))
                }
            } else {
                emitter.onError(IllegalStateException(getString(R.string.save_qrcode_fail)))
            }
        }).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(bitmap: Any) {
                    bitmap as Bitmap
                    // A fixed display name and JPEG type at quality 100 are used on every save.
                    val imageUrlName = "pay_code.jpeg"
                    val mimeType = "image/jpeg"
                    val directory = Environment.DIRECTORY_PICTURES
                    val values = ContentValues()
                    values.let {
                        it.put(MediaStore.Images.Media.DISPLAY_NAME, imageUrlName)
                        it.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                        // From Android Q the row goes under Pictures through RELATIVE_PATH and
                        // stays pending, hidden from other apps, until the update below clears
                        // IS_PENDING after the bytes are written.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            it.put(MediaStore.Images.Media.RELATIVE_PATH, directory)
                            it.put(MediaStore.Images.Media.IS_PENDING, true)
                        }
                    }

                    val url =
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

                    // If insert returns null, nothing is written, yet the success toast below
                    // still shows.
                    if (url != null) {
                        contentResolver.openOutputStream(url).use {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.clear()
                        values.put(MediaStore.Images.Media.IS_PENDING, false)
                        if (url != null) {
                            contentResolver.update(url, values, null, null)
                        }
                    }

                    // Scans the relative path "Pictures/pay_code.jpeg" and ignores the scan
                    // result.
                    MediaScannerConnection.scanFile(
                        applicationContext, arrayOf(directory + "/$imageUrlName"),
                        arrayOf(mimeType)
                    ) { _, _ ->

                    }
                    CToast.show(mActivity!!,R.string.save_qrcode_success)
                }

                override fun onError(e: Throwable) {
                    // Any exception's message is shown as a toast; the two failures raised above
                    // carry the save-failure string.
                    CToast.show(mActivity!!, e.message + "")
                }
            })

    }
}
