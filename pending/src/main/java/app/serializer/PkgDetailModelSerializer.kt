/*
 * Serializes PkgDetailModel through twelve optional elements. Indices 0 to 6 are strings (name,
 * version, proCode, createDate, creator, md5, description), index 7 is the boolean isNeedVerify,
 * indices 8 to 10 are ints (status, process, upgradeRules) and index 11 is dependList. The
 * descriptor in init defines those indices, and childSerializers, the when branches in deserialize
 * and the constructor arguments must stay aligned with it. Only dependList uses a serializer from
 * the class's lazy $childSerializers array; the others use built-in serializers. serialize wraps
 * the companion's write$Self in a single structure. deserialize fills locals and a twelve-bit
 * mask, then builds the object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.PkgDetailModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object PkgDetailModelSerializer : GeneratedSerializer<PkgDetailModel> {
    override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: PkgDetailModel) {
        val serialDesc: SerialDescriptor = descriptor
        val structEncoder = encoder.beginStructure(serialDesc)
        PkgDetailModel.Companion.`write$Self`(value, structEncoder, serialDesc)
        structEncoder.endStructure(serialDesc)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val lazyChildSerializers = PkgDetailModel.`$childSerializers`
        // Entries follow descriptor order, so the Boolean for isNeedVerify comes before the three
        // Int entries, even though deserialize declares its locals in a different order.
        return arrayOf<KSerializer<*>>(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            Boolean.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            lazyChildSerializers[11].value as KSerializer<*>
        )
    }

    override fun deserialize(decoder: Decoder): PkgDetailModel {
        val serialDesc: SerialDescriptor = descriptor
        val structReader = decoder.beginStructure(serialDesc)
        // Fetched once before the loop. Position 11 is the only one used, matching dependList's
        // index.
        val lazyChildSerializers = PkgDetailModel.`$childSerializers`
        var continueReading = true
        var name: String? = null
        var version: String? = null
        var proCode: String? = null
        var createDate: String? = null
        var creator: String? = null
        var md5: String? = null
        var description: String? = null
        // Primitive locals start at 0 or false, and they keep that value if the element never
        // appears. Only the mask shows whether they were read.
        var status = 0
        var process = 0
        var upgradeRules = 0
        var isNeedVerify = false
        var dependList: List<*>? = null

        // Bit value 1 shl n stands for index n, so 1 is name and 2048 is dependList. A package
        // with every element gives 4095; one with only name, md5 and status gives 1 + 32 + 256 =
        // 289.
        var bitMask2 = 0
        while (continueReading) {
            val readTag = structReader.decodeElementIndex(serialDesc)
            if (readTag == -1) {
                continueReading = false
            } else {
                // Indices arrive in decoder order, not necessarily 0 to 11. A repeated index
                // overwrites the earlier value and sets the same bit again, and any index above 11
                // throws UnknownFieldException.
                when (readTag) {
                    0 -> {
                        name = structReader.decodeStringElement(serialDesc, 0)
                        bitMask2 = bitMask2 or 1
                    }

                    1 -> {
                        version = structReader.decodeStringElement(serialDesc, 1)
                        bitMask2 = bitMask2 or 2
                    }

                    2 -> {
                        proCode = structReader.decodeStringElement(serialDesc, 2)
                        bitMask2 = bitMask2 or 4
                    }

                    3 -> {
                        createDate = structReader.decodeStringElement(serialDesc, 3)
                        bitMask2 = bitMask2 or 8
                    }

                    4 -> {
                        creator = structReader.decodeStringElement(serialDesc, 4)
                        bitMask2 = bitMask2 or 16
                    }

                    5 -> {
                        md5 = structReader.decodeStringElement(serialDesc, 5)
                        bitMask2 = bitMask2 or 32
                    }

                    6 -> {
                        description = structReader.decodeStringElement(serialDesc, 6)
                        bitMask2 = bitMask2 or 64
                    }

                    7 -> {
                        isNeedVerify = structReader.decodeBooleanElement(serialDesc, 7)
                        bitMask2 = bitMask2 or 128
                    }

                    8 -> {
                        status = structReader.decodeIntElement(serialDesc, 8)
                        bitMask2 = bitMask2 or 256
                    }

                    9 -> {
                        process = structReader.decodeIntElement(serialDesc, 9)
                        bitMask2 = bitMask2 or 512
                    }

                    10 -> {
                        upgradeRules = structReader.decodeIntElement(serialDesc, 10)
                        bitMask2 = bitMask2 or 1024
                    }

                    11 -> {
                        // The prior dependList, which is null on the first read, is handed to the
                        // child serializer as the old value.
                        dependList = structReader.decodeSerializableElement(
                            serialDesc, 11,
                            lazyChildSerializers[11].value as KSerializer<*>,
                            dependList
                        ) as List<*>?
                        bitMask2 = bitMask2 or 2048
                    }

                    else -> throw UnknownFieldException(readTag)
                }
            }
        }
        structReader.endStructure(serialDesc)
        // Values follow the mask in descriptor order, so isNeedVerify (index 7) comes before
        // status, process and upgradeRules (indices 8 to 10).
        return PkgDetailModel(
            bitMask2,
            name,
            version,
            proCode,
            createDate,
            creator,
            md5,
            description,
            isNeedVerify,
            status,
            process,
            upgradeRules,
            dependList,
            null
        )
    }

    init {
        val generatedSerialDescriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.dalmerix.cloud.bean.PkgDetailModel",
            this,
            12
        )
        // All twelve elements are added as optional, so formats that check isElementOptional
        // accept input missing any of them.
        generatedSerialDescriptor.addElement("name", true)
        generatedSerialDescriptor.addElement("version", true)
        generatedSerialDescriptor.addElement("proCode", true)
        generatedSerialDescriptor.addElement("createDate", true)
        generatedSerialDescriptor.addElement("creator", true)
        generatedSerialDescriptor.addElement("md5", true)
        generatedSerialDescriptor.addElement("description", true)
        generatedSerialDescriptor.addElement("isNeedVerify", true)
        generatedSerialDescriptor.addElement("status", true)
        generatedSerialDescriptor.addElement("process", true)
        generatedSerialDescriptor.addElement("upgradeRules", true)
        generatedSerialDescriptor.addElement("dependList", true)
        descriptor = generatedSerialDescriptor
    }
}
