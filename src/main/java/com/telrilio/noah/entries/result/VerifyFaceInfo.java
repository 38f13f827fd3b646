/*
 * Holds face verification status, identity data and a verification id. Key names the status codes
 * 0 to 3 matching statusCode: not verified, verified, failed, and failed more than three times.
 */
package com.telrilio.noah.entries.result;

public class VerifyFaceInfo {

    public int statusCode; //状态: 0没有认证  1已认证 2 认证失败 3认证失败超过3次
    public String statusMessage;

    public String userName;
    public String idCardNo;
    public String faceVerifyId; //人脸验证唯一编号,APP调用阿里活体验证使用

    public static final class Key {
        public static final int UN_CERTIFICATION = 0;
        public static final int ALREADY_CERTIFICATION = 1;
        public static final int CERTIFICATION_ERROR = 2;
        public static final int CERTIFICATION_MAX_COUNT = 3;
    }
}
