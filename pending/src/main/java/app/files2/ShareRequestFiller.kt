package app.files2

import com.tencent.mmkv.MMKV
import java.util.ArrayList

class ShareRequestFiller(
    private val owner: FileShareFragment,
    private val shareName: String,
    private val hasPassword: Int,
    private val expireDays: Int,
    private val files: ArrayList<*>,
) : (a5.b_2) -> Unit {
    override fun invoke(builder: a5.b_2) {
        with(owner) {
            a5.a.d(
                builder,
                "accessToken",
                sharedViewModel().accessToken
            )
            // Throws if no device is set, after accessToken has already been added to the builder.
            val deviceModel = sharedViewModel().device!!
            // Each pair is added to the same builder; tag is always sent as 1.
            val pairs = arrayOf(
                Pair(
                    "deviceId",
                    deviceModel.getDeviceId()
                ),
                Pair("shareName", shareName),
                Pair("hasPassword", hasPassword),
                Pair("expire", expireDays),
                Pair("tag", 1),
                Pair("files", files),
                Pair(
                    "areaType",
                    MMKV.defaultMMKV()
                        .decodeString("app_language", "en")
                ),
                Pair(
                    "kid",
                    sharedViewModel().kid
                )
            )
            ia.d_2.b(builder, pairs)
        }
    }
}
