// Two top-level functions of app/device3/RequestCoroutine.kt that nothing in the app calls and
// that need classes no file holds: writeFrame (a screen-copy control frame writer over
// app.frame.DataFrame/TextFrame/FrameEncoder) and filterDirs (DirFilterFragment.displayResolver()).
// Their bodies stand here unchanged and stay out of the build (stay_out.txt).
package app.device3

import app.filebrowser.DirFilterFragment
import app.frame.DataFrame
import app.frame.FrameEncoder
import app.frame.TextFrame
import app.support.MathHelper
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilterDirResult
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

/**
 * Frames of any type other than DataFrame or TextFrame are dropped without writing anything.
 */
fun writeFrame(fr: Any?, encoder: FrameEncoder, outputStream: DataOutputStream) {
    when (fr) {
        is DataFrame -> {
            val addr = fr.addr
            val port = fr.port
            val delay = fr.delay
            val src = fr.src
            val amp = fr.amp
            // Fields total exactly 32 bytes: 1+1+8+4+4+2+2+2+4+4.
            val bb = ByteBuffer.allocate(32)
            bb.put(2.toByte())
            bb.put(fr.kind.toByte())
            bb.putLong(fr.id)
            bb.putInt(addr)
            bb.putInt(port)
            bb.putShort(delay.toShort())
            bb.putShort(src.toShort())
            // fraction in [0, 1) stored as unsigned 16-bit fixed point
            val ampNum = MathHelper.clamp(amp, 0.0f, 0.99998474f)
            // The upper clamp is 65535/65536, so the largest stored value is 65535. Example: amp
            // 0.5 gives 32768 (0x8000), and a negative amp gives 0.
            bb.putShort((((ampNum * 65536.0f).toInt()) and 0xFFFF).toShort())
            // Eight trailing zero bytes pad the frame to its fixed 32-byte size.
            bb.putInt(0)
            bb.putInt(0)
            outputStream.write(bb.array())
        }
        is TextFrame -> {
            val bytes = fr.text.toByteArray(StandardCharsets.UTF_8)
            // The length counts UTF-8 bytes, not characters. Example: "é" has length 2.
            val len = bytes.size
            // type byte, 8-byte zero, zero byte, big-endian length, then the UTF-8 payload
            val bb = ByteBuffer.allocate(1 + 8 + 1 + 4 + len)
            bb.put(9.toByte())
            bb.putLong(0L)
            bb.put(0.toByte())
            // These four bytes give the same result as putInt(len), since ByteBuffer defaults to
            // big-endian.
            bb.put(((len shr 24) and 0xFF).toByte())
            bb.put(((len shr 16) and 0xFF).toByte())
            bb.put(((len shr 8) and 0xFF).toByte())
            bb.put((len and 0xFF).toByte())
            bb.put(bytes)
            outputStream.write(bb.array())
        }
    }
}

/**
 * This mutates both inputs. It sets each item's display text and appends each path to
 * selectedPaths without checking for duplicates.
 */
fun filterDirs(
    result: FilterDirResult,
    call: DirFilterFragment,
    selectedPaths: ArrayList<String>
): List<Boolean> {
    return result.filter_dir_list.map { item ->
        val localizedPath = call.displayResolver().resolveDisplay(call.requireContext(), FileModel(path = item.path))
        item.display = localizedPath
        // The returned list holds the results of ArrayList.add, which are always true. It is one
        // entry per item.
        selectedPaths.add(item.path)
    }
}

