package media

import app.net.http.HttpLoggingInterceptor
import okhttp3.MediaType

/** True for bodies that can be logged as text: any text type, or a subtype the logger lists. */
fun MediaType?.isTextType(): Boolean =
    this != null && (type == "text" || HttpLoggingInterceptor.TEXT_SUBTYPES.contains(subtype))
