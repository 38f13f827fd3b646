/*
 * Mutable state for one download: URL, expected length, bytes written, target file.
 */
package com.telrilio.noah.modules.update.download

import java.io.File

class DownloadInfo(val url: String) {
    // 文件总长度
    var total: Long = 0

    // 下载进度
    var progress: Long = 0

    var fileName: String? = null

    var file: File? = null

    companion object
}
