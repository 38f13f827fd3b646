/*
 * Holds one selector rule (id, regex and optional activity name) parsed from JSON, and also
 * fetches a tenant's configuration for a task type over HTTP. parseSelectors turns a JSON array
 * into a list of rules. fetchTenantConfig builds an authorized GET and maps the response into a
 * BaseInfoResult. The nested result classes pair a body string and a ResponseData model with a
 * fixed success code.
 */
package com.ralvetec.client.tenant;

import android.text.TextUtils;

import com.ralvetec.client.dfp.android.MoxieFingerprintManager;
import com.ralvetec.client.entity.result.BaseInfoResult;
import com.ralvetec.client.model.ResponseData;
import com.ralvetec.client.net.HttpClient;
import com.ralvetec.client.task.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectorConfig {
    private String selectorId;
    private String regex;
    private String activityName;

    /**
     * selector_id and regex are required, and if either is missing the whole entry becomes null.
     * activity_name is optional and stays null when absent.
     */
    private static SelectorConfig parseSelector(JSONObject elemSelector) {
        try {
            SelectorConfig config = new SelectorConfig();
            config.setSelectorId(elemSelector.getString("selector_id"));
            config.setRegex(elemSelector.getString("regex"));
            if(elemSelector.has("activity_name")) config.setActivityName(elemSelector.getString("activity_name"));
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Entries that parse to null are skipped, but an element that is not a JSON object makes the
     * whole result null, so callers must handle both an empty list and null. For example,
     * [{selector_id, regex}, {regex only}] gives a list of one.
     */
    public static List parseSelectors(JSONArray elemSelectorList) {
        List mSelectorConfig = new ArrayList();
        for (int i = 0, len = elemSelectorList.length(); i < len; i++) {
            try {
                SelectorConfig config = SelectorConfig.parseSelector(elemSelectorList.getJSONObject(i));
                if (config != null) {
                    mSelectorConfig.add(config);
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return mSelectorConfig;
    }

    public static BaseInfoResult fetchTenantConfig(String taskType) throws Exception {
        Map customApi = DeviceInfo.getInstance().getMxParam().getCustomApi();
        // A non-empty tenant_config_url in the custom API map overrides the built-in template.
        // Either way, {task_type} is replaced with taskType.
        String urlTpl = customApi != null && customApi.containsKey("tenant_config_url")
                && !TextUtils.isEmpty((CharSequence) customApi.get("tenant_config_url"))
                ? (String) customApi.get("tenant_config_url")
                : "https://api.vendor.example/tenant/config/v1/h5/{task_type}";
        String url = urlTpl.replace("{task_type}", taskType);

        HttpClient http = HttpClient.getInstance();
        Map headers = new HashMap();
        headers.put("Authorization", "apikey " + DeviceInfo.getInstance().getMxParam().getApiKey());
        String xFpUid = MoxieFingerprintManager.getInstance().getFingerPrint();
        // An empty string is sent when no fingerprint is available, so the header is always
        // present.
        headers.put("X-FP-UID", TextUtils.isEmpty(xFpUid) ? "" : xFpUid);
        // getText throws on a non-2xx status, and a non-JSON body or a missing
        // baseInfoCompleteEnable throws from org.json. All of these reach the caller.
        String response = http.getText(url, headers);
        JSONObject json = new JSONObject(response);
        BaseInfoResult result = new BaseInfoResult();
        // Only a value reading "1" enables the flag. "0", "true" or anything else disables it.
        result.setBaseInfoCompleteEnable("1".equals(json.getString("baseInfoCompleteEnable")));
        return result;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getSelectorId() {
        return selectorId;
    }

    public void setSelectorId(String selectorId) {
        this.selectorId = selectorId;
    }

    /**
     * Holds a success code together with the raw body and the parsed model.
     */
    static class ResultBase {
        public int code = 0;
        public String body;
        public ResponseData model;

        public ResultBase(int code, String body, ResponseData model) {
            this.code = code;
            this.body = body;
            this.model = model;
        }
    }

    public static final class OkResult extends ResultBase {
        public OkResult(int code, String body, ResponseData model) {
            // The code argument is ignored: OkResult always stores 1.
            super(1, body, model);
        }
    }

    public static final class ErrorResult extends ResultBase {
        public ErrorResult(int code, String body, ResponseData model) {
            // ErrorResult and UnknownResult both always store 0, so the two failure kinds differ
            // only by their class.
            super(0, body, model);
        }
    }

    public static final class UnknownResult extends ResultBase {
        public UnknownResult(int code, String body, ResponseData model) {
            super(0, body, model);
        }
    }
}
