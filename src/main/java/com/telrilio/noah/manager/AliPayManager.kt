/*
 * Sends the user into Alipay through a VIEW intent, after first checking that some installed app
 * handles the alipays scheme. One path rewrites a given URL so that its url= parameter carries a
 * return link built from the repay id. The other builds a mini-program deep link whose page query
 * holds a JSON map of shared config and order fields. Both can finish the calling Activity after
 * launching. When Alipay is missing, an Activity gets an install prompt that opens the download
 * page, and any other Context gets nothing.
 */
package com.telrilio.noah.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.dialog.InstallAppPromptDialog
import com.telrilio.noah.network.api.CommonConfig
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object AliPayManager {

    private val installAppUrl = "https://d.alipay.com"

    @Throws(UnsupportedEncodingException::class)
    fun openEBJMiniProgram(context: Context, openUrl: String, repayId: String, isFinish: Boolean) {
        if (isInstallApk(context)) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val temp = openUrl.split("url=")
            if (temp.size >= 2) {
                val prefix = "xcyp://orderId/"
                val suffix = "&returnURL=" + prefix + repayId
                val params = temp[1] + suffix
                val url = temp[0] + "url=" + URLEncoder.encode(params, "UTF-8")
                intent.data = Uri.parse(url)
            } else {
                // Without "url=" the method returns silently: nothing is launched and the Activity
                // is not finished.
                return
            }
            context.startActivity(intent)
            // The Activity is finished only after startActivity is called and only when isFinish
            // is true.
            if (context is Activity && isFinish) {
                context.finish()
            }
        } else {
            // A non-Activity Context cannot show the dialog, so the call does nothing in that
            // case.
            if (context is Activity) {
                InstallAppPromptDialog(context, context.getString(R.string.install_ali_apk_prompt), {
                    goToInstallUrl(context)
                }).show()
            }
        }
    }

    fun openXCMiniProgram(context: Context, amount: String, orderId: String, repayId: String,
                          jumpToMiniPayType: String,
                          isFinish: Boolean) {
        if (isInstallApk(context)) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val params = hashMapOf<String, String>()
            // The shared config entries are copied first, so the order fields set below overwrite
            // any entries with the same key.
            for (item in CommonConfig.params.entries) {
                params[item.key] = item.value
            }
            params["amount"] = amount
            params["orderId"] = orderId
            params["repayId"] = repayId
            // With no cached user, userId and uuid are sent as empty strings rather than left out.
            params["userId"] = UserInfoManager.getUserInfo()?.userId ?: ""
            params["uuid"] = UserInfoManager.getUserInfo()?.uuid ?: ""
            params["payChannel"] = "common"
            params["commonPayType"] = "TTF_ALI_APP"
            params["jumpToMiniPayType"] = jumpToMiniPayType
            val baseMiniProgram = "alipays://platformapi/startapp?appId="
            val appId = "YOUR_ALIPAY_MINI_PROGRAM_APP_ID"
            val query = "&page=pages/index/index?params="
            // The whole map becomes one JSON string, which is URL-encoded as the value of the
            // page's params query.
            val url = baseMiniProgram + appId + query + URLEncoder.encode(Gson().toJson(params), "UTF-8")
            intent.data = Uri.parse(url)
            context.startActivity(intent)
            if (context is Activity && isFinish) {
                context.finish()
            }
        } else {
            if (context is Activity) {
                InstallAppPromptDialog(context, context.getString(R.string.install_ali_apk_prompt), {
                    goToInstallUrl(context)
                }).show()
            }
        }
    }

    fun isInstallApk(context: Context): Boolean {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse("alipays://")
        val resolveInfo = context.packageManager.queryIntentActivities(intent, PackageManager.GET_SIGNATURES)
        //查询到相应的Activity则说明已安装
        return resolveInfo.size > 0
    }

    fun goToInstallUrl(activity: Activity) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(installAppUrl)
        activity.startActivity(intent)
    }


}
