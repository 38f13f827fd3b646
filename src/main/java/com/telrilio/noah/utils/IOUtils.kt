/*
 * Reads a whole InputStream into a String or a ByteArray; both functions read the stream to its
 * end and close it, so callers must not reuse it.
 */
package com.telrilio.noah.utils

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

object IOUtils {

    /** 读取流，转成String
     *
     * @param input
     * @return
     */
    fun readStringFromInputStream(input: InputStream, charset: Charset = Charsets.UTF_8): String {
        val str = StringBuffer()
        // readText keeps line terminators as they are. The stream is closed
        // afterwards.
        str.append(input.bufferedReader(charset).readText())
        input.close()
        return str.toString()
    }

    /** 读取流，转成byte
     *
     * @param input
     * @return
     */
    @Throws(IOException::class)
    fun readByteArrayFromInputStream(input: InputStream, bufferSize: Int = 64): ByteArray {
        val byteArray = ByteArray(bufferSize)
        val byteArrayOutputStream = ByteArrayOutputStream()
        // The loop runs until read returns -1 at end of stream. With bufferSize 0, read returns 0
        // at once and the result is an empty array. A larger bufferSize changes only how much each
        // read takes, not the result.
        var size = input.read(byteArray)
        while (size > 0) {
            byteArrayOutputStream.write(byteArray, 0, size)
            size = input.read(byteArray)
        }
        input.close()
        byteArrayOutputStream.close()
        return byteArrayOutputStream.toByteArray()
    }

}
