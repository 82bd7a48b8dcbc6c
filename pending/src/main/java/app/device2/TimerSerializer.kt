// The plugin-internal descriptor, serializer and exception classes are used directly, as generated serializers do.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.device2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** Serializer for [Timer]; every field is optional and nullable. */
public object TimerSerializer : GeneratedSerializer<Timer> {
    /**
     * The element names are the serial keys, and several differ from the Kotlin property names:
     * index 0 "mId" is timerId, 1 "coolkit_timer_type" is timerType, 5 "do" is action, 8 "startDo"
     * is startAction and 9 "endDo" is endAction.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.dalmerix.libs.valravan.bean.Timer",
        generatedSerializer = this,
        elementsCount = 10,
    ).apply {
        // All ten elements are declared optional, so input may leave out any of them.
        addElement("mId", isOptional = true)
        addElement("coolkit_timer_type", isOptional = true)
        addElement("type", isOptional = true)
        addElement("at", isOptional = true)
        addElement("enabled", isOptional = true)
        addElement("do", isOptional = true)
        addElement("period", isOptional = true)
        addElement("atLocal", isOptional = true)
        addElement("startDo", isOptional = true)
        addElement("endDo", isOptional = true)
    }

    /**
     * Entries must follow element order; the Action serializer is fetched once and wrapped as
     * nullable for indices 5, 8 and 9, and index 4 is the only Int.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val action = Action.serializer()
        return arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
            action.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            action.nullable,
            action.nullable,
        )
    }

    /**
     * Every local starts as null, so any element absent from the input stays null in the result.
     */
    override fun deserialize(decoder: Decoder): Timer {
        var timerId: String? = null
        var timerType: String? = null
        var type: String? = null
        var at: String? = null
        var enabled: Int? = null
        var action: Action? = null
        var period: String? = null
        var atLocal: String? = null
        var startAction: Action? = null
        var endAction: Action? = null
        // Bit mask of the elements that were read
        var seen = 0
        // Each iteration asks the decoder for the next element index; -1 ends the loop, 0..9 read
        // one field, and any other index throws UnknownFieldException.
        val reader = decoder.beginStructure(descriptor)
        var shouldContinue = true
        // The Action serializer is fetched once before the loop and reused for all three Action
        // elements.
        val action_ = Action.serializer()
        while (shouldContinue) {
            val index = reader.decodeElementIndex(descriptor)
            when (index) {
                -1 -> shouldContinue = false
                0 -> {
                    // The field's current value is passed as the previous-value argument of
                    // decodeNullableSerializableElement.
                    timerId = reader.decodeNullableSerializableElement(descriptor, 0, StringSerializer, timerId)
                    seen = seen or 1
                }
                1 -> {
                    timerType = reader.decodeNullableSerializableElement(descriptor, 1, StringSerializer, timerType)
                    seen = seen or 2
                }
                2 -> {
                    type = reader.decodeNullableSerializableElement(descriptor, 2, StringSerializer, type)
                    seen = seen or 4
                }
                3 -> {
                    at = reader.decodeNullableSerializableElement(descriptor, 3, StringSerializer, at)
                    seen = seen or 8
                }
                4 -> {
                    enabled = reader.decodeNullableSerializableElement(descriptor, 4, IntSerializer, enabled)
                    // The bit for element n is 1 shl n, so index 4 gives 0x10; input holding only
                    // "at" and "do" gives seen = 0x08 or 0x20 = 0x28.
                    seen = seen or 0x10
                }
                5 -> {
                    action = reader.decodeNullableSerializableElement(descriptor, 5, action_, action)
                    seen = seen or 0x20
                }
                6 -> {
                    period = reader.decodeNullableSerializableElement(descriptor, 6, StringSerializer, period)
                    seen = seen or 0x40
                }
                7 -> {
                    atLocal = reader.decodeNullableSerializableElement(descriptor, 7, StringSerializer, atLocal)
                    seen = seen or 0x80
                }
                8 -> {
                    startAction = reader.decodeNullableSerializableElement(descriptor, 8, action_, startAction)
                    seen = seen or 0x100
                }
                9 -> {
                    endAction = reader.decodeNullableSerializableElement(descriptor, 9, action_, endAction)
                    // Index 9 sets the highest bit, 0x200, so input that carries all ten keys
                    // gives seen = 0x3FF.
                    seen = seen or 0x200
                }
                else -> throw UnknownFieldException(index)
            }
        }
        reader.endStructure(descriptor)
        // The constructor takes the mask first, then the ten values in descriptor order; a new
        // element would need a new local, a new case and a new argument here in the same position.
        return Timer(
            seen, timerId, timerType, type, at,
            enabled, action, period, atLocal,
            startAction, endAction,
        )
    }

    /**
     * All ten properties are read into locals before the structure is opened, and each is then
     * written under its serial name at its descriptor index.
     */
    override fun serialize(encoder: Encoder, value: Timer) {
        val endDo = value.endAction
        val startDo = value.startAction
        val atLocal = value.atLocal
        val period = value.period
        val action = value.action
        val enabled = value.enabled
        val at = value.at
        val type = value.type
        val timerType = value.timerType
        val mId = value.timerId
        val writer = encoder.beginStructure(descriptor)
        // An element is written when shouldEncodeElementDefault returns true or the value is
        // non-null; if it returns false for every index, a Timer with only enabled = 1 writes just
        // the "enabled" key.
        if (writer.shouldEncodeElementDefault(descriptor, 0) || mId != null) writer.encodeNullableSerializableElement(descriptor, 0, StringSerializer, mId)
        if (writer.shouldEncodeElementDefault(descriptor, 1) || timerType != null) writer.encodeNullableSerializableElement(descriptor, 1, StringSerializer, timerType)
        if (writer.shouldEncodeElementDefault(descriptor, 2) || type != null) writer.encodeNullableSerializableElement(descriptor, 2, StringSerializer, type)
        if (writer.shouldEncodeElementDefault(descriptor, 3) || at != null) writer.encodeNullableSerializableElement(descriptor, 3, StringSerializer, at)
        if (writer.shouldEncodeElementDefault(descriptor, 4) || enabled != null) writer.encodeNullableSerializableElement(descriptor, 4, IntSerializer, enabled)
        // The Action serializer is fetched again for each Action element here, not cached the way
        // deserialize caches it.
        if (writer.shouldEncodeElementDefault(descriptor, 5) || action != null) writer.encodeNullableSerializableElement(descriptor, 5, Action.serializer(), action)
        if (writer.shouldEncodeElementDefault(descriptor, 6) || period != null) writer.encodeNullableSerializableElement(descriptor, 6, StringSerializer, period)
        if (writer.shouldEncodeElementDefault(descriptor, 7) || atLocal != null) writer.encodeNullableSerializableElement(descriptor, 7, StringSerializer, atLocal)
        if (writer.shouldEncodeElementDefault(descriptor, 8) || startDo != null) writer.encodeNullableSerializableElement(descriptor, 8, Action.serializer(), startDo)
        if (writer.shouldEncodeElementDefault(descriptor, 9) || endDo != null) writer.encodeNullableSerializableElement(descriptor, 9, Action.serializer(), endDo)
        // The structure is closed only after all ten conditional writes, whichever of them were
        // skipped.
        writer.endStructure(descriptor)
    }
}
