/*
 * Holds the shared settings of a floating view, mostly as lateinit fields that a subclass must
 * assign before they are read, and toggles the enable flag with optional verbose logging.
 */
package app.lanvorio

import android.util.Log
import app.core.FxLogger
import com.google.android.material.datepicker.m_2
import com.petterp.floatingx.assist.FxAdsorbDirection
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import position.FxPositionSpec

abstract class FxConfig {
    lateinit var tag: String
    lateinit var displayMode: FxDisplayMode
    lateinit var gravity: FxGravity
    lateinit var position: FxPositionSpec
    lateinit var adsorbDirection: FxAdsorbDirection

    var animDuration: Long = 0L
    var margin: Int = 0
    var scale: Float = 0f

    var enableFx = false

    var attached: Boolean = false

    var draggable: Boolean = false

    var dismissible = false
    lateinit var dialogStyle: m_2

    lateinit var fxLog: FxLogger


    /**
     * fxLog is read only when the value actually changes, so it must be initialized before any
     * call that flips the flag; passing the current value is a silent no-op.
     */
    fun updateEnableFx(enable: Boolean) {
        if (enableFx != enable) {
            enableFx = enable
            val logger = fxLog
            val message = "update enableFx: [$enableFx]"
            if (logger.enabled) {
                Log.v(logger.tag, message)
            }
        }
    }

}
