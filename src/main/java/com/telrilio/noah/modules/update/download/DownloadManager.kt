/*
 * Downloads a URL into a file under the app's external cache directory and reports progress to an
 * RxJava Observer. The download chain runs createInfo, which probes the length with a full GET,
 * then prepareFile, which picks and clears the target file. DownloadSubscribe then issues a second
 * GET and appends the body, emitting the same mutable DownloadInfo after each chunk. Network work
 * runs on the io scheduler and callbacks arrive on the Android main thread.
 */
package com.telrilio.noah.modules.update.download

import android.content.Context

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicReference

import okhttp3.OkHttpClient
import okhttp3.Request

class DownloadManager private constructor(private val context: Context) {
    /**
     * Shared by the length probe in getContentLength and the body request in DownloadSubscribe.
     */
    private val client: OkHttpClient = OkHttpClient.Builder().build()

    /**
     * subscribeOn puts the whole chain, including both blocking requests, on the io scheduler
     * wherever it appears; observeOn moves only the deliveries to the subscriber onto the main
     * thread.
     */
    fun download(url: String, subscriber: Observer<DownloadInfo>) {
        Observable.just(url)
                .flatMap { s ->
                    val info = createInfo(s)
                    Observable.just(info)
                }
                .map { downloadInfo -> prepareFile(downloadInfo) }
                .flatMap { downloadInfo ->
                    Observable.create(DownloadSubscribe(downloadInfo))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber)
    }

    private fun createInfo(url: String): DownloadInfo {
        val info = DownloadInfo(url)
        val index = url.lastIndexOf("/")
        val fileName = url.substring(index + 1)
        info.fileName = fileName
        // Blocking network call; a result of -1 makes DownloadSubscribe fail before downloading.
        info.total = getContentLength(url)
        info.progress = 0
        return info
    }

    private fun prepareFile(downloadInfo: DownloadInfo): DownloadInfo {
        val fileName = downloadInfo.fileName
        // If externalCacheDir is null, the parent path is null and File resolves "download" as a
        // relative path.
        val parent = File(context.externalCacheDir?.absolutePath, "download")
        if (!parent.exists()) {
            parent.mkdirs()
        }
        // With a null or empty name, file stays null and DownloadSubscribe reports a download
        // error.
        if (!fileName.isNullOrEmpty()) {
            val file = File(parent, fileName)
            // Removing any old copy means progress below reads 0 and the append-mode write starts
            // on an empty file.
            if (file.exists()) {
                file.delete()
            }
            downloadInfo.file = file
            downloadInfo.progress = file.length()
        }
        return downloadInfo
    }

    /**
     * A zero length, an unsuccessful response or an IOException all come back as -1.
     */
    private fun getContentLength(downloadUrl: String): Long {
        val request = Request.Builder()
                .url(downloadUrl)
                .build()
        try {
            val response = client.newCall(request).execute()
            if (response.isSuccessful && response.body() != null) {
                val contentLength = response.body()!!.contentLength()
                response.close()
                return if (contentLength == 0L) -1L else contentLength
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return -1
    }

    /**
     * Emits the info once before any network work, so the subscriber sees the initial total even
     * if the download then fails.
     */
    private inner class DownloadSubscribe internal constructor(
            private val info: DownloadInfo) : ObservableOnSubscribe<DownloadInfo> {

        @Throws(Exception::class)
        override fun subscribe(emitter: ObservableEmitter<DownloadInfo>) {
            emitter.onNext(info)
            val url = info.url
            var downloadProgress = info.progress
            val downloadTotal = info.total
            if (downloadTotal == -1L) {
                emitter.onError(IllegalStateException("download total -1"))
                return
            }
            if (downloadProgress >= downloadTotal) {
                emitter.onComplete()
                return
            }
            val request = Request.Builder()
                    .url(url)
                    .build()
            // This runs outside the try, so an IOException escapes subscribe and Observable.create
            // delivers it to onError.
            val response = client.newCall(request).execute()
            val file = info.file
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                if (response.body() == null || file == null) {
                    // 下载出错
                    emitter.onError(IllegalStateException("download error"))
                    return
                }
                inputStream = response.body()!!.byteStream()

                // 保存到本地文件中
                outputStream = FileOutputStream(file, true)
                val buf = ByteArray(2048)
                // Each chunk advances progress by its byte count; with full 2048-byte reads, a
                // 5000-byte body gives progress 2048, 4096, then 5000.
                var len: Int = inputStream!!.read(buf)
                while (len != -1) {
                    outputStream.write(buf, 0, len)
                    downloadProgress += len.toLong()
                    info.progress = downloadProgress
                    // The same object is emitted every time, so an earlier emission held by the
                    // subscriber shows later progress too.
                    emitter.onNext(info)
                    len = inputStream.read(buf)
                }
                outputStream.flush()
                info.file = file
                // 下载完成
                emitter.onComplete()

            } catch (e: Exception) {
                emitter.onError(e)
            } finally {
                // Streams close only after onComplete or onError has been sent.
                if (inputStream != null) {
                    inputStream.close()
                }
                if (outputStream != null) {
                    outputStream.close()
                }
            }
        }
    }

    companion object {
        private val instance = AtomicReference<DownloadManager>()

        /**
         * If two threads race, only the instance stored by compareAndSet is returned; the loser
         * loops and returns the stored one, and the winning caller's context is kept for the
         * process lifetime.
         */
        fun getInstance(context: Context): DownloadManager {
            while (true) {
                val manager = instance.get()
                if (manager != null) {
                    return manager
                }

                val newInstance = DownloadManager(context)
                if (instance.compareAndSet(null, newInstance)) {
                    return newInstance
                }
            }
        }
    }
}
