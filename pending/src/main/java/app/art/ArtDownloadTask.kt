/*
 * Downloads an image off the main thread and decodes it downsampled. It scales a copy into a
 * thumbnail no larger than 128 pixels on either side. The full image and thumbnail are cached as a
 * pair under the URL, and the full image goes to the listener on the main thread. An IOException,
 * a null decode or a zero-sized image gives a null result, so nothing is cached or reported.
 */
package app.art

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import app.cache.BoundedCache
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.min

class ArtDownloadTask(
    @JvmField val artUrl: String,
    @JvmField val listener: ArtLoadListener?,
    mCache: BitmapPairCache
) : AsyncTask<Void?, Void?, Array<Bitmap>?>() {
    @JvmField
    val cache: BoundedCache = mCache

    public override fun doInBackground(vararg voids: Void?): Array<Bitmap>? {
        val key = artUrl
        return try {
            val largeBitmap = downloadBitmap(artUrl)
            var smallBitmap: Bitmap? = null
            if (largeBitmap != null && largeBitmap.width > 0 && largeBitmap.height > 0) {
                // Thumbnail fits into a 128x128 box, keeping the aspect ratio
                val maxDim = 128.0
                // The smaller of the two ratios wins so both sides fit: a 1000x500 image gives
                // 0.128 and 0.256, so 0.128 is kept and the thumbnail is 128x64.
                var scale = maxDim / largeBitmap.width
                val scaleHeight = maxDim / largeBitmap.height
                if (scale > scaleHeight) {
                    scale = scaleHeight
                }
                smallBitmap = Bitmap.createScaledBitmap(
                    largeBitmap,
                    (largeBitmap.width * scale).toInt(),
                    (largeBitmap.height * scale).toInt(),
                    false
                )
            }
            if (smallBitmap != null) {
                if (largeBitmap != null) {
                    val bitmaps = arrayOf(largeBitmap, smallBitmap)
                    cache.put(key, bitmaps)
                    return bitmaps
                }
            }
            null
        } catch (e: IOException) {
            null
        }
    }

    public override fun onPostExecute(bitmaps: Array<Bitmap>?) {
        val listener = listener
        if (listener == null || bitmaps == null) {
            return
        }
        // Index 0 is the full-size image; the thumbnail is kept only in the cache.
        listener.onArtLoaded(bitmaps[0])
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun downloadBitmap(artUrl: String?): Bitmap? {
            val url = URL(artUrl)
            var input: BufferedInputStream? = null
            try {
                val ucon = url.openConnection() as HttpURLConnection
                val urlIn = ucon.inputStream
                input = BufferedInputStream(urlIn)
                val inputBufferSize = 1024 * 1024
                // The mark lets reset rewind after the bounds pass; if that pass reads more than 1
                // MiB, reset throws IOException, which doInBackground turns into a null result.
                input.mark(inputBufferSize)
                // First pass reads only the bounds to pick a sample size
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(input, null, options)
                val w = options.outWidth
                val h = options.outHeight
                // Integer division: 1600x1200 gives min(2, 2) = 2, halving each side; an image
                // under 800 wide or 480 high gives 0, which BitmapFactory treats like 1, full
                // size.
                val sampleSize = min(w / 800, h / 480)
                input.reset()
                val options2 = BitmapFactory.Options()
                options2.inJustDecodeBounds = false
                options2.inSampleSize = sampleSize
                return BitmapFactory.decodeStream(input, null, options2)
            } finally {
                input?.close()
            }
        }
    }
}
