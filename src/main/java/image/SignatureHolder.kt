package image

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

/**
 * Glide options for music thumbnails: their own cache signature, so a music file's cover is
 * cached apart from any other image loaded from the same address.
 */
object SignatureHolder {
    private val options = RequestOptions.signatureOf(ObjectKey("music_thumbnail"))

    @JvmStatic
    fun key(): RequestOptions = options

    /** The same options under the name the task and knowledge file rows use. */
    @JvmStatic
    fun create(): RequestOptions = options
}
