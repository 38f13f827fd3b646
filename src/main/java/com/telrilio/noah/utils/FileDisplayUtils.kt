/*
 * Downloads one remote file into the app cache's download folder, then hands the folder and saved
 * file name to a callback on the main thread. Building the object starts the work: init prepares
 * the folder and calls downloadFile. Its RxJava chain runs on an io thread: it probes the URL for
 * its length, clears any same-named local file, then streams the body to disk through
 * DownloadSubscribe. One DownloadInfo is mutated in place along this path, and the observer keeps
 * the last one it receives so onComplete can name the file.
 */
package com.telrilio.noah.utils

import android.app.Activity
import android.util.Log
import com.telrilio.noah.modules.update.download.DownloadInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * showFile receives the download folder path and the URL-encoded file name, and is only invoked
 * from onComplete; failures never reach it.
 */
class FileDisplayUtils(val activity: Activity, private val fileUrl: String?, private val showFile: ((String, String) -> Unit)) {

    private val mClient = OkHttpClient.Builder().build()

    private var fileDir: String = ""

    init {
        fileDir = ""
        // mkdirs also creates missing parents and its result is not checked, so a folder that
        // cannot be made shows up later as a write error inside DownloadSubscribe.
        fileDir = activity.cacheDir.absolutePath + "/download"
        if (!File(fileDir).exists()) {
            File(fileDir).mkdirs()
        }
        // The download starts as soon as the object is constructed; no other call is needed.
        downloadFile()
    }

    private fun downloadFile() {
        var info: DownloadInfo? = null

        // subscribeOn moves the upstream steps, including the blocking HTTP calls in
        // createDownloadInfo and DownloadSubscribe, onto an io thread, and observeOn delivers the
        // observer callbacks on the main thread. A null fileUrl makes url!! throw inside flatMap,
        // which ends in onError.
        Observable.just(fileUrl)
                .flatMap { url ->
                    Observable.just(createDownloadInfo(url!!))
                }
                .map { downloadInfo ->
                    return@map getLocalFileInfo(downloadInfo)
                }.flatMap { downloadInfo ->
                    Observable.create(DownloadSubscribe(downloadInfo))
                }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Observer<DownloadInfo> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: DownloadInfo) {
                        // Each onNext carries the same mutated DownloadInfo, so info ends up
                        // holding the final file name and progress.
                        info = t
                    }

                    // Errors such as a null URL, an HTTP failure or a write failure are only
                    // logged, and showFile is not called.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        Log.e("App", e.message.toString())
                    }

                    override fun onComplete() {
                        if (!info?.fileName.isNullOrEmpty()) {
                            // The folder plus the encoded name together locate the file
                            // DownloadSubscribe wrote.
                            showFile(fileDir, info?.fileName!!)
                        }
                    }
                })


    }

    private fun createDownloadInfo(url: String): DownloadInfo {

        val downloadInfo = DownloadInfo(url)
        // The name is everything after the last '/', then URL-encoded, e.g. .../docs/my report.pdf
        // gives my+report.pdf. A URL ending in '/' gives an empty name, so no local file is set
        // and DownloadSubscribe reports download error.
        val end = url.lastIndexOf("/") + 1
        val fileName = url.substring(end)
        downloadInfo.fileName = URLEncoder.encode(fileName, "utf-8")

        // This blocking GET is made only to read the length; the body is fetched again in
        // DownloadSubscribe.
        val downloadLength = getDownLoadFileLength(url)
        downloadInfo.total = downloadLength

        val downloadedLength = 0L

        downloadInfo.progress = downloadedLength
        return downloadInfo
    }

    /**
    根据文件名定位本地文件，删除已有的同名文件，并以其长度作为已下载的进度
    @param downloadInfo
    @return
     */
    private fun getLocalFileInfo(downloadInfo: DownloadInfo): DownloadInfo {
        downloadInfo.let {
            val fileName = it.fileName
            if (!fileName.isNullOrEmpty()) {
                val file = File(fileDir, fileName)
                // Deleting first means file.length() below is 0 whenever the delete succeeds, so
                // the download restarts from byte 0 instead of resuming.
                if (file.exists()) {
                    file.delete()
                }
                it.file = file
                it.progress = file.length()
            }
        }
        return downloadInfo
    }

    /**
    获取下载文件的总长度
    @param downloadUrl
    @return
     */
    private fun getDownLoadFileLength(downloadUrl: String): Long {
        val request = Request.Builder()
                .url(downloadUrl)
                .build()
        try {
            val response = mClient.newCall(request).execute()

            val responseBody = response.body()

            if (response.isSuccessful && responseBody != null) {
                val contentLength = responseBody.contentLength()
                response.close()
                // A zero Content-Length is folded into -1 like a missing one (contentLength() is
                // -1 when the header is absent), so total is either -1 or positive.
                // DownloadSubscribe uses -1 to pick its path.
                return if (contentLength == 0L) {
                    -1L
                } else {
                    contentLength
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return -1L
    }

    private inner class DownloadSubscribe(private val downloadInfo: DownloadInfo) : ObservableOnSubscribe<DownloadInfo> {
        override fun subscribe(emitter: ObservableEmitter<DownloadInfo>) {
            // The untouched info is emitted before any network call, so the observer holds a value
            // even if no later onNext follows.
            emitter.onNext(downloadInfo)
            val url = downloadInfo.url
            var downloadedLength: Long = downloadInfo.progress
            val countLength: Long = downloadInfo.total
            val request: Request
            // Three paths: an unknown length (-1) streams the body without progress events; a
            // known length above the current progress streams it with an onNext per chunk;
            // otherwise nothing is fetched and the stream completes. E.g. total 5000 and progress
            // 0 take the second path, emitting after each read of up to 2048 bytes.
            if (countLength == -1L) {
                request = Request.Builder()
                        .url(url)
                        .build()
                // execute() sits outside the try, so an IOException here escapes subscribe, and
                // Observable.create turns it into onError.
                val response = mClient.newCall(request).execute()
                var inputStream: InputStream? = null
                var fileOutputStream: FileOutputStream? = null
                try {
                    val responseBody = response.body()
                    val file = downloadInfo.file
                    if (!response.isSuccessful || null == responseBody || null == file) {
                        emitter.onError(IllegalStateException("download error"))
                        return
                    }
                    inputStream = responseBody.byteStream()
                    // Append mode adds to whatever getLocalFileInfo left behind, which after its
                    // delete is an empty file.
                    fileOutputStream = FileOutputStream(file, true)
                    val buffer = ByteArray(2048)
                    var len: Int = inputStream.read(buffer)
                    while (len != -1) {
                        fileOutputStream.write(buffer, 0, len)
                        len = inputStream.read(buffer)
                    }
                    fileOutputStream.flush()
                    downloadInfo.file = file
                    emitter.onComplete()
                } catch (e: Exception) {
                    emitter.onError(e)
                } finally {
                    inputStream?.close()
                    fileOutputStream?.close()
                }
            } else if (downloadedLength < countLength) {
                request = Request.Builder()
                        .url(url)
                        .build()
                val response = mClient.newCall(request).execute()
                var inputStream: InputStream? = null
                var fileOutputStream: FileOutputStream? = null


                try {
                    val responseBody = response.body()
                    val file = downloadInfo.file
                    if (null == responseBody || null == file) {
                        emitter.onError(IllegalStateException("download error"))
                        return
                    }
                    inputStream = responseBody.byteStream()
                    fileOutputStream = FileOutputStream(file, true)
                    val buffer = ByteArray(2048)
                    var len: Int = inputStream.read(buffer)
                    while (len != -1) {
                        fileOutputStream.write(buffer, 0, len)
                        // Progress counts bytes actually written, so it can be compared with
                        // total; the same object is re-emitted each time.
                        downloadedLength += len
                        downloadInfo.progress = downloadedLength
                        emitter.onNext(downloadInfo)
                        len = inputStream.read(buffer)
                    }
                    fileOutputStream.flush()
                    downloadInfo.file = file
                    emitter.onComplete()
                } catch (e: Exception) {
                    emitter.onError(e)
                } finally {
                    inputStream?.close()
                    fileOutputStream?.close()
                }

            } else {
                // Reached only when progress already meets or exceeds total, e.g. when an old file
                // could not be deleted and is at least as long as the remote one.
                emitter.onComplete()
            }

        }
    }
}
