package app.device3

import android.view.View
import android.widget.ImageView
import app.data.TitleBarBinding

// The title bar's views under the names the device screens give them.
val TitleBarBinding.backImage: ImageView get() = ivBack
val TitleBarBinding.menuImage: ImageView get() = ivRight
val TitleBarBinding.menuLayout: View get() = rightAction
val TitleBarBinding.ivTitleBack: ImageView get() = ivBack
val TitleBarBinding.rlRefresh: View get() = rightAction
val TitleBarBinding.ivRefresh: ImageView get() = ivRight
val TitleBarBinding.ivMore: ImageView get() = ivTask
val TitleBarBinding.rlMore: View get() = rightAction
val TitleBarBinding.helpLayout: View get() = rightAction
val TitleBarBinding.helpIcon: ImageView get() = ivTask
// The shrunk title-bar binding's slots the device settings screen reads: sixth = back, fourteenth = title.
val TitleBarBinding.sixth: ImageView get() = ivBack
val TitleBarBinding.fourteenth: android.widget.TextView get() = tvTitle
