/*
 * Describes one metahuman record that kotlinx.serialization can decode, with every missing field
 * falling back to an empty string or false. Android can also pass it in a Parcel: writeToParcel
 * writes the eleven strings, then is_official, and ModelParcelCreator handles reading.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.serializer.ModelParcelCreator
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class HumanModel(
    var metahuman_id: String = "",
    var name: String = "",
    var description: String = "",
    var cover: String = "",
    var srvhost: String = "",
    var wake_word: String = "",
    var sleep_word: String = "",
    var voice_id: String = "",
    var prompt_text: String = "",
    var creator: String = "",
    var status: String = "",
    var is_official: Boolean = false,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HumanModel> = ModelParcelCreator(3)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order is the parcel layout, so adding or reordering a property means changing
        // the reader to match.
        dest.writeString(this.metahuman_id)
        dest.writeString(this.name)
        dest.writeString(this.description)
        dest.writeString(this.cover)
        dest.writeString(this.srvhost)
        dest.writeString(this.wake_word)
        dest.writeString(this.sleep_word)
        dest.writeString(this.voice_id)
        dest.writeString(this.prompt_text)
        dest.writeString(this.creator)
        dest.writeString(this.status)
        // Written as an int, 1 for true and 0 for false.
        dest.writeInt(if (this.is_official) 1 else 0)
    }
}
