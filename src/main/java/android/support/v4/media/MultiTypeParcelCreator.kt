/*
 * Rebuilds objects of many unrelated Parcelable types from a Parcel, picking the type from the
 * integer given to the constructor, so one creator class can act as the CREATOR for each of them.
 * createFromParcel either hands the parcel to a library creator or constructor, or reads each
 * field itself through a fixed run of readInt, readLong, readFloat and readString calls that must
 * match the order the writer used. newArray switches on the same integer to return an empty array
 * of the matching type. Codes 0 to 28 each pick one type, and any other value, including a
 * negative one, falls through to DiskModel. The only shared state is the lazily loaded wrapper
 * class used by code 5.
 */
package android.support.v4.media

import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaDescription
import android.net.Uri
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageOptions
import com.google.android.material.badge.BadgeDrawable
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.AlbumSearchHistoryModel
import com.dalmerix.cloud.bean.AlbumSmartModel
import com.dalmerix.cloud.bean.AlbumTagModel
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.AttributeModel
import com.dalmerix.cloud.bean.BcInfoModel
import com.dalmerix.cloud.bean.ConnectivityModel
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.DeviceModelV1
import com.dalmerix.cloud.bean.DiskHealthModel
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.EndPointModel
import com.dalmerix.cloud.bean.StorageModel
import com.lzx.starrysky.SongInfo
import no.nordicsemi.android.ble.data.Data
import kotlinx.parcelize.parcelableCreator
import java.util.Locale

/**
 * Each instance is tied to one type code for its whole life, so createFromParcel and newArray
 * always agree on the type because both switch on the same immutable field.
 */
class MultiTypeParcelCreator(val type: Int) : Parcelable.Creator<Any?> {
    /**
     * The class is looked up by name on first use and then cached, so only code 5 pays for
     * reflection; if the class cannot be found, Class.forName throws at that first use rather than
     * when the creator is built.
     */
    private val resultReceiverWrapper by lazy {
        Class.forName("android.support.v4.media.session.MediaSessionCompat\$ResultReceiverWrapper")
    }

    /**
     * Reads must follow the writer's order exactly, because one misplaced read shifts every later
     * value. Booleans arrive as ints where any nonzero value means true. A nullable value is
     * preceded by an int flag: 0 means null and nothing more is read for it, and any other value
     * means the value follows.
     */
    override fun createFromParcel(inp_: Parcel): Any? {
        when (this.type) {
            0 -> {
                // The MediaItem constructor consumes the parcel itself.
                return MediaBrowserCompat.MediaItem(inp_)
            }
            1 -> {
                // The framework creator reads the parcel first, and the compat object is then
                // built from that framework copy, moving a media URI stored in the extras bundle
                // back into its own field.
                val frameworkDescription = MediaDescription.CREATOR.createFromParcel(inp_)
                // A null framework description yields null rather than throwing.
                return frameworkDescription?.let { fwk ->
                    val mediaId = fwk.mediaId
                    val title = fwk.title
                    val subtitle = fwk.subtitle
                    val description = fwk.description
                    val iconBitmap = fwk.iconBitmap
                    val iconUri = fwk.iconUri
                    var extras = fwk.extras
                    val mediaUri = if (extras != null) {
                        // The bundle's class loader is set before getParcelable so the stored Uri
                        // can be read out of it.
                        MediaSessionCompat.ensureClassLoader(extras)
                        extras.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
                    } else {
                        null
                    }
                    if (mediaUri != null) {
                        // If the bundle holds only the URI and the null-bundle flag, it existed
                        // only to carry the URI, so extras become null; otherwise both helper keys
                        // are removed and the caller's own entries remain. Example: {MEDIA_URI,
                        // NULL_BUNDLE_FLAG} becomes null, while {MEDIA_URI, "k"} becomes {"k"}.
                        if (extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                            && extras.size() == 2
                        ) {
                            extras = null
                        } else {
                            extras.remove("android.support.v4.media.description.MEDIA_URI")
                            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                        }
                    }
                    // A URI recovered from the extras takes precedence; the framework's own
                    // mediaUri is used only when none was stored.
                    val uri = if (mediaUri == null) fwk.mediaUri else mediaUri
                    MediaDescriptionCompat(
                        mediaId,
                        title,
                        subtitle,
                        description,
                        iconBitmap,
                        iconUri,
                        extras,
                        uri
                    )
                }
            }
            2 -> {
                return MediaMetadataCompat(inp_)
            }
            3 -> {
                // The rating style int is read before the float value.
                return RatingCompat(
                    inp_.readInt(),
                    inp_.readFloat()
                )
            }
            4 -> {
                // Codes 4, 8, 9, 12 and 15 hand the whole parcel to the type's own CREATOR, so the
                // layout is whatever that creator expects.
                return MediaSessionCompat.QueueItem.CREATOR.createFromParcel(inp_)
            }
            5 -> {
                // The wrapper class is package-private in the media library, so it is reached by name.
                return (resultReceiverWrapper.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(inp_)
            }
            6 -> {
                // The nested parcelable is read with a null class loader and then wrapped into a
                // compat token; fromToken receives null as its second argument.
                return MediaSessionCompat.Token.fromToken(inp_.readParcelable<Parcelable>(null), null)
            }
            7 -> {
                // Every field is assigned from the parcel inside apply, so the zeros passed to the
                // constructor never reach the result.
                return ParcelableVolumeInfo(0, 0, 0, 0, 0).apply {
                    // The read order is not the declaration order. Reordering these lines swaps
                    // values between fields.
                    volumeType = inp_.readInt()
                    controlType = inp_.readInt()
                    maxVolume = inp_.readInt()
                    currentVolume = inp_.readInt()
                    audioStream = inp_.readInt()
                }
            }
            8 -> {
                return PlaybackStateCompat.CREATOR.createFromParcel(inp_)
            }
            9 -> {
                return android.support.v4.os.ResultReceiver.CREATOR.createFromParcel(inp_)
            }
            10 -> {
                // The wire order is five strings, a long, an int-encoded boolean, and then an
                // optional map of string pairs.
                return SongInfo(
                    inp_.readString(),
                    inp_.readString(),
                    inp_.readString(),
                    inp_.readString(),
                    inp_.readString(),
                    inp_.readLong(),
                    inp_.readInt() != 0,
                    if (inp_.readInt() == 0) null
                    else {
                        // After a nonzero presence flag comes the entry count, then each key
                        // string followed by its value string. Example: flag 1, count 2, k1, v1,
                        // k2, v2 gives a two-entry map, while flag 0 gives null and reads nothing
                        // more.
                        val size = inp_.readInt()
                        // The count becomes the initial capacity, so a negative count makes
                        // HashMap throw IllegalArgumentException.
                        val map = HashMap<String?, String?>(size)
                        repeat(size) {
                            // A repeated key keeps its last value, since put replaces the earlier
                            // entry.
                            map.put(
                                inp_.readString(),
                                inp_.readString()
                            )
                        }
                        // The cast changes only the static type; no entry is checked, so any null
                        // that readString returned stays in the map.
                        @Suppress("UNCHECKED_CAST")
                        map as HashMap<String, String>
                    }
                )
            }
            11 -> {
                // The result code is read first, then a presence flag, and the Intent is read only
                // when that flag is nonzero.
                return ActivityResult(
                    inp_.readInt(),
                    if (inp_.readInt() == 0) null
                    else Intent.CREATOR.createFromParcel(inp_)
                )
            }
            12 -> {
                return IntentSenderRequest.CREATOR.createFromParcel(inp_)
            }
            13 -> {
                // parcelableCreator fetches the type's CREATOR at runtime, and that creator reads
                // the rest of the parcel.
                return parcelableCreator<CropImage.ActivityResult>().createFromParcel(inp_)
            }
            14 -> {
                return parcelableCreator<CropImageOptions>().createFromParcel(inp_)
            }
            15 -> return BadgeDrawable.SavedState.CREATOR.createFromParcel(inp_)
            // The bytes are read as one length-prefixed array; createByteArray returns null when
            // the stored length is negative.
            16 -> return Data(inp_.createByteArray())
            // Seventeen values are read in constructor argument order, which is also the wire
            // order.
            17 -> return AlbumFileModel(
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readInt() != 0,
                inp_.readLong(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readLong(),
                inp_.readLong(),
                inp_.readString(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readInt() != 0,
                inp_.readInt() != 0
            )
            // Ten values: a string, three ints, a long, two strings and three int-encoded
            // booleans.
            18 -> return AlbumModel(
                inp_.readString(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readLong(),
                inp_.readString(),
                inp_.readString(),
                inp_.readInt() != 0,
                inp_.readInt() != 0,
                inp_.readInt() != 0
            )
            19 -> return AlbumRecognizeModel(
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readLong(),
                inp_.readLong(),
                inp_.readLong(),
                inp_.readInt() != 0,
                inp_.readInt() != 0,
                inp_.readInt()
            )
            // An int is read first, then a string.
            20 -> return AlbumSearchHistoryModel(
                inp_.readInt(),
                inp_.readString()
            )
            21 -> return AlbumSmartModel(
                inp_.readString(),
                inp_.readString(),
                inp_.let { source ->
                    val size = source.readInt()
                    // A negative count makes the ArrayList constructor throw
                    // IllegalArgumentException.
                    val list = ArrayList<AlbumRecognizeModel>(size)
                    repeat(size) {
                        list.add(
                            parcelableCreator<AlbumRecognizeModel>().createFromParcel(inp_)
                        )
                    }
                    list
                }
            )
            22 -> return AlbumTagModel(
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readInt(),
                inp_.readInt()
            )
            23 -> {
                // The last argument is a three-state Boolean: flag 0 gives null, otherwise a
                // second int gives true or false, so null takes one int on the wire and a value
                // takes two.
                return AppModel(
                    inp_.readString(),
                    inp_.readString(),
                    inp_.readString(),
                    inp_.readInt(),
                    if (inp_.readInt() == 0) null
                    else inp_.readInt() != 0
                )
            }
            // Nine values in argument order, with strings mixed between ints.
            24 -> return AttributeModel(
                inp_.readInt(),
                inp_.readString(),
                inp_.readString(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readString(),
                inp_.readInt()
            )
            // Six strings are read, then one int-encoded boolean.
            25 -> return BcInfoModel(
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readInt() != 0
            )
            26 -> {
                // A boolean, two strings, then a float.
                return ConnectivityModel(
                    inp_.readInt() != 0,
                    inp_.readString(),
                    inp_.readString(),
                    inp_.readFloat()
                )
            }
            // There are two optional values: a nullable Boolean after the two ints, coded as in
            // the AppModel case, and an EndPointModel that its own CREATOR reads only when its
            // flag is nonzero.
            27 -> return DeviceModel(
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readInt(),
                inp_.readInt(),
                if (inp_.readInt() == 0) null
                else inp_.readInt() != 0,
                inp_.readInt(),
                inp_.readString(),
                inp_.readString(),
                inp_.readInt() != 0,
                inp_.readInt() != 0,
                inp_.readInt() != 0,
                inp_.readInt() != 0,
                inp_.readInt() != 0,
                if (inp_.readInt() == 0) null
                else parcelableCreator<EndPointModel>().createFromParcel(inp_),
                inp_.readInt() != 0
            )
            // Nine strings, an int and two booleans, with no optional fields.
            28 -> return DeviceModelV1(
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readInt(),
                inp_.readInt() != 0,
                inp_.readInt() != 0
            )
            else -> return DiskModel(
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readString(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readInt(),
                inp_.readLong(),
                inp_.readLong(),
                inp_.readInt(),
                inp_.readInt() != 0,
                if (inp_.readInt() == 0)  null
                else inp_.let { source ->
                    val size = source.readInt()
                    // A presence flag of 0 gives a null list; otherwise a count follows, and each
                    // StorageModel is read by its own CREATOR in order.
                    val list = ArrayList<StorageModel>(size)
                    repeat(size) {
                        list.add(
                            StorageModel.CREATOR.createFromParcel(inp_)
                        )
                    }
                    list
                },
                inp_.readInt(),
                inp_.readInt() != 0,
                inp_.readInt() != 0
            ).apply {
                // These four fields are not constructor arguments, so they come last on the wire;
                // apply runs only after every argument has been read, which keeps the order
                // intact.
                vender_id = inp_.readInt()
                health_status = inp_.readInt()
                uuid = inp_.readString()
                // Health is optional: flag 0 gives null, otherwise one int-encoded boolean builds
                // the DiskHealthModel.
                health = if (inp_.readInt() == 0) null else DiskHealthModel(inp_.readInt() != 0)
            }
        }
    }

    /**
     * Returns an array of nulls with the given size and an element type matching the code,
     * mirroring createFromParcel branch for branch; any code outside 0 to 28 gives a DiskModel
     * array.
     */
    override fun newArray(size: Int): Array<out Any?> {
        when (this.type) {
            0 -> return arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
            1 -> return arrayOfNulls<MediaDescriptionCompat>(size)
            2 -> return arrayOfNulls<MediaMetadataCompat>(size)
            3 -> return arrayOfNulls<RatingCompat>(size)
            4 -> return arrayOfNulls<MediaSessionCompat.QueueItem>(size)
            // The array is built from the same cached class object that createFromParcel uses, so
            // its runtime element type is the wrapper class even though the cast is unchecked.
            5 -> return java.lang.reflect.Array.newInstance(resultReceiverWrapper, size) as Array<out Any?>
            6 -> return arrayOfNulls<MediaSessionCompat.Token>(size)
            7 -> return arrayOfNulls<ParcelableVolumeInfo>(size)
            8 -> return arrayOfNulls<PlaybackStateCompat>(size)
            9 -> return arrayOfNulls<android.support.v4.os.ResultReceiver>(size)
            10 -> return arrayOfNulls<SongInfo>(size)
            11 -> return arrayOfNulls<ActivityResult>(size)
            12 -> return arrayOfNulls<IntentSenderRequest>(size)
            13 -> return arrayOfNulls<CropImage.ActivityResult>(size)
            14 -> return arrayOfNulls<CropImageOptions>(size)
            15 -> return arrayOfNulls<BadgeDrawable.SavedState>(size)
            16 -> return arrayOfNulls<Data>(size)
            17 -> return arrayOfNulls<AlbumFileModel>(size)
            18 -> return arrayOfNulls<AlbumModel>(size)
            19 -> return arrayOfNulls<AlbumRecognizeModel>(size)
            20 -> return arrayOfNulls<AlbumSearchHistoryModel>(size)
            21 -> return arrayOfNulls<AlbumSmartModel>(size)
            22 -> return arrayOfNulls<AlbumTagModel>(size)
            23 -> return arrayOfNulls<AppModel>(size)
            24 -> return arrayOfNulls<AttributeModel>(size)
            25 -> return arrayOfNulls<BcInfoModel>(size)
            26 -> return arrayOfNulls<ConnectivityModel>(size)
            27 -> return arrayOfNulls<DeviceModel>(size)
            28 -> return arrayOfNulls<DeviceModelV1>(size)
            else -> return arrayOfNulls<DiskModel>(size)
        }
    }
}
