package app.media.control

import app.input.PasteEvent
import control.TouchEvent
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.Socket
import sink.TouchSinkImpl

/**
 * The screen copy's control socket. [writeTo] sends the events put into [sink] (touches, clipboard
 * pastes) to the device in order; [readFrom] reads the device's messages (its clipboard text goes
 * to [onClipboard]).
 *
 * The device runs the scrcpy server (TelriBexManager.startScreenCopy), so this is its control
 * protocol, big-endian. To the device: a type byte, then for a touch (2) action byte, pointer id
 * (long), x, y (int), frame width, height (short), pressure (unsigned short of 0..1), action
 * button and buttons (int, 0 for a finger); for a clipboard paste (9) a sequence number (long, 0:
 * no acknowledgement asked), a paste flag byte and the UTF-8 text with an int length. From the
 * device: 0 = its clipboard (UTF-8 text with an int length), 1 = a clipboard acknowledgement
 * (sequence number), 2 = HID output (id, size as shorts, then the data).
 */
class InputChannel {
    @JvmField
    var sink: TouchSinkImpl? = TouchSinkImpl()

    val eventChannel: TouchSinkImpl? get() = sink

    @JvmField
    var onClipboard: ((Any?) -> Any?)? = null

    fun readFrom(socket: Socket) {
        try {
            val input = DataInputStream(BufferedInputStream(socket.getInputStream()))
            while (true) {
                when (input.readUnsignedByte()) {
                    DEVICE_CLIPBOARD -> {
                        val text = ByteArray(input.readInt())
                        input.readFully(text)
                        onClipboard?.invoke(String(text, Charsets.UTF_8))
                    }
                    DEVICE_ACK_CLIPBOARD -> input.readLong()
                    DEVICE_HID_OUTPUT -> {
                        input.readUnsignedShort()
                        input.skipBytes(input.readUnsignedShort())
                    }
                    // An unknown type can't be skipped: its length is unknown, so reading stops.
                    else -> return
                }
            }
        } catch (e: IOException) {
            // the socket closed
        }
    }

    suspend fun writeTo(output: DataOutputStream) {
        val events = sink ?: return
        for (event in events.channel) {
            when (event) {
                is TouchEvent -> {
                    output.writeByte(TYPE_TOUCH)
                    output.writeByte(event.action)
                    output.writeLong(event.pointerId.toLong())
                    output.writeInt(event.x)
                    output.writeInt(event.y)
                    output.writeShort(event.width)
                    output.writeShort(event.height)
                    output.writeShort((event.pressure.coerceIn(0f, 1f) * 0xffff).toInt())
                    output.writeInt(0)
                    output.writeInt(0)
                }
                is PasteEvent -> {
                    val text = event.text.toByteArray(Charsets.UTF_8)
                    output.writeByte(TYPE_SET_CLIPBOARD)
                    output.writeLong(0)
                    output.writeByte(1)
                    output.writeInt(text.size)
                    output.write(text)
                }
            }
            output.flush()
        }
    }

    companion object {
        const val TYPE_TOUCH = 2
        const val TYPE_SET_CLIPBOARD = 9
        const val DEVICE_CLIPBOARD = 0
        const val DEVICE_ACK_CLIPBOARD = 1
        const val DEVICE_HID_OUTPUT = 2
    }
}
