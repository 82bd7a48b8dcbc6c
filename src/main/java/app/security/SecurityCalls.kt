package app.security

import okhttp3.Request
import kotlin.reflect.KType

/**
 * The members of the R8 grab-bag app.security.SecurityUtils (left out: library internals) that app code calls, under their
 * names there: the request's result type tag and two range clamps.
 */
object SecurityCalls {
    @JvmStatic
    fun setType(builder: Request.Builder, type: KType?) = builder.attachTag(type)

    /** value clamped to 0..maximum. */
    @JvmStatic
    fun coerceIntUpTo(value: Int, maximum: Int) = value.coerceIn(0, maximum)

    @JvmStatic
    fun coerceInFloat(value: Float, minimum: Float, maximum: Float) = value.coerceIn(minimum, maximum)
}
