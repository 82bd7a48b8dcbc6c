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
