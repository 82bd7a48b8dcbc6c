package app.device3

import android.util.SparseArray
import androidx.lifecycle.lifecycleScope
import kotlin.math.roundToInt
import app.web.FileTransferCoroutine
import com.dalmerix.cloud.bean.BleWifiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Ble数据包分包传输协程
 */
class BlePacketSender(val data: ByteArray, val page: WifiSetupFragment, val model: BleWifiModel, val flag: Boolean) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // count is the number of 20-byte chunks, rounded up. For example, 45 bytes gives 3 chunks.
        // Empty data gives 0 chunks and an empty array is still sent.
        val count = if(data.size % 20 == 0) data.size / 20 else (data.size / 20 + 1).toFloat().roundToInt()
        val datas = SparseArray<ByteArray>(count)
        for(i in 0 until count) {
            val bytes = when(i) {
                0 -> {
                    // 第一个包会额外占用4个字节存储长度信息
                    val bytes = ByteArray(20 + 4)
                    bytes[0] = (data.size and 0xFF).toByte()
                    bytes[1] = (data.size shr 8 and 0xFF).toByte()
                    bytes[2] = (data.size shr 16 and 0xFF).toByte()
                    bytes[3] = (data.size shr 24 and 0xFF).toByte()
                    data.copyInto(bytes, 4, 0, minOf(20, data.size))
                    bytes
                }
                count - 1 -> {
                    // The last chunk carries the remainder, or a full 20 bytes. For example, 45
                    // bytes gives packets of 24, 20 and 5 bytes.
                    val last = if(data.size % 20 == 0) 20 else data.size % 20
                    val bytes = ByteArray(last)
                    System.arraycopy(data,20 * i,bytes,0,bytes.size)
                    bytes
                }
                else -> {
                    val bytes = ByteArray(20)
                    System.arraycopy(data,20 * i,bytes,0,20)
                    bytes
                }
            }
            datas.put(i,bytes)
        }
        page.lifecycleScope.launch(Dispatchers.IO,
                block = FileTransferCoroutine(page,page.wifiListCharacteristic!!, datas, WifiConnectCallback(page,model,flag,0))
            )

    }
}
