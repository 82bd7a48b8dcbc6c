package app.art

import android.graphics.Bitmap
import app.cache.BoundedCache

/**
 * With variant 0, keys must be Strings and values two-element Bitmap arrays, or the casts throw.
 * Other variants use the base sizing.
 */
class BitmapPairCache(maxSize: Int, @JvmField val variant: Int) : BoundedCache(maxSize) {
    public override fun sizeOf(key: Any?, value: Any?): Int {
        when (variant) {
            0 -> {
                key as String
                val bitmaps = value as Array<Bitmap>
                // An entry weighs as much as its full-size and thumbnail bitmaps together
                return bitmaps[0].byteCount + bitmaps[1].byteCount
            }
            else -> return super.sizeOf(key, value)
        }
    }
}
