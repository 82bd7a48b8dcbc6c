@file:JvmName("NativeApisAccess")
package app.util5

import com.dalmerix.cloud.nativeapi.NativeApis

/** The shared native API instance, in the getter form the encrypted-space handlers call. */
fun getNativeApis(): NativeApis = NativeApis.instance
