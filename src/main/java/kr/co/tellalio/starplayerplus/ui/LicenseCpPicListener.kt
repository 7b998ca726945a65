/*
 * Glide request listener that, once an image loads, re-encodes a bitmap-backed drawable as PNG
 * bytes and saves them for the license's user and company through the media DB controller.
 */
package kr.co.tellalio.starplayerplus.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.ByteArrayOutputStream
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense

/**
 * Stores a loaded license company picture as PNG bytes in the media DB.
 */
class LicenseCpPicListener(val mContext: Context, val mLicense: ResultLicense?) : RequestListener<Drawable> {
    /**
     * Returning false lets Glide go on to notify the target of the failure as usual.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Without a license there is no record to update, so the image passes through unsaved.
        if (mLicense == null) return false

        // Other drawable types are not stored at all.
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap

            val bytes = bitmap.byteCount

            val array = ByteArrayOutputStream()
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, array);
            var pic: ByteArray? = array.toByteArray()

            // 저장
            if (mLicense != null && pic != null) {
                MediaDBControllerManager.getInstance().updateLicenseCpPic(mLicense.userId, mLicense.companyName, pic)
            }
        }
        // Returning false keeps Glide's normal delivery of the resource to its target.
        return false
    }

}
