/*
 * Converts UpgradeVO to and from a structured format such as JSON through kotlinx.serialization,
 * describing eleven optional, nullable elements by name and fixed index. The descriptor's element
 * order, the serializer list in childSerializers and the index branches in deserialize must all
 * line up: index 0 is name, 1 is id, and so on up to 10 for updateDate. Writing goes through
 * UpgradeVO's own write method between beginStructure and endStructure. Reading collects each
 * element into a local, records which indices appeared in a bit mask, and passes the mask and the
 * values to an UpgradeVO constructor.
 */
package app.cloud.serial

import com.dalmerix.cloud.cloud_phone.bean.vo.UpgradeVO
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

/**
 * 升级VO序列化器
 *
 * 序列化字段 [UpgradeVO]
 *
 */
object UpgradeVOSerializer : GeneratedSerializer<UpgradeVO> {
    /**
     * Each of the eleven elements is added with optional set to true, so input may omit any of
     * them; the order of the calls fixes each element's index, which childSerializers and
     * deserialize rely on.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.cloud_phone.bean.vo.UpgradeVO",this,11).apply {
            addElement("name", true)
            addElement("id",true)
            addElement("version",true)
            addElement("ossPath",true)
            addElement("isForce",true)
            addElement("size",true)
            addElement("releaseNotes",true)
            addElement("state",true)
            addElement("createDate",true)
            addElement("md5",true)
            addElement("updateDate",true)
        }

    //序列化对象
    override fun serialize(encoder: Encoder, value: UpgradeVO) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        // UpgradeVO writes its own elements into the opened structure; endStructure must follow so
        // the format can close the object.
        UpgradeVO.`write$Self$app_release`(value,output,descriptor)
        output.endStructure(descriptor)
    }

    //支持序列化字段类型
    override fun childSerializers(): Array<KSerializer<*>> {
        // One serializer per descriptor index, in the same order; all are nullable, matching the
        // String? and Int? locals in deserialize.
        return arrayOf(
            StringSerializer.nullable,
            IntSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
            IntSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
            IntSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
        )
    }

    //反序列化
    override fun deserialize(decoder: Decoder): UpgradeVO {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        // Bit i is set when element i is read, i.e. 1 shl i: input holding only name and version
        // gives 1 or 4 = 5, and a full object gives 2047. The mask is the first constructor
        // argument.
        var mask = 0 //已读取字段的位
        var md5: String? = null
        var updateDate: Int? = null
        var name: String? = null
        var id: Int? = null
        var version: String? = null
        var ossPath: String? = null
        var isForce: Int? = null
        var size: Int? = null
        var releaseNotes: String? = null
        var state: Int? = null
        var createDate: Int? = null
        var reading = true
        //逐个读取字段
        while (reading) {
            // Returns the index of the next element in the input, in whatever order the input
            // holds them, or -1 (CompositeDecoder.DECODE_DONE) once the structure is exhausted;
            // any index above 10 reaches the else branch and throws UnknownFieldException.
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                //跳出
                -1 -> reading = false
                0 -> {
                    // The current value is passed as the previous one; a repeated key is decoded
                    // again into the same variable, and setting its bit again changes nothing.
                    name = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, name)
                    mask = mask or 1
                }
                1 -> {
                    id = input.decodeNullableSerializableElement(descriptor, 1, IntSerializer, id)
                    mask = mask or 2
                }
                2 -> {
                    version = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer, version)
                    mask = mask or 4
                }
                3 -> {
                    ossPath = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, ossPath)
                    mask = mask or 8
                }
                4 -> {
                    isForce = input.decodeNullableSerializableElement(descriptor, 4, IntSerializer, isForce)
                    mask = mask or 16
                }
                5 -> {
                    size = input.decodeNullableSerializableElement(descriptor, 5, IntSerializer, size)
                    mask = mask or 32
                }
                6 -> {
                    releaseNotes = input.decodeNullableSerializableElement(descriptor, 6, StringSerializer, releaseNotes)
                    mask = mask or 64
                }
                7 -> {
                    state = input.decodeNullableSerializableElement(descriptor, 7, IntSerializer, state)
                    mask = mask or 128
                }
                8 -> {
                    createDate = input.decodeNullableSerializableElement(descriptor, 8, IntSerializer, createDate)
                    mask = mask or 256
                }
                9 -> {
                    md5 = input.decodeNullableSerializableElement(descriptor, 9, StringSerializer, md5)
                    mask = mask or 512
                }
                10 -> {
                    updateDate = input.decodeNullableSerializableElement(descriptor, 10, IntSerializer, updateDate)
                    mask = mask or 1024
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Runs only after the loop ends, so the decoder consumes the end of the structure before
        // the object is built.
        input.endStructure(descriptor)
        return UpgradeVO(
            mask,
            name,
            id,
            version,
            ossPath,
            isForce,
            size,
            releaseNotes,
            state,
            createDate,
            md5,
            updateDate,null)
    }

}
