/*
 * Gives the screen-copy dialog's views their concrete types by casting one generic slot of the
 * shared PageBinding each, so the dialog's code can set clicks and text without casts of its own.
 * Each getter casts on every read, and a binding inflated from another layout makes it throw
 * ClassCastException.
 */
package app.dialog.listener

import app.binding.PageBinding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

// The slots of PageBinding's fourth constructor (dialog_fragment_cloud_phone_screen_copy) under the names ScreenCopyDialog and StatsObserver use.
val PageBinding.clTelriBexExit get() = headerView as ConstraintLayout
val PageBinding.clTelriBexReboot get() = included as ConstraintLayout
val PageBinding.clTelriBexShutdown get() = endView as ConstraintLayout
val PageBinding.flTelriBexManage get() = panel as FrameLayout
val PageBinding.flTelriBexTransfer get() = section as FrameLayout
val PageBinding.flTelriBexUpload get() = frame as FrameLayout
val PageBinding.ivTelriBexBack get() = topView as AppCompatImageView
val PageBinding.ivTelriBexHome get() = bottomView as AppCompatImageView
val PageBinding.ivTelriBexMenu get() = innerView as AppCompatImageView
val PageBinding.tvTelriBexBandwidth get() = startView as AppCompatTextView
val PageBinding.tvTelriBexDelay get() = centerView as AppCompatTextView
val PageBinding.tvTelriBexFps get() = label as AppCompatTextView
val PageBinding.tvTelriBexName get() = outerView as AppCompatTextView
/**
 * Read as a plain View, so the divider slot needs no cast.
 */
val PageBinding.viewLine: View get() = footerView
