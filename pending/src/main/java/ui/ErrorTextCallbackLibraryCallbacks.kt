package ui

import android.view.ViewTreeObserver
import views.PopupHelper

/**
 * Library repeat, kept out of the build: R8 merged the global-layout steps of bundled UI libraries
 * (a popup menu's item repositioning, a popup dialog's anchor check, AppCompat's spinner popup
 * direction, a popup helper's relayout) into ErrorTextCallback as its kinds 0 to 3. No app code
 * constructs ErrorTextCallback with these kinds; the app's own kind (the screen-copy floating
 * button) stays in ErrorTextCallback.
 */
internal class ErrorTextCallbackLibraryCallbacks(@JvmField val kind: Int, @JvmField val target: Any) : ViewTreeObserver.OnGlobalLayoutListener {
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
                    vto.removeOnGlobalLayoutListener(this@ErrorTextCallbackLibraryCallbacks)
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
        }
    }
}
