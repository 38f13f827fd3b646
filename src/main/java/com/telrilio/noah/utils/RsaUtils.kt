/*
 * Loads an RSA public key from Base64 X.509 text and encrypts strings with it into Base64 text;
 * the key is loaded first and then passed to encrypt.
 */
package com.telrilio.noah.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RsaUtils {

    /**
     * 由 Base64 编码的 X.509 公钥串得到公钥
     */
    fun getPublicKeyFromString(publicKey: String): PublicKey {
        val keyBytes = Base64.decode(publicKey, Base64.DEFAULT)
        // Bad key text fails here with an exception from the decoding or from KeyFactory; nothing
        // is caught.
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
    }

    /**
     * 用公钥按 transformation(如 "RSA/NONE/OAEPPadding")加密 data(UTF-8), 返回 Base64(无换行)
     */
    fun encryptByPublicKey(transformation: String, data: String, publicKey: PublicKey): String {
        // A new Cipher is made on each call, and doFinal encrypts in one pass, so the UTF-8 data
        // must fit in one RSA block for the chosen padding.
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
