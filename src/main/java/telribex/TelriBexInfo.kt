package telribex

import app.text.SpanAlignment
import app.util.MathUtils
import com.qiyukf.zd0
import java.io.Serializable

/**
 * Settings for one cloud phone stream. Both codecs are fixed, so only ip, port, videoBitRate and
 * maxSize can differ between instances.
 */
class TelriBexInfo(val ip: String, val port: Int, val videoBitRate: Int, val maxSize: Int) : Serializable {
    // 2 is "aac", see toString
    val audioCodec: Int = 2
    // 1 is "h264", see toString
    val videoCodec: Int = 1

    /**
     * Host and port joined with a colon, e.g. ip "host" and port 5000 give "host:5000".
     */
    val address: String
        get() = "$ip:$port"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TelriBexInfo) {
            return false
        }
        return ip == other.ip && port == other.port && audioCodec == other.audioCodec && videoCodec == other.videoCodec && videoBitRate == other.videoBitRate && maxSize == other.maxSize
    }

    /**
     * Combines the fields equals compares plus the constants -1 and 128000, which every instance
     * shares, so equal instances get equal hashes.
     */
    override fun hashCode(): Int {
        val ipHash = ip.hashCode() * 31
        // scid is always -1
        val portHash = zd0.b(-1, zd0.b(this.port, ipHash, 31), 31)
        val audioHash = (SpanAlignment.hashOf(this.audioCodec) + portHash) * 31
        val videoHash = (SpanAlignment.hashOf(this.videoCodec) + audioHash) * 31
        // audioBitRate is always 128000
        val bitRateHash = zd0.b(128000, zd0.b(this.videoBitRate, videoHash, 31), 31)
        return this.maxSize.hashCode() + bitRateHash
    }

    override fun toString(): String {
        // Codes with no name here print as "null".
        val audioCodecName: String = when (audioCodec) {
            1 -> "opus"
            3 -> "flac"
            4 -> "raw"
            2 -> "aac"
            else -> "null"
        }
        val videoCodecName: String = when (videoCodec) {
            1 -> "h264"
            2 -> "h265"
            3 -> "av1"
            else -> "null"
        }
        return MathUtils.appendAndFinish(StringBuilder().append("TelriBex(").append("ip=").append(this.ip).append(", port=").append(this.port).append(", scid=-1").append(", audioCodec=").append(audioCodecName).append(", videoCodec=").append(videoCodecName).append(", videoBitRate=").append(this.videoBitRate).append(", audioBitRate=128000").append(", maxSize="), this.maxSize, ')')
    }
}
