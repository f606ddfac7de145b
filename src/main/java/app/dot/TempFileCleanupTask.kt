/*
 * Runnable that fetches the DotStats temp file, hands it to saveAudio with the given audioUrl,
 * then deletes that file.
 */
package app.dot

import app.AppContext
import app.jalvovan.DotStats
import video.yixia.tv.lab.file.FileUtils

class TempFileCleanupTask(private val audioUrl: String?) : Runnable {
    override fun run() {
        val tempFile = DotStats.getTempFile(AppContext.getAppContext())
        DotStats.saveAudio(audioUrl, tempFile)
        FileUtils.deleteFile(tempFile)
    }
}
