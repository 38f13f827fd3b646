/*
 * Holds the verification-center state parsed from JSON, with one int status per verification step,
 * a credit-card flag and an optional tips object. Its getters turn these into view visibility, tip
 * text and text gravity. The getters are marked so fastjson neither writes nor reads them as
 * properties.
 */
package com.telrilio.noah.entries;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyCenter {

    public TopTips authCenterTips; //认证tips
    public String authRealNameTips;
    public int isNeedCreditCard;
    public int authRealNameStatus; //身份证认证状态
    public int authFaceStatus; //人脸识别状态
    public int authPersonalInfoStatus;
    public int authCreditBankInfoStatus; //信用卡认证
    public int authBankInfoStatus; //绑卡认证
    public int authPhoneRealNameStatus; // 手机实名认证
    public int authJdBaiTiaoStatus;
    public int authSesameCreditStatus;

    /**
     * Visible only when isNeedCreditCard is exactly 1; 0 or any other value hides the view without
     * reserving space.
     */
    @JSONField(serialize = false, deserialize = false)
    public int getCreditVisibility() {
        if (isNeedCreditCard == 1) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getTopTip() {
        // Returns "" when the tips object or its text is missing. Otherwise each "|" becomes a
        // line break, so "a|b" yields two lines; the pipe is escaped because replaceAll takes a
        // regex.
        if (authCenterTips == null || TextUtils.isEmpty(authCenterTips.tips)) {
            return "";
        }
        return authCenterTips.tips.replaceAll("\\|", "\n");
    }

    @JSONField(serialize = false, deserialize = false)
    public int getTopTipGravity() {
        // A missing tips object falls back to centred text, the same as format 0.
        if (authCenterTips == null) {
            return Gravity.CENTER;
        }

        // Format 1 aligns text to the start; 0 or any other value keeps it centred.
        if (authCenterTips.format == 1) {
            return Gravity.START;
        }

        return Gravity.CENTER;
    }

    public static class TopTips {
        public String tips;
        /**
         * 0:文本内容居中显示
         * 1:文本内容居左及缩进
         */
        public int format;
    }

    public static final class Key {
        public static final int ALREADY_SUBMIT = 2;
        public static final int SUBMITTING = 3;
    }
}
