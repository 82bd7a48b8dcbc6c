/*
 * Builds the libVLC argument list from the default shared preferences, turning each setting into
 * one or two command-line strings. Deblocking can be chosen automatically from the device's CPU
 * specs. The audio session ID is created once and reused across calls. Lines of user-supplied
 * custom options are added after the built-in ones, followed by the SMB, replay-gain and
 * resolution options.
 */
package app.player

import android.media.AudioManager
import android.preference.PreferenceManager
import android.util.Log
import androidx.core.content.ContextCompat
import app.log.LogHelper
import com.dalmerix.cloud.R
import org.videolan.libvlc.util.VLCUtil
import java.util.regex.Pattern

object VlcConfig {

  /**
   * 0 means no session has been generated yet.
   */
  var audioSessionId = 0

  fun buildOptions(): ArrayList<String> {
    val appcontext = LogHelper.getApp()
    val pref = PreferenceManager.getDefaultSharedPreferences(appcontext)
    if (audioSessionId == 0){
      val audioManager = ContextCompat.getSystemService(appcontext, AudioManager::class.java)!!
      audioSessionId = audioManager.generateAudioSessionId()
    }
    val options = ArrayList<String>(50)
    val timeStrechingDefault = pref.getBoolean("enable_time_stretching_audio", true)
    val subtitlesEncoding = pref.getString("subtitle_text_encoding", "") ?: ""
    val frameSkip = pref.getBoolean("enable_frame_skip", false)
    var deblocking = -1
    val verboseMode = pref.getBoolean("enable_verbose_mode", true)
    try {
      deblocking = pref.getString("deblocking", "-1")!!.toInt()
      // A negative preference means automatic. ARMv6 without ARMv7, or MIPS, gets 4; more than two
      // cores at 1200 or more (by frequency, or by bogoMIPS if frequency is lacking) gets 1;
      // anything else gets 3. If the specs are null, the value stays -1.
      if (deblocking < 0) {
        val specs = VLCUtil.getMachineSpecs()
        if (specs != null) {
          if (specs.hasArmV6 && !specs.hasArmV7 || specs.hasMips) deblocking = 4
          else if (specs.frequency >= 1200f && specs.processors > 2) deblocking = 1
          else if (specs.bogoMIPS >= 1200f && specs.processors > 2) {
            deblocking = 1
            Log.d("VLC/VLCConfig", "Used bogoMIPS due to lack of frequency info")
          } else deblocking = 3
        }
      } else if (deblocking > 4) {
        // User values above 4 are clamped to 3.
        deblocking = 3
      }
    } catch (ignored: NumberFormatException) {
      // Keep the default value of -1
    }
    // Values are clamped to at most 60 seconds, and 0 leaves out the option.
    val networkCaching = pref.getInt("network_caching_value", 0).coerceIn(0, 60000)

    options.add(if (timeStrechingDefault) "--audio-time-stretch" else "--no-audio-time-stretch")
    // The flag and its value are separate list entries and must stay adjacent.
    options.add("--avcodec-skiploopfilter")
    options.add("" + deblocking)
    options.add("--avcodec-skip-frame")
    options.add(if (frameSkip) "2" else "0")
    options.add("--avcodec-skip-idct")
    options.add(if (frameSkip) "2" else "0")
    options.add("--subsdec-encoding")
    options.add(subtitlesEncoding)
    options.add("--stats")
    if (networkCaching > 0) options.add("--network-caching=$networkCaching")
    options.add("--audio-resampler")
    options.add("soxr")

    options.add("--audiotrack-session-id=$audioSessionId")

    // Colors are masked to 24-bit RGB; opacity is passed separately.
    val freetypeBackground = pref.getInt("subtitles_background_color", 0xFFFFFF) and 0xFFFFFF
    val freetypeRelFontsize = pref.getString("subtitles_size", "16")
    val freetypeColor = pref.getInt("subtitles_color", 0xFFFFFF) and 0xFFFFFF
    val userCustomLibVLCOptions = pref.getString("custom_libvlc_options", null)
    val freetypeBackgroundEnabled = pref.getBoolean("subtitles_background", false)
    val freetypeBold = pref.getBoolean("subtitles_bold", false)
    val freetypeOutlineEnabled = pref.getBoolean("subtitles_outline", true)
    val freetypeOutlineColor = pref.getInt("subtitles_outline_color", 0) and 0xFFFFFF
    val freetypeOutlineThicknessString = pref.getString("subtitles_outline_size", "4")
    val freetypeColorOpacity = pref.getInt("subtitles_color_opacity", 255)
    val freetypeBackgroundOpacity = pref.getInt("subtitles_background_color_opacity", 255)
    val freetypeOutlineOpacity = pref.getInt("subtitles_outline_color_opacity", 255)
    val freetypeShadowEnabled = pref.getBoolean("subtitles_shadow", true)
    val freetypeShadowColor = pref.getInt(
      "subtitles_shadow_color",
      ContextCompat.getColor(
        appcontext, R.color.black
      )
    ) and 0xFFFFFF
    val freetypeShadowOpacity = pref.getInt("subtitles_shadow_color_opacity", 128)
    val dbg_opengl = pref.getString("opengl", "-1")!!.toInt()
    // The size is inverted: the default 16 gives a scale of 100.0, and larger sizes give smaller
    // values.
    options.add("--sub-text-scale=" + 1600 / freetypeRelFontsize!!.toFloat())
    if (freetypeBold) options.add("--freetype-bold")
    options.add("--freetype-color=$freetypeColor")
    options.add("--freetype-opacity=$freetypeColorOpacity")
    if (freetypeBackgroundEnabled) {
      options.add("--freetype-background-color=$freetypeBackground")
      options.add("--freetype-background-opacity=$freetypeBackgroundOpacity")
    } else {
      // When a feature is disabled, its opacity is set to 0.
      options.add("--freetype-background-opacity=0")
    }
    if (freetypeShadowEnabled) {
      options.add("--freetype-shadow-color=$freetypeShadowColor")
      options.add("--freetype-shadow-opacity=$freetypeShadowOpacity")
    } else {
      options.add("--freetype-shadow-opacity=0")
    }
    if (freetypeOutlineEnabled) {
      options.add("--freetype-outline-thickness=$freetypeOutlineThicknessString")
      options.add("--freetype-outline-color=$freetypeOutlineColor")
      options.add("--freetype-outline-opacity=$freetypeOutlineOpacity")
    } else {
      options.add("--freetype-outline-opacity=0")
    }
    // Any value other than 0 or 1 adds no video-output option.
    when (dbg_opengl) {
      0 -> options.add("--vout=android_display,none")
      1 -> options.add("--vout=gles2,none")
    }
    options.add(if (verboseMode) "-vv" else "-v")
    options.add("--sout-keep")

    if (userCustomLibVLCOptions != null && userCustomLibVLCOptions.isNotEmpty()) {

      // One custom option per line
      val pattern = Pattern.compile("\\r?\\n")
      val matcher = pattern.matcher(userCustomLibVLCOptions)

      val lines = if (!matcher.find()) {
        listOf(userCustomLibVLCOptions.toString())
      } else {
        val linesTemp = ArrayList<String>(10)
        var pos = 0
        do {
          linesTemp.add(userCustomLibVLCOptions
            .subSequence(pos, matcher.start())
            .toString()
          )
          pos = matcher.end()
        } while (matcher.find())
        // The text after the last line break becomes the final entry.
        linesTemp.add(userCustomLibVLCOptions
          .subSequence(pos, userCustomLibVLCOptions.length)
          .toString()
        )
        linesTemp
      }
      val optionsStrings = lines.toTypedArray()

      for (i in optionsStrings.indices) {
        options.add(optionsStrings[i])
      }
    }


    val smbv1 = pref.getBoolean("prefer_smbv1", true)
    if (smbv1) options.add("--smb-force-v1")

    val replayGain = pref.getBoolean("audio-replay-gain-enable", false)
    if (replayGain) {
      options.add(
        "--audio-replay-gain-mode=" + pref.getString(
          "audio-replay-gain-mode",
          "track"
        )
      )
      options.add(
        "--audio-replay-gain-preamp=" + pref.getString(
          "audio-replay-gain-preamp",
          "0.0"
        )
      )
      options.add(
        "--audio-replay-gain-default=" + pref.getString(
          "audio-replay-gain-default",
          "-7.0"
        )
      )
      // Peak protection is on by default and is always sent explicitly as either the option or its
      // negation.
      if ((pref.getBoolean("audio-replay-gain-peak-protection", true)))
        options.add("--audio-replay-gain-peak-protection")
      else
        options.add("--no-audio-replay-gain-peak-protection")
    }
    val resolution = pref.getString("preferred_resolution", "-1")!!
    options.add("--preferred-resolution=$resolution")
    return options
  }
}
