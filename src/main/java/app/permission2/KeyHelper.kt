package app.permission2

import com.tencent.mmkv.MMKV

/**
 * Where the card list records the upgrade prompts already shown: the default MMKV store, and the
 * record's key for one phone and OTA package.
 */
object KeyHelper {
    val keyStore: Lazy<MMKV> = lazy { MMKV.defaultMMKV() }

    @JvmStatic
    fun combineKey(appId: String, otaName: String) = "${appId}_$otaName"
}
