/*
 * Shows every field of one recorded network log, found by the "primary_key" extra that LogActivity
 * sends. The request and response headers and bodies go through JsonUtil.jsonFormat before
 * display. A switch shows or hides both header blocks together. The request body and size rows
 * appear only when a request body was stored. If the lookup returns null, every field keeps the
 * text the layout gives it.
 */
package com.telrilio.noah.network.log.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.network.log.LogRealmManager
import com.telrilio.noah.network.log.util.JsonUtil
import java.text.SimpleDateFormat
import java.util.Date

class LogDetailActivity : BaseAppCompatActivity<BasePresenter<BaseContract.IView>, BaseContract.IView>(), BaseContract.IView {

    override fun getLayoutID(): Int {
        return R.layout.activity_log_detail
    }

    override fun initPresenter(): BasePresenter<BaseContract.IView> {
        return BasePresenter(this, this)
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun initView() {
        val titleLeft: FrameLayout = findViewById(R.id.title_left)
        titleLeft.setOnClickListener {
            finish()
        }

        val showHeader: Switch = findViewById(R.id.show_header)
        // Both header blocks change together. Until the switch is first toggled, their visibility
        // is whatever the layout sets.
        showHeader.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.ll_request_header).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_response_header).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_request_header).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_response_header).visibility = View.GONE
            }
        }

        // A missing extra yields 0, which is looked up like any other key. If nothing matches, the
        // let block is skipped.
        val primaryKey = intent.getLongExtra("primary_key", 0)
        val log = LogRealmManager.queryByPrimaryKey(primaryKey)
        log?.let {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            // Date reads startTimestamp as epoch milliseconds.
            findViewById<TextView>(R.id.tv_start_time).text = dateFormat.format(Date(log.startTimestamp))
            // useTime is shown unconverted with an "ms" suffix, e.g. 35 becomes "35ms".
            findViewById<TextView>(R.id.tv_use_time).text = "${log.useTime}ms"

            findViewById<TextView>(R.id.tv_request_url).text = log.requestUrl
            findViewById<TextView>(R.id.tv_request_method).text = "(method = ${log.requestMethod})"
            findViewById<TextView>(R.id.tv_request_header).text = JsonUtil.jsonFormat(log.requestHeader)
            // A null or empty body hides both the body and size rows. Visibility is set in both
            // branches so neither state depends on the layout default.
            if (log.requestBody.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_request_body).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_request_size).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_request_body).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_request_size).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_request_body).text = JsonUtil.jsonFormat(log.requestBody)
                findViewById<TextView>(R.id.tv_request_size).text = "${log.requestBodySize} B"
            }

            // Unlike the request section, the response rows are always filled in, even when the
            // body is empty.
            findViewById<TextView>(R.id.tv_response_code).text = "(code = ${log.responseCode})"
            findViewById<TextView>(R.id.tv_response_header).text = JsonUtil.jsonFormat(log.responseHeader)
            findViewById<TextView>(R.id.tv_response_body).text = JsonUtil.jsonFormat(log.responseBody)
            // The size is shown as stored with a " B" suffix, e.g. 512 becomes "512 B".
            findViewById<TextView>(R.id.tv_response_size).text = "${log.responseBodySize} B"
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, the same as on the list screen.
        removeFloatView()
    }
}
