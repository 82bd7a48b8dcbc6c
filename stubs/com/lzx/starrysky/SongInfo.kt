// Stands for StarrySky's song entry (com.lzx.starrysky, not served): one playable track of the
// music player's queue, as the app builds it and as its parcel creator rebuilds it.
package com.lzx.starrysky

data class SongInfo(
    var songId: String = "",
    var songUrl: String = "",
    var songName: String = "",
    var artist: String = "",
    var songCover: String = "",
    var duration: Long = -1L,
    var decode: Boolean = false,
    var headData: HashMap<String, String>? = null,
    var smallImageUrl: String = "",
)
