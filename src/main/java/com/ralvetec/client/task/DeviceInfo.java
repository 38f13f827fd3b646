/*
 * Holds one process-wide set of device and session attributes, filled in through setters, and
 * turns the device fields into a single encrypted string. getEncryptedInfo serializes those fields
 * into JSON and encrypts the JSON with a fresh random 16-character key. It then encrypts that key
 * with SdkKeys.encryptKey and joins the two parts with a dot. The result is cached, so setters
 * called after a successful build do not change what is returned. userId, token and mxParam are
 * stored but left out of the payload.
 */
package com.ralvetec.client.task;

import android.text.TextUtils;

import com.ralvetec.client.crypto.Codec;
import com.ralvetec.client.crypto.Encryptor;
import com.ralvetec.client.crypto.RandomStrings;
import com.ralvetec.client.dfp.android.util.IoUtils;
import com.ralvetec.client.model.MxParam;

import org.json.JSONObject;

public final class DeviceInfo {

    /**
     * Created lazily by getInstance on the first call.
     */
    private static volatile DeviceInfo instance;

    private String deviceId = "";
    private String phoneNo = "";
    private String model = "";
    private String osType = "android";
    private String osVersion = "";
    private String networkType = "";
    private String imei = "";
    private String imsi = "";
    private String sdkVersion = "";
    private String apMac = "";
    private String mac = "";
    private String lac = "";
    private String cid = "";
    private String userId = "";
    private String token = "";
    private MxParam mxParam = null;
    /**
     * Cached output of getEncryptedInfo; it stays at its initial value until a build reaches the
     * assignment.
     */
    private String encryptedInfo = "";

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public MxParam getMxParam() {
        return mxParam;
    }

    public void setMxParam(MxParam mxParam) {
        this.mxParam = mxParam;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setToken(String tk) {
        this.token = tk;
    }

    public String getToken() {
        return token;
    }

    public void setMac(String m) {
        this.mac = m;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setLac(String l) {
        this.lac = l;
    }

    public void setCid(String c) {
        this.cid = c;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setApMac(String ap) {
        this.apMac = ap;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setSdkVersion(String v) {
        this.sdkVersion = v;
    }

    public String getModel() {
        return model;
    }

    public void setDeviceId(String v) {
        this.deviceId = v;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setPhoneNo(String v) {
        this.phoneNo = v;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setModel(String v) {
        this.model = v;
    }

    public String getEncryptedInfo() {

        // The build runs only while the cache is empty. If anything throws before the result is
        // assigned, the cache stays empty, the stack trace is printed, and the next call tries
        // again.
        if (TextUtils.isEmpty(encryptedInfo)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // user_agent is always empty. If another field is null, JSONObject.put removes
                // that key instead of adding it.
                jsonObject.put("user_agent", "");
                jsonObject.put("phone_no", DeviceInfo.getInstance().phoneNo);
                jsonObject.put("os_type", DeviceInfo.getInstance().osType);
                jsonObject.put("os_version", DeviceInfo.getInstance().osVersion);
                jsonObject.put("model", DeviceInfo.getInstance().model);
                jsonObject.put("sdk_version", DeviceInfo.getInstance().sdkVersion);
                jsonObject.put("device_id", DeviceInfo.getInstance().deviceId);
                jsonObject.put("network_type", DeviceInfo.getInstance().networkType);
                jsonObject.put("imei", DeviceInfo.getInstance().imei);
                jsonObject.put("imsi", DeviceInfo.getInstance().imsi);
                jsonObject.put("ap_mac", DeviceInfo.getInstance().apMac);
                jsonObject.put("mac", DeviceInfo.getInstance().mac);
                jsonObject.put("lac", DeviceInfo.getInstance().lac);
                jsonObject.put("cid", DeviceInfo.getInstance().cid);
                // payload is encrypted with a random key, the key itself is appended in encrypted form
                String key = RandomStrings.generate(16);
                // The key's bytes go through Codec.encode. That encoded form is both the data key
                // here and the value encrypted into the part after the dot.
                Encryptor encryptor = new Encryptor(Codec.encode(key.getBytes()));
                String encryptedData = encryptor.encrypt(jsonObject.toString());
                // The result has the form of encrypted JSON, a dot, then the encrypted key, with
                // the key part encrypted using UTF-8.
                encryptedInfo = encryptedData + "." + IoUtils.encrypt(Codec.encode(key.getBytes()), SdkKeys.encryptKey, "UTF-8");
                encryptor.decrypt(encryptedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encryptedInfo;
    }

    public void setOsVersion(String v) {
        this.osVersion = v;
    }

    public void setNetworkType(String v) {
        this.networkType = v;
    }

    public void setImei(String v) {
        this.imei = v;
    }

    public void setImsi(String v) {
        this.imsi = v;
    }
}
