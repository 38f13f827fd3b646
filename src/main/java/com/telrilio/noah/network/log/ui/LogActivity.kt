/*
 * Shows the recorded network log entries in a list, newest first, loaded once from LogRealmManager
 * when the view is built. Tapping a row opens LogDetailActivity and passes that entry's id under
 * the "primary_key" extra. The clear button empties storage and the adapter's list together.
 * LogAdapter draws each row, marking the status icon and text colour from the response code.
 */
package com.telrilio.noah.network.log.ui

import android.content.Intent
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.network.log.LogEntity
import com.telrilio.noah.network.log.LogRealmManager
import java.text.SimpleDateFormat
import java.util.Date
import android.annotation.SuppressLint

class LogActivity : BaseAppCompatActivity<BasePresenter<BaseContract.IView>, BaseContract.IView>(), BaseContract.IView {

    override fun getLayoutID(): Int {
        return R.layout.activity_log
    }

    override fun initPresenter(): BasePresenter<BaseContract.IView> {
        return BasePresenter(this, this)
    }

    override fun initView() {
        val titleLeft: FrameLayout = findViewById(R.id.title_left)
        titleLeft.setOnClickListener {
            finish()
        }

        val adapter = LogAdapter()
        val rvList: RecyclerView = findViewById(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        // The lambda's adapter parameter shadows the local adapter. Only the row's id is passed,
        // and the detail screen queries the entry again by that key.
        adapter.setOnItemClickListener { adapter, _, position ->
            val log = adapter.data[position] as LogEntity
            val intent = Intent(this, LogDetailActivity::class.java)
            intent.putExtra("primary_key", log.id)
            startActivity(intent)
        }
        // The query runs only here, so entries recorded while this screen stays open appear only
        // when it is created again. A null result leaves the list empty.
        val results = LogRealmManager.queryAllByTimeDesc()
        results?.let {
            adapter.data.addAll(it)
            adapter.notifyDataSetChanged()
        }

        val tvClear: TextView = findViewById(R.id.tv_clear)
        tvClear.setOnClickListener {
            // Storage and the in-memory list are cleared together so no row keeps pointing at a
            // deleted id.
            LogRealmManager.deleteAllData()
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, not only on first start.
        removeFloatView()
    }

    inner class LogAdapter : BaseQuickAdapter<LogEntity, BaseViewHolder>(R.layout.item_log) {
        @SuppressLint("SimpleDateFormat")
        override fun convert(helper: BaseViewHolder, item: LogEntity) {
            // Any code other than exactly 200 is drawn as an error with red text, including
            // success codes such as 201 and redirects such as 304.
            if (item.responseCode != 200) {
                helper.setImageResource(R.id.img_status, R.mipmap.ic_log_error)
                helper.setTextColor(R.id.tv_url, Color.RED)
                helper.setTextColor(R.id.tv_time, Color.RED)
            } else {
                helper.setImageResource(R.id.img_status, R.mipmap.ic_log_ok)
                helper.setTextColor(R.id.tv_url, Color.DKGRAY)
                helper.setTextColor(R.id.tv_time, Color.DKGRAY)
            }
            helper.setText(R.id.tv_url, item.requestUrlDesc)
            // The pattern has exactly one space, so element 1 of the split below is the HH:mm:ss
            // part.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val time = dateFormat.format(Date(item.startTimestamp))
            // Show only the time-of-day part
            helper.setText(R.id.tv_time, time.split(" ")[1])
        }
    }
}
