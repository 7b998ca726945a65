/*
 * Replaces any installed HTTP response cache with a fresh one in the temp path's "http" folder,
 * then calls initMediaGuard; nothing happens when no cache is installed.
 */
package kr.co.tellalio.starplayerplus.cache

import android.net.http.HttpResponseCache
import android.util.Log
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import java.io.File
import java.io.IOException

class HttpCacheReset {

    fun settingDecoder() {
        try {
            HttpResponseCache.getInstalled()?.run {
                delete()
                // 10 * 1024 * 1024 gives a cap of 10,485,760 bytes.
                HttpResponseCache.install(File(StarPlayerOptions.getTempPath(), "http"), 10 * 1024 * 1024.toLong())
                StarPlayerOptions.getInstance().initMediaGuard()
            }
        } catch (e: IOException) {
            Log.w("HttpCacheReset", "Failed to reset HTTP response cache", e)
        }

    }
}
