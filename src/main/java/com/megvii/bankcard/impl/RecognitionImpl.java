/*
 * Wraps a native bank-card recognizer. The static block loads the native library, initialize turns
 * a license into a native handle, and recognize checks a region of interest, hands the image to
 * native code and parses the returned JSON into a BankCardResult. release frees the handle. The
 * handle held in mNativeHandle is the only shared state: recognize passes whatever handle is
 * stored, so initialize should succeed first, and release resets the handle to 0.
 */
package com.megvii.bankcard.impl;

import android.content.Context;
import android.graphics.Rect;

import com.megvii.bankcard.bean.BankCardResult;

import java.security.InvalidParameterException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognitionImpl
{
    static
    {
        System.loadLibrary("bankcard_v1.0.0");
    }

    private static native String nativeGetVersion();

    private native long nativeInit(Context context, byte[] license);

    private native void nativeRelease(long nativeHandle);

    private native String nativeRecognizeData(long nativeHandle, byte[] imageData, int orientation,
                                              int width, int height, int roi_x0, int roi_y0, int roi_x1, int roi_y1);

    private Context mContext;
    private long mNativeHandle = 0;

    /**
     * @return SDK版本号
     */
    public static String getVersion() {
        return nativeGetVersion();
    }

    /**
     * @param context 不能为空，内部保存其 ApplicationContext
     */
    public RecognitionImpl(Context context) {
        if (context == null) {
            throw new InvalidParameterException("context could not be null");
        }
        // Only the application context is kept, so this object does not hold a reference to the
        // caller's Activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * 初始化银行卡识别。
     * @param license 授权文件。
     * @return true 初始化成功。false 初始化失败。
     */
    public final boolean initialize(byte[] license) {
        // Re-initializing frees the current native handle first, so the old handle is not lost
        // when it is overwritten.
        if (mNativeHandle != 0) {
            release();
        }
        mNativeHandle = nativeInit(mContext, license);
        // Success is judged only by the handle being non-zero.
        return mNativeHandle != 0;
    }

    /**
     * 识别银行卡
     * @param imageData   传入图片的数据。
     * @param width       传入图片宽度。
     * @param height      传入图片高度。
     * @param roi         自定义检测区域，为空时使用整张图片；必须在图片范围内，四边坐标必须为 2 的倍数。
     * @return 银行卡识别结果，解析失败时为 null。
     */
    public final BankCardResult recognize(byte[] imageData, int width, int height, Rect roi) {

        if (roi == null) {
            // A null roi covers the whole image, for example (0,0,640,480). With an odd width such
            // as 641, this default roi fails the even check below and throws.
            roi = new Rect(0, 0, width, height);
        }
        boolean inRange = roi.left >= 0 && roi.top >= 0 && roi.bottom <= height && roi.right <= width;
        // Every edge must be even, so a roi with left 3 is rejected even when it lies inside the
        // image.
        boolean isEven = roi.left % 2 == 0 && roi.top % 2 == 0 && roi.bottom % 2 == 0 && roi.right % 2 == 0;
        if (!(inRange && isEven)) {
            throw new InvalidParameterException("Roi is not valid");
        }
        // Orientation is always passed to native code as 0.
        int orientation = 0 ;

        String result = nativeRecognizeData(mNativeHandle, imageData, orientation, width, height,
                roi.left, roi.top, roi.right, roi.bottom);

        // A missing key or malformed JSON lands in the catch and makes the method return null, so
        // callers must handle null. An empty "chars" array yields an empty characters array.
        try{
            JSONObject jsonObject = new JSONObject(result);
            BankCardResult bankCardResult = new BankCardResult();
            bankCardResult.bankCardNumber = jsonObject.getString("bankCardNumber");
            bankCardResult.confidence = (float) jsonObject.getDouble("confidence");
            JSONArray jsStringArray = jsonObject.getJSONArray("chars");
            BankCardResult.BankCardChar[] bankCardChars = new BankCardResult.BankCardChar[jsStringArray.length()];
            for (int i = 0; i < jsStringArray.length(); i++) {
                // The top-level fields were already read, so jsonObject is reused for each
                // character entry.
                jsonObject = jsStringArray.getJSONObject(i);
                BankCardResult.BankCardChar bankCardChar = new BankCardResult.BankCardChar();
                bankCardChar.character = jsonObject.getString("char");
                bankCardChar.confidence = (float) jsonObject.getDouble("confidence");
                bankCardChars[i] = bankCardChar;
            }
            bankCardResult.characters = bankCardChars;
            return bankCardResult;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 释放句柄。
     */
    public final void release() {
        // The handle is passed as is, so calling this before initialize or twice in a row hands 0
        // to native code.
        nativeRelease(mNativeHandle);
        mNativeHandle = 0;
    }


}
