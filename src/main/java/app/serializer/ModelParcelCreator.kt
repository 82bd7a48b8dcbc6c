/*
 * Rebuilds one of twenty-two object types from a Parcel, chosen by the integer type given at
 * construction: 0 to 20 map to fixed models and any other value maps to ResultRecord.
 * createFromParcel reads values in the exact order and types that each constructor expects,
 * because a Parcel carries no field names. newArray uses the same numbering, so one instance acts
 * as the Creator for one type, and the two methods must agree on every number.
 */
package app.serializer

import android.os.Parcel
import android.os.Parcelable
import androidx.versionedparcelable.ParcelImpl
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.EndPointModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FileProtocolModel
import com.dalmerix.cloud.bean.HumanModel
import com.dalmerix.cloud.bean.KnowledgeFileModel
import com.dalmerix.cloud.bean.KnowledgeModel
import com.dalmerix.cloud.bean.LocalUserModel
import com.dalmerix.cloud.bean.MdModel
import com.dalmerix.cloud.bean.NvmeAttributeModel
import com.dalmerix.cloud.bean.PathExistModel
import com.dalmerix.cloud.bean.ProfileResult
import com.dalmerix.cloud.bean.ProfileResultV1
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.bean.SdBackupDetailModel
import com.dalmerix.cloud.bean.ShareModel
import com.dalmerix.cloud.bean.SpaceModel
import com.dalmerix.cloud.bean.StorageInfoModel
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.bean.TagModel
import com.weikaiyun.fragmentation.animation.FragmentAnimator
import com.weikaiyun.fragmentation.record.ResultRecord
import kotlinx.parcelize.parcelableCreator

/**
 * type is fixed per instance, so each instance builds and allocates only one kind of object. The
 * casts to T are unchecked because of erasure, so a T that disagrees with type fails with
 * ClassCastException only where the caller uses the result.
 */
@Suppress("UNCHECKED_CAST")
class ModelParcelCreator<T>(val type: Int) : Parcelable.Creator<T> {
    /**
     * Each branch reads from the parcel's current position in a fixed sequence; one missing or
     * extra read shifts every later value, so each sequence must match the order in which that
     * object was written.
     */
    override fun createFromParcel(source: Parcel): T {
        return when (type) {
            0 -> EndPointModel(source.readString(), source.readString(), source.readString(), source.readString())
            // FileModel takes twenty-two values. Each boolean is stored as an int where any
            // nonzero value reads as true, so 1 and 2 both give true and only 0 gives false.
            1 -> FileModel(
                source.readString(),
                source.readString(),
                source.readLong(),
                source.readLong(),
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readInt() != 0,
                source.readLong(),
                source.readInt() != 0,
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readInt(),
                source.readInt(),
                source.readInt() != 0,
                source.readInt() != 0
            )
            2 -> FileProtocolModel(source.readInt(), source.readInt(), source.readString())
            // Eleven strings come before the single boolean, so the flag is the last int read for
            // HumanModel.
            3 -> HumanModel(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0
            )
            4 -> KnowledgeFileModel(
                source.readString(),
                source.readString(),
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readLong(),
                source.readLong(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readInt() != 0
            )
            5 -> KnowledgeModel(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readLong(),
                source.readLong(),
                source.readInt() != 0
            )
            6 -> LocalUserModel(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readString(),
                source.readString()
            )
            // The disk list is stored as a count followed by that many DiskModel entries, read
            // through DiskModel.CREATOR after the six scalar values; a count of 0 gives an empty
            // list, never null.
            7 -> {
                val p0 = source.readString()
                val p1 = source.readString()
                val p2 = source.readInt()
                val p3 = source.readString()
                val p4 = source.readString()
                val p5 = source.readString()
                val diskLen = source.readInt()
                // A negative count here makes the ArrayList constructor throw
                // IllegalArgumentException.
                val diskTmp = ArrayList<DiskModel>(diskLen)
                repeat(diskLen) { diskTmp.add(DiskModel.CREATOR.createFromParcel(source)) }
                MdModel(p0, p1, p2, p3, p4, p5, diskTmp)
            }
            8 -> NvmeAttributeModel(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt()
            )
            9 -> PathExistModel(source.readString(), source.readInt() != 0, source.readString())
            10 -> ProfileResult(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
            // ProfileResultV1 reads six strings, one fewer than ProfileResult in branch 10.
            11 -> ProfileResultV1(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
            12 -> RemLocalModel(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0
            )
            13 -> SdBackupDetailModel(
                source.readInt() != 0,
                source.readString(),
                source.readString()
            )
            14 -> ShareModel(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readInt(),
                source.readInt() != 0,
                source.readInt() != 0
            )
            // Eleven scalars come first, then the nullable SpaceModel list, then a string and a
            // boolean read after the list. The list entries are SpaceModel values themselves, read
            // one by one through parcelableCreator.
            15 -> {
                val p0 = source.readInt()
                val p1 = source.readInt()
                val p2 = source.readInt() != 0
                val p3 = source.readInt()
                val p4 = source.readString()
                val p5 = source.readString()
                val p6 = source.readString()
                val p7 = source.readLong()
                val p8 = source.readLong()
                val p9 = source.readInt()
                val p10 = source.readInt()
                // A leading int of 0 means null, and nothing more is read for the list. Otherwise
                // a count follows, so ints 1 and 2 followed by two entries give a two-element
                // list.
                val p11: ArrayList<SpaceModel>? = if (source.readInt() == 0) null else {
                    val spaceLen = source.readInt()
                    val spaceTmp = ArrayList<SpaceModel>(spaceLen)
                    repeat(spaceLen) { spaceTmp.add(parcelableCreator<SpaceModel>().createFromParcel(source)) }
                    spaceTmp
                }
                SpaceModel(
                    p0,
                    p1,
                    p2,
                    p3,
                    p4,
                    p5,
                    p6,
                    p7,
                    p8,
                    p9,
                    p10,
                    p11,
                    source.readString(),
                    source.readInt() != 0
                )
            }
            16 -> StorageInfoModel(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
            // StorageModel takes sixteen values: seven strings, two ints, three longs, an int, a
            // string, an optional MdModel, and a final boolean read after the MdModel.
            17 -> {
                val p0 = source.readString()
                val p1 = source.readString()
                val p2 = source.readString()
                val p3 = source.readString()
                val p4 = source.readString()
                val p5 = source.readString()
                val p6 = source.readString()
                val p7 = source.readInt()
                val p8 = source.readInt()
                val p9 = source.readLong()
                val p10 = source.readLong()
                val p11 = source.readLong()
                val p12 = source.readInt()
                val p13 = source.readString()
                // An int flags the MdModel: 0 means null and no model is read, while any other
                // value means an MdModel follows in the parcel.
                val p14: MdModel? = if (source.readInt() == 0) null else parcelableCreator<MdModel>().createFromParcel(source)
                StorageModel(
                    p0,
                    p1,
                    p2,
                    p3,
                    p4,
                    p5,
                    p6,
                    p7,
                    p8,
                    p9,
                    p10,
                    p11,
                    p12,
                    p13,
                    p14,
                    source.readInt() != 0
                )
            }
            18 -> TagModel(
                source.readString(),
                source.readLong(),
                source.readInt(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0
            )
            // The animator is built with argument 0, and its fields a, b, c and d are then set, in
            // that order, from four ints.
            19 -> {
                val animator = FragmentAnimator(0)
                animator.a = source.readInt()
                animator.b = source.readInt()
                animator.c = source.readInt()
                animator.d = source.readInt()
                animator
            }
            // The layout for this type is defined wholly by ParcelImpl.CREATOR.
            20 -> ParcelImpl.CREATOR.createFromParcel(source)
            else -> {
                // Every type outside 0 to 20, negatives included, lands here. Two ints fill a and
                // b, then a Bundle is read with ResultRecord's class loader so that classes stored
                // in it can be resolved.
                val record = ResultRecord(0)
                record.b = 0
                record.a = source.readInt()
                record.b = source.readInt()
                record.c = source.readBundle(ResultRecord::class.java.classLoader)
                record
            }
        } as T
    }

    /**
     * Allocates a null-filled array whose element class matches what createFromParcel builds for
     * the same type, so type 7 gives Array<MdModel?>; a size of 0 gives an empty array.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> {
        val array: Any = when (type) {
            0 -> arrayOfNulls<EndPointModel>(size)
            1 -> arrayOfNulls<FileModel>(size)
            2 -> arrayOfNulls<FileProtocolModel>(size)
            3 -> arrayOfNulls<HumanModel>(size)
            4 -> arrayOfNulls<KnowledgeFileModel>(size)
            5 -> arrayOfNulls<KnowledgeModel>(size)
            6 -> arrayOfNulls<LocalUserModel>(size)
            7 -> arrayOfNulls<MdModel>(size)
            8 -> arrayOfNulls<NvmeAttributeModel>(size)
            9 -> arrayOfNulls<PathExistModel>(size)
            10 -> arrayOfNulls<ProfileResult>(size)
            11 -> arrayOfNulls<ProfileResultV1>(size)
            12 -> arrayOfNulls<RemLocalModel>(size)
            13 -> arrayOfNulls<SdBackupDetailModel>(size)
            14 -> arrayOfNulls<ShareModel>(size)
            15 -> arrayOfNulls<SpaceModel>(size)
            16 -> arrayOfNulls<StorageInfoModel>(size)
            17 -> arrayOfNulls<StorageModel>(size)
            18 -> arrayOfNulls<TagModel>(size)
            19 -> arrayOfNulls<FragmentAnimator>(size)
            20 -> arrayOfNulls<ParcelImpl>(size)
            else -> arrayOfNulls<ResultRecord>(size)
        }
        // The cast is unchecked; the runtime array class stays the concrete model array chosen
        // above, not Array<Any?>.
        return array as Array<T?>
    }
}
