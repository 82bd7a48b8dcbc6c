/*
 * Reads one media stream in one of two modes chosen by kind: audio when kind is 0, video for any
 * other value. q consumes the stream header. p then receives each packet. Configuration packets
 * set up the audio codec task or the video decoder. Other packets go to the current touch sink.
 * The video configuration path splits the data into SPS and PPS at start codes, walks the H.264
 * SPS bit by bit to get the cropped frame size, and then fills in and starts the activity's video
 * decoder. target must already hold a RefreshCallback (audio) or an AnimationOwner (video), or
 * else p drops every packet.
 */
package app.media.parser

import android.media.MediaFormat
import android.util.Log
import bits.BitReader
import app.media.output.AnimationOwner
import app.media.output.RefreshCallback
import app.media.parser.PacketReader as c_2
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import com.dalmerix.libs.screen_copy_client.widget.ScreenCopyGLSurfaceView
import app.log.LogHelper
import nal.NalUnitUtil
import app.telribex.screencopy.AudioCodecConfigTask
import app.telribex.screencopy.ClipboardPasteCoroutine
import app.telribex.screencopy.OrientationRunnable
import app.telribex.screencopy.ScreenCopyBaseActivity
import sink.TouchSink
import sink.TouchSinkImpl
import kotlin.Pair as Pair2
import tuple.SizeTriple
import app.telribex.ConnectStep
import java.io.DataInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Every override branches on kind, so one instance serves only one stream type for its whole life.
 */
class StreamParser(val kind: Int) : c_2() {
  // 0 = audio, otherwise video
  var target: Any? = null

  companion object {
    // Index of the next 00 00 00 01 start code at or after start, or -1.
    @JvmStatic
    fun findStartCode(start: Int, bs: ByteArray): Int {
        // Copies a four-byte window at each position and compares it to the pattern. end is size
        // minus four and the loop stops before it, so positions start through size minus five are
        // checked. For a 10-byte array that is positions up to 5, and any array shorter than 5
        // bytes returns -1.
        val startCode = byteArrayOf(0, 0, 0, 1)
        val end = bs.size - startCode.size
        var current = start
        while (current < end) {
            val slice = bs.copyOfRange(current, current + startCode.size)
            if (startCode.contentEquals(slice)) {
                return current
            }
            current++
        }
        return -1
    }
  }

  /**
   * Returns a fixed name for the mode, one for audio and one for any video kind.
   */
  override fun i(): String {
    return when (kind) {
      0 -> "AudioParser"
      else -> "VideoStreamReader"
    }
  }

  /**
   * Header handshake. readFully throws EOFException if the stream ends before the required bytes
   * arrive, so a short header fails instead of returning.
   */
  @Throws(IOException::class)
  override fun q(stream: DataInputStream): Boolean {
    when (kind) {
      0 -> {
        // read 4 bytes
        val bs = ByteArray(4)
        stream.readFully(bs)
        // ByteBuffer reads big-endian by default, so bytes 00 00 00 02 give 2 and the method
        // returns true. A flag of 0 or 1 returns false.
        val flag = ByteBuffer.wrap(bs).int
        return flag != 0 && flag != 1
      }
      else -> {
        // read 64 bytes
        val bs = ByteArray(64)
        stream.readFully(bs)
        try {
          // The trim predicate drops every character at or below space, including NUL padding at
          // the end of the fixed 64-byte field.
          val deviceName = String(bs, StandardCharsets.UTF_8).trim { it <= ' ' }
        } catch (e: Exception) {
          LogHelper.withTag("VideoStreamReader").exception("read device name error", e)
        }

        // read 12 bytes
        val bs2 = ByteArray(12)
        stream.readFully(bs2)
        val bb = ByteBuffer.wrap(bs2)
        // Three 4-byte integers are read and discarded only so the stream is positioned at the
        // first packet.
        bb.int
        bb.int
        bb.int
      }
    }
    // The video branch reaches this line after its reads succeed, so it returns true whenever no
    // exception is thrown.
    return true
  }

  override fun p(
    data: ByteArray,
    isConfig: Boolean,
    isKeyFrame: Boolean,
    timestamp: Long
  ) {
    // Called per packet. isConfig selects between codec setup and packet delivery, and isKeyFrame
    // is forwarded only on the video path.
    when (kind) {
      0 -> {
        if (isConfig) {
          // The nullable cast makes a missing target a silent return. A target of any other type
          // throws ClassCastException.
          val owner = target as RefreshCallback?
          if (owner == null) {
            return
          }
          val activty = owner.activity as ScreenCopyBaseActivity
          // A session codec of 0, or a missing session, falls back to 1.
          val audioCodec = activty.settings.session?.audioCodec.takeIf { it != 0 } ?: 1
          val bitRate = 128000
          // Codec setup runs on the UI thread together with the raw configuration bytes and a
          // fixed bit rate of 128000.
          activty.runOnUiThread(AudioCodecConfigTask(activty, audioCodec, bitRate, data))
        } else {
          val owner = target as RefreshCallback?
          if (owner == null) {
            return
          }
          val activty = owner.activity as ScreenCopyBaseActivity
          // The sink is read again for every packet, so packets that arrive while no sink is set
          // are dropped.
          val sinkImpl: TouchSink? = activty.packetSink.sink as TouchSinkImpl?
          if (sinkImpl == null) {
            return
          }

          // Audio packets are always passed with the key-frame flag false.
          sinkImpl.onPacket(SizeTriple(data, timestamp, false))
        }
      }
      else -> {
        if (isConfig) {
            // The SPS is taken from the first start code. The PPS search begins four bytes later
            // so that the SPS's own start code is not found again.
            val spsStart = findStartCode(0, data)
            val ppsStart = if (spsStart != -1) findStartCode(spsStart + 4, data) else -1
            val pair = if (spsStart != -1 && ppsStart != -1) {
                // Each slice keeps its leading start code. The PPS slice runs to the end of data.
                // Example: SPS at 0, PPS at 20 and size 28 give csd0 = bytes 0..19 and csd1 =
                // bytes 20..27.
                Pair2(data.copyOfRange(spsStart, ppsStart), data.copyOfRange(ppsStart, data.size))
            } else {
                null
            }
            if (pair == null) {
                LogHelper.withTag("VideoStreamReader").error("extract CSD ERROR")
                return
            }
            // csd-0 is SPS, csd-1 is PPS
            val csd0 = pair.first as ByteArray
            val csd1 = pair.second as ByteArray

            // Extracting the resolution from initialization data.
            val spsData2 = BitReader()
            spsData2.data = csd0
            // Five bytes means the four-byte start code plus the one-byte NAL header, which
            // matches the four-byte pattern used by findStartCode.
            spsData2.byteOffset = 5 // skip the start code and the NAL unit header
            spsData2.byteLimit = csd0.size
            spsData2.bitOffset = 0
            spsData2.checkOffset()
            // Per H.264 SPS syntax: profile_idc, a byte of constraint flags, then level_idc, 8
            // bits each.
            val profileIdc = spsData2.readBits(8)
            val constraints = spsData2.readBits(8)
            val levelIdc = spsData2.readBits(8)
            spsData2.readUnsignedExpGolomb() // seq_parameter_set_id
            val chromaFormatIdc: Int
            // Only these H.264 profiles carry chroma format, bit depth and scaling matrix fields.
            // Every other profile goes straight to log2_max_frame_num.
            if (profileIdc == 100
                || profileIdc == 110
                || profileIdc == 122
                || profileIdc == 244
                || profileIdc == 44
                || profileIdc == 83
                || profileIdc == 86
                || profileIdc == 118
                || profileIdc == 128
                || profileIdc == 138
            ) {
                chromaFormatIdc = spsData2.readUnsignedExpGolomb()
                if (chromaFormatIdc == 3) {
                    spsData2.readBit() // separate_colour_plane_flag
                }
                spsData2.readUnsignedExpGolomb() // bit_depth_luma_minus8
                spsData2.readUnsignedExpGolomb() // bit_depth_chroma_minus8
                spsData2.skipBit() // qpprime_y_zero_transform_bypass_flag
                val seqScalingMatrixPresentFlag = spsData2.readBit() // seq_scaling_matrix_present_flag
                if (seqScalingMatrixPresentFlag) {
                    // There are eight scaling lists, or twelve when chroma_format_idc is 3
                    // (4:4:4).
                    val limit = if (chromaFormatIdc != 3) 8 else 12
                    for (i in 0 until limit) {
                        val seqScalingListPresentFlag = spsData2.readBit() // seq_scaling_list_present_flag
                        if (seqScalingListPresentFlag) {
                            // The first six lists are 4x4 (16 entries) and the rest are 8x8 (64).
                            val sizeOfScalingList = if (i < 6) 16 else 64
                            var lastScale = 8
                            var nextScale = 8
                            for (k in 0 until sizeOfScalingList) {
                                if (nextScale != 0) {
                                    val deltaScale = spsData2.readSignedExpGolomb()
                                    // The modulo keeps the scale in 0..255. Example: lastScale 8
                                    // and delta -8 give (0+256)%256 = 0, so no further deltas are
                                    // read for this list.
                                    nextScale = (deltaScale + lastScale + 256) % 256
                                }
                                if (nextScale != 0) {
                                    lastScale = nextScale
                                }
                            }
                        }
                    }
                }
            } else {
                chromaFormatIdc = 1 // Default is 4:2:0
            }
            spsData2.readUnsignedExpGolomb() // log2_max_frame_num_minus4
            // Type 2 has no extra fields, so it falls through both branches.
            val picOrderCntType = spsData2.readUnsignedExpGolomb()
            if (picOrderCntType == 0) {
                spsData2.readUnsignedExpGolomb() // log2_max_pic_order_cnt_lsb_minus_4
            } else if (picOrderCntType == 1) {
                spsData2.readBit() // delta_pic_order_always_zero_flag
                spsData2.readSignedExpGolomb() // offset_for_non_ref_pic
                spsData2.readSignedExpGolomb() // offset_for_top_to_bottom_field
                val numRefFramesInPicOrderCntCycle = spsData2.readUnsignedExpGolomb()
                for (i in 0 until numRefFramesInPicOrderCntCycle) {
                    spsData2.readUnsignedExpGolomb() // offset_for_ref_frame[i]
                }
            }
            spsData2.readUnsignedExpGolomb() // max_num_ref_frames
            spsData2.skipBit() // gaps_in_frame_num_value_allowed_flag
            // The syntax stores pic_width_in_mbs_minus1, so one is added back. The next value is
            // pic_height_in_map_units_minus1.
            val picWidthInMbs = spsData2.readUnsignedExpGolomb() + 1
            val pictureHeight = spsData2.readUnsignedExpGolomb() + 1
            val frameMbsOnlyFlag = if (spsData2.readBit()) 1 else 0
            // cropUnitY is 1 when only frames are coded and 2 when field coding is allowed. The
            // height in map units is doubled in the second case.
            var cropUnitY = 2 - frameMbsOnlyFlag
            val frameHeightInMbs = pictureHeight * cropUnitY
            if (frameMbsOnlyFlag == 0) {
                spsData2.skipBit() // mb_adaptive_frame_field_flag
            }
            spsData2.skipBit() // direct_8x8_inference_flag
            // Macroblocks are 16 pixels wide. Example: 120 by 68 macroblocks with frame_mbs_only
            // set give 1920x1088 before cropping.
            var frameWidth = picWidthInMbs * 16
            var frameHeight = frameHeightInMbs * 16

            if (spsData2.readBit()) { // frame_cropping_flag
                val cropLeft = spsData2.readUnsignedExpGolomb()
                val cropRight = spsData2.readUnsignedExpGolomb()
                val cropTop = spsData2.readUnsignedExpGolomb()
                val cropBottom = spsData2.readUnsignedExpGolomb()
                val cropUnitX: Int
                if (chromaFormatIdc == 0) { // monochrome
                    cropUnitX = 1
                } else {
                    cropUnitX = if (chromaFormatIdc == 3) 1 else 2
                    // 4:2:0 doubles the vertical crop unit. Continuing the example, cropBottom 4
                    // times a unit of 2 removes 8 rows, giving 1080.
                    cropUnitY *= if (chromaFormatIdc != 1) 1 else 2
                }
                frameWidth -= (cropLeft + cropRight) * cropUnitX
                frameHeight -= (cropTop + cropBottom) * cropUnitY
            }

            if (profileIdc == 44
                || profileIdc == 86
                || profileIdc == 100
                || profileIdc == 110
                || profileIdc == 122
                || profileIdc == 244
            ) {
                val difference = constraints and 0x10 // constraint_set4_flag
            }

            // The remaining SPS fields are read in order only so that each later flag is read at
            // the right bit position.
            if (spsData2.readBit()) { // vui_parameters_present_flag
                if (spsData2.readBit()) { // aspect_ratio_info_present_flag
                    val aspectRatioIdc = spsData2.readBits(8)
                    if (aspectRatioIdc == 255) { // Extended_SAR
                        spsData2.readBits(16) // sar_width
                        spsData2.readBits(16) // sar_height
                    } else if (aspectRatioIdc < 17) {
                        val pixelWidthHeightRatio = NalUnitUtil.ASPECT_RATIO_IDC_VALUES[aspectRatioIdc]
                    } else {
                        Log.w("NalUnitUtil", "Unexpected aspect_ratio_idc value: $aspectRatioIdc")
                    }
                }
                if (spsData2.readBit()) { // overscan_info_present_flag
                    spsData2.skipBit() // overscan_appropriate_flag
                }
                if (spsData2.readBit()) { // video_signal_type_present_flag
                    spsData2.skipBits(3) // video_format
                    spsData2.readBit() // video_full_range_flag
                    if (spsData2.readBit()) { // colour_description_present_flag
                        spsData2.readBits(8) // colour_primaries
                        spsData2.readBits(8) // transfer_characteristics
                        spsData2.skipBits(8) // matrix_coefficients
                    }
                }
                if (spsData2.readBit()) { // chroma_loc_info_present_flag
                    spsData2.readUnsignedExpGolomb() // chroma_sample_loc_type_top_field
                    spsData2.readUnsignedExpGolomb() // chroma_sample_loc_type_bottom_field
                }
                if (spsData2.readBit()) { // timing_info_present_flag
                    // 65 bits are 32 for num_units_in_tick, 32 for time_scale and 1 for
                    // fixed_frame_rate_flag.
                    spsData2.skipBits(65) // num_units_in_tick, time_scale, fixed_frame_rate_flag
                }
                val nalHrdParametersPresentFlag = spsData2.readBit()
                if (nalHrdParametersPresentFlag) { // nal_hrd_parameters_present_flag
                    NalUnitUtil.skipHrdParameters(spsData2)
                }
                val vclHrdParametersPresentFlag = spsData2.readBit()
                if (vclHrdParametersPresentFlag) {
                    NalUnitUtil.skipHrdParameters(spsData2)
                }
                if (nalHrdParametersPresentFlag || vclHrdParametersPresentFlag) {
                    spsData2.skipBit() // low_delay_hrd_flag
                }
                spsData2.skipBit() // pic_struct_present_flag
                val bitstreamRestrictionFlag = spsData2.readBit()
                if (bitstreamRestrictionFlag) {
                    spsData2.skipBit() // motion_vectors_over_pic_boundaries_flag
                    spsData2.readUnsignedExpGolomb() // max_bytes_per_pic_denom
                    spsData2.readUnsignedExpGolomb() // max_bits_per_mb_denom
                    spsData2.readUnsignedExpGolomb() // log2_max_mv_length_horizontal
                    spsData2.readUnsignedExpGolomb() // log2_max_mv_length_vertical
                    spsData2.readUnsignedExpGolomb() // num_reorder_frames
                    spsData2.readUnsignedExpGolomb() // max_dec_frame_buffering
                }
            }

            // The video mode expects an AnimationOwner whose activity is a ScreenCopyActivity. A
            // null target returns after parsing without configuring anything.
            val owner = target as AnimationOwner?
            if (owner == null) {
                return
            }

            val activity = owner.activity as ScreenCopyActivity
            // The cropped dimensions are posted to the UI thread. The decoder setup below
            // continues on the current thread.
            activity.runOnUiThread(OrientationRunnable(activity, frameWidth, frameHeight))

            val surface = (activity.binding.surfaceView as ScreenCopyGLSurfaceView).surface
            // A codec of 0, or a missing session, defaults to 1, and a missing session also
            // defaults the bit rate to 8000000.
            val videoCodec = activity.settings.session?.videoCodec.takeIf { it != 0 } ?: 1
            val videoBitRate = activity.settings.session?.videoBitRate ?: 8000000

            val videoDecoder = activity.videoDecoder
            // All decoder fields are assigned before start() is called, so start() sees the
            // surface, size, CSD buffers and MIME type from this configuration packet.
            videoDecoder.surface = surface
            videoDecoder.width = frameWidth
            videoDecoder.height = frameHeight
            videoDecoder.csd0 = csd0
            videoDecoder.csd1 = csd1
            // Codec values 1, 2 and 3 map to the AVC, HEVC and AV1 MIME types. Any other value
            // throws before start() is reached.
            videoDecoder.mimeType = when (videoCodec) {
                1 -> MediaFormat.MIMETYPE_VIDEO_AVC
                2 -> MediaFormat.MIMETYPE_VIDEO_HEVC
                3 -> MediaFormat.MIMETYPE_VIDEO_AV1
                else -> throw NullPointerException()
            }
            videoDecoder.bitRate = videoBitRate
            videoDecoder.start()
        } else {
            val owner = target as AnimationOwner?
            if (owner == null) {
                return
            }

            // The activity is resolved for every frame packet. Packets that arrive while it is
            // stopped are dropped without reaching the sink.
            val activity = owner.activity as ScreenCopyActivity
            if (!activity.isStopped) {
                // The sink is taken from the decoder and may be null, in which case the safe call
                // skips delivery but the clipboard coroutine is still launched.
                val sinkImpl: TouchSink? = activity.videoDecoder.sink as TouchSinkImpl?
                sinkImpl?.onPacket(SizeTriple(data, timestamp, isKeyFrame))
                (activity.lifecycleScope).launch(block = ClipboardPasteCoroutine(activity, 1))
                // Work started only once, on the first frame
                if (!activity.firstFrameReceived) {
                    // The flag is set before the launches, so later frames on this activity skip
                    // this block even while these coroutines are still running.
                    activity.firstFrameReceived = true
                    (activity.lifecycleScope).launch(block = ClipboardPasteCoroutine(activity, 2))
                    // settings is used as a view model, and its viewModelScope runs the
                    // ConnectStep, not the activity's lifecycle scope.
                    val viewModel = activity.settings
                    (viewModel.viewModelScope).launch(block = ConnectStep(viewModel, null, 5))
                }
            }
        }
      }
    }
  }


}
