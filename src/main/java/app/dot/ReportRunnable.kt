/*
 * When run, passes the stored string to ImageLoader2 with the application context.
 */
package app.dot

import app.AppContext
import imageloader.ImageLoader2

class ReportRunnable(private val value: String) : Runnable {

    override fun run() {
        ImageLoader2.getInstance().load(AppContext.getContext(), value)
    }

}
