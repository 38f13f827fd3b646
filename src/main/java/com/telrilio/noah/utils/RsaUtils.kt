package com.telrilio.noah.utils

import android.util.Base64
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA with a public key given as Base64 X.509 text; the encrypted bytes come back as Base64.
 */
object RsaUtils {

    /**
     * Throws when the text is not a valid key, an empty text included.
     */
    @Throws(GeneralSecurityException::class)
    fun getPublicKeyFromString(key: String): PublicKey {
        val keyBytes = Base64.decode(key, Base64.DEFAULT)
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
    }

    /**
     * transformation names the cipher, e.g. "RSA/NONE/OAEPPadding"; data is encrypted as UTF-8.
     */
    @Throws(GeneralSecurityException::class)
    fun encryptByPublicKey(transformation: String, data: String, publicKey: PublicKey): String {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
