package ui

import android.view.ViewTreeObserver
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import com.dalmerix.cloud.cloud_phone.widget.TelriBexFloatingButton
import views.PopupHelper

/** Global layout listener whose action on [target] is chosen by [kind]. */
class ErrorTextCallback(@JvmField val kind: Int, @JvmField val target: Any) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * kind fixes the type target is cast to; a mismatched pair throws ClassCastException.
     */
    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val popup = target as MenuPopup
                val menuItemViews = popup.items
                // Only the first item's helper decides hidden state. An empty item list does
                // nothing.
                if (popup.isShowing && menuItemViews.size > 0 && !(menuItemViews[0] as MenuItemView).helper.isHidden) {
                    val anchor = popup.anchorView
                    // A null or hidden anchor dismisses the popup instead of repositioning its
                    // items.
                    if (anchor?.isShown == true) {
                        for (i in 0 until menuItemViews.size) {
                            (menuItemViews[i] as MenuItemView).helper.update()
                        }
                    } else {
                        popup.dismiss()
                    }
                }
            }
            1 -> {
                val popup = target as DialogLayoutCoroutine
                val helper = popup.helper
                if (popup.isShowing && !helper.isHidden) {
                    val anchor = popup.anchorView
                    if (anchor?.isShown == true) {
                        helper.update()
                    } else {
                        popup.dismiss()
                    }
                }
            }
            // Runs once: the listener removes itself after the first layout pass.
            2 -> (target as androidx.appcompat.widget.c_2).apply {
                if (!getInternalPopup().a()) {
                    f.m(getTextDirection(), getTextAlignment())
                }

                val vto = getViewTreeObserver()
                if (vto != null) {
                    vto.removeOnGlobalLayoutListener(this@ErrorTextCallback)
                }
            }
            3 -> {
                val popupHelper = target as PopupHelper
                val mPopupContainer = popupHelper.anchorView
                // getGlobalVisibleRect writes into popupHelper.rect and returns false when no part
                // is visible. Detached or fully clipped anchors dismiss the popup.
                if (mPopupContainer.isAttachedToWindow && mPopupContainer.getGlobalVisibleRect(popupHelper.rect)) {
                    popupHelper.relayout()
                    popupHelper.update()
                } else {
                    popupHelper.dismiss()
                }
            }
            else -> {
                // Any kind other than 0 to 3 lands here. This listener also removes itself before
                // aligning the button, so it fires once.
                val activity = (target as ScreenCopyActivity)
                with(activity) {
                    (binding.floatingButton as TelriBexFloatingButton).viewTreeObserver
                        .removeOnGlobalLayoutListener(this@ErrorTextCallback)
                    (binding.floatingButton as TelriBexFloatingButton).alignToParent()
                }
            }
        }
    }
}
