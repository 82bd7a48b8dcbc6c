package app.login

import app.log.LogHelper
import ble.BleWifiCallbackB
import com.bumptech.glide.c_2
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.IOException
import java.net.Socket
import java.nio.ByteBuffer

/**
 * ApiCall's socket branch (id 16), kept out of the build: it reads the screen-copy stream packets for a
 * reader and byte counter (com.bumptech.glide.c_2, ble.BleWifiCallbackB) whose classes, like the rest of
 * that stream transport, exist nowhere in the tree. Nothing constructs ApiCall with a socket.
 */
internal class ApiCallSocketReader private constructor(
    private val id: Int,
    private val pathOrReader: Any,
    private val blockOrCounter: Any,
    private val socket: Socket?
) {
    /**
     * Always uses id 16, so invoke routes this object to readSocketPackets.
     */
    constructor(socket: Socket, reader: c_2, counter: BleWifiCallbackB) : this(16, reader, counter, socket)

    fun invoke() = when (id) {
        16 -> readSocketPackets()
        else -> Unit
    }

    private fun readSocketPackets() {
        val version = blockOrCounter as BleWifiCallbackB
        val e = pathOrReader as c_2
        val socket = this.socket as Socket
        var dataInputStream: DataInputStream? = null
        try {
            dataInputStream = DataInputStream(BufferedInputStream(socket.getInputStream()))
            // Packets are read only when e.q accepts the stream; otherwise control goes straight
            // to closing.
            if (e.q(dataInputStream)) {
                // Each packet: 12-byte header (long tag + int size), then the payload
                while (true) {
                    // Checked only between packets; a read already blocked is ended by the socket
                    // closing or failing, not by this test.
                    if (!socket.isConnected || socket.isClosed) break
                    val headerBuf = ByteArray(12)
                    // readFully blocks until all 12 bytes arrive and throws EOFException if the
                    // stream ends first, which also exits through the catch.
                    dataInputStream.readFully(headerBuf)
                    // Header bytes are counted as soon as they are read, before the size is
                    // checked.
                    version.bytes.addAndGet(12)
                    val byteBuffer = ByteBuffer.wrap(headerBuf)
                    val rawTag = byteBuffer.long
                    val packetSize = byteBuffer.int
                    // Rejects zero, negative and anything above 10 MiB (10,485,760 bytes) before
                    // the payload array is allocated, so a bad header cannot force a huge
                    // allocation; the IOException lands in the catch below and ends reading.
                    if (packetSize <= 0 || packetSize > 10 * 1024 * 1024) {
                        throw IOException("Invalid packet size: $packetSize (limit = ${10 * 1024 * 1024})")
                    }
                    // A tag of exactly Long.MIN_VALUE (only the sign bit set) marks a mirror
                    // packet, whose binary type is then reported as 0.
                    val isMirror = rawTag == Long.MIN_VALUE
                    val isVoice = rawTag and 0x4000000000000000L != 0L
                    // Clears bit 62 so the voice flag does not leak into the type, e.g. tag
                    // 0x4000000000000005 gives isVoice true and binaryType 5.
                    val binaryType = if (isMirror) 0L else rawTag and 0x4000000000000000L.inv()
                    val payload = ByteArray(packetSize)
                    dataInputStream.readFully(payload)
                    if (packetSize > 0) {
                        version.bytes.addAndGet(packetSize)
                    }
                    e.p(payload, isMirror, isVoice, binaryType)
                }
            }
        } catch (e2: Exception) {
            LogHelper.withTag(e.i()).e("Error reading stream", e2)
        } finally {
            // Runs on every exit from the loop, normal or by exception, so reading ends with the
            // stream and socket closed.
            try {
                dataInputStream?.close()
                socket.close()
            } catch (e3: IOException) {
                LogHelper.withTag(e.i()).e("Error closing socket", e3)
            }
        }
    }
}
