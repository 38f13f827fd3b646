/*
 * Sends a directory's files, or a map of named byte arrays, to a server as one multipart request,
 * either as plain parts or as a single signed and encrypted payload. In the encrypted path all
 * input bytes are joined into one array. signAndEncrypt signs that array with SHA256withRSA under
 * the configured private key, encrypts the data and its signature under a fresh 16-character
 * random key, and adds parts "k" (the wrapped key) and "c" (the ciphertext). Both upload methods
 * loop only to retry after OutOfMemoryError, and they share one retry counter on the instance. Any
 * other exception ends the call with false.
 */
package com.ralvetec.client.net;

import android.content.Context;
import android.text.TextUtils;

import com.ralvetec.client.dfp.android.support.util.IoUtils;
import com.ralvetec.client.task.SdkConfig;
import com.ralvetec.client.util.Codec;
import com.ralvetec.client.util.Encryptor;
import com.ralvetec.client.util.Logger;
import com.ralvetec.client.util.RandomStrings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.Set;

public final class FileUploader {

    //加密文件字节
    private void signAndEncrypt(byte[] fileBytes, MultipartRequest request) {
        // Parts are added only when both the ciphertext and the wrapped key are non-empty. A
        // failure anywhere here (bad key material, unavailable algorithm, encryption error) is
        // logged and leaves the request without these parts, and the caller still sends it.
        try {
            // The configured key text is decoded by Codec into PKCS#8 bytes, which KeyFactory
            // turns into an RSA private key.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Codec.decode(SdkConfig.privateKey));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(privateKey);
            signature.update(fileBytes);
            byte[] signBytes = signature.sign();
            String fileSecret = Codec.encode(signBytes);
            String randomKey = RandomStrings.generate(16);
            // The payload is the encoded data and the encoded signature text joined by a single
            // dot, so the signature travels inside the ciphertext rather than as its own part.
            String content = Codec.encode(fileBytes) + "." + Codec.encode(fileSecret.getBytes());
            // Encryptor gets the encoded form of the random key, and that same encoded text is
            // what is wrapped with SdkConfig.encryptKey below, so the key sent in "k" matches the
            // one used for "c".
            Encryptor encryptor = new Encryptor(Codec.encode(randomKey.getBytes()));
            String encryptContent = encryptor.encrypt(content);
            String encryptKey = Codec.encode(randomKey.getBytes());
            //加密随机秘钥
            encryptKey = IoUtils.encrypt(encryptKey, SdkConfig.encryptKey, charset);
            if (!TextUtils.isEmpty(encryptContent) && !TextUtils.isEmpty(encryptKey)) {
                request.addPart("k", encryptKey.getBytes());
                request.addPart("c", encryptContent.getBytes());
            }
        } catch (Exception e) {
            Logger.error("UploadFile", e);
        }
    }

    /**
     * Charset for the multipart request and for wrapping the random key.
     */
    private String charset = "UTF-8";
    /**
     * Counts OutOfMemoryError retries across both upload methods and every call on this instance.
     * It is only ever increased, so once it reaches 3, later out-of-memory failures are logged and
     * return false at once.
     */
    private int retryCount = 0;
    //上传文件
    public final boolean uploadFiles(Context context, String name, String path, String uri, Map headers, boolean isEncrypt) {
        // Runs once in the normal case. Only the OutOfMemoryError branch continues the loop, and
        // each pass builds a new request from scratch.
        while (true) {
            try {
                MultipartRequest request = new MultipartRequest(uri, charset, headers);
                // Only a directory produces content. A null or non-directory file still leads to
                // an empty request being sent.
                File file = IoUtils.resolveFile(context, name);
                if (isEncrypt) {
                    ByteArrayOutputStream outputStream = null;
                    FileInputStream inputStream = null;
                    try {
                        if (file != null) {
                            // Files are read in listing order and appended into one buffer, so a
                            // single signature covers their concatenation and not each file
                            // separately.
                            if (file.isDirectory()) {
                                File[] files = file.listFiles();
                                byte[] buffer = new byte[4096];
                                outputStream = new ByteArrayOutputStream();
                                for (int i = 0; i < files.length; i ++) {
                                    inputStream = new FileInputStream(files[i]);
                                    int length;
                                    while((length = inputStream.read(buffer)) != -1) {
                                        outputStream.write(buffer, 0, length);
                                    }
                                    // Each stream is closed after its file is copied, so when
                                    // finally runs, only a stream left open by an exception
                                    // remains.
                                    IoUtils.closeQuietly(inputStream);
                                }
                                outputStream.flush();
                                byte[] bytes = outputStream.toByteArray();
                                signAndEncrypt(bytes, request);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IoUtils.closeQuietly(outputStream);
                        IoUtils.closeQuietly(inputStream);
                    }
                }
                else {
                    if (file != null && file.isDirectory()) {
                        File[] files = file.listFiles();
                        for(int i = 0; i < files.length; i ++) {
                            // Each file becomes its own file part, named after the file.
                            request.addFilePart(files[i].getName(), files[i]);
                        }
                    }
                }
                // Runs before send, in both the encrypted and the plain path.
                IoUtils.clearTemp(context, path);
                return request.send();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // After a GC the whole upload is retried. With the shared counter, at most three
                // retries happen, and the fourth failure is logged and falls through to return
                // false.
                System.gc();
                //内存不足时最多重试三次
                if(retryCount < 3) {
                    retryCount += 1;
                    continue;
                } else {
                    Logger.logThrowable("UploadFile#execute#OutOfMemoryError", e);
                }
            }
            return false;
        }
    }

    /**
     * Values must be byte arrays keyed by string part names. Unencrypted, each entry becomes its
     * own part. Encrypted, the values are concatenated in the map's iteration order and sent as
     * one signed payload, so the keys themselves are not sent. A null map sends an empty request.
     */
    public final boolean uploadParts(Context context, Map fileList, String url, Map headers, boolean isEncrypt) {
        while (true) {
            try {
                MultipartRequest request = new MultipartRequest(url, charset, headers);
                if (!isEncrypt) {
                    if (fileList != null) {
                        for (String o : (Set<String>)fileList.keySet()) {
                            request.addPart(o, (byte[]) fileList.get(o));
                        }
                    }
                }
                else {
                    if (fileList != null) {
                        ByteArrayOutputStream outputStream = null;
                        try {
                            outputStream = new ByteArrayOutputStream();
                            for (String o : (Set<String>)fileList.keySet()) {
                                outputStream.write((byte[]) fileList.get(o), 0, ((byte[]) fileList.get(o)).length);
                            }
                            signAndEncrypt(outputStream.toByteArray(), request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            IoUtils.closeQuietly(outputStream);
                        }
                    }
                }
                return request.send();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
                if(retryCount < 3) {
                    retryCount += 1;
                    continue;
                } else {
                    // Logs the entry count, or "null" when no map was given.
                    Logger.logThrowable("UploadFile#excute1#OutOfMemoryError fileSize=" + (fileList != null ? fileList.size() : null), e);
                }
            }
            return false;
        }
    }

}
