/*
 * Builds view models by the type code fixed at construction: 0 makes an OtaViewModel from a
 * ShareViewModel, 1 a TelriBexCardViewModel from an optional Bundle, and any other code a
 * ScreenCopyViewModel from an Intent. Each branch casts arg to the type it needs, so an arg of
 * another type makes create throw.
 */
package app.device.ui

import android.content.Intent
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.telribex.TelriBexCardViewModel
import app.telribex.ScreenCopyViewModel
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard

/**
 * 支持 ViewModelProvider 注入 SavedStateHandle 的工厂
 */
class ViewModelFactory2(private val type: Int, private val arg: Any?) : ViewModelProvider.Factory{

    /**
     * Type 0, so create returns an OtaViewModel that uses this ShareViewModel.
     */
    constructor(shareViewModel: ShareViewModel) : this(0, shareViewModel)

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return when (type) {
            0 -> {
                // Only type 0 checks modelClass; the other branches return their view model
                // whatever class was asked for.
                if (!modelClass.isAssignableFrom(OtaViewModel::class.java)) {
                    throw IllegalArgumentException("Unknown ViewModel class")
                }
                OtaViewModel(arg as ShareViewModel) as T
            }
            1 -> {
                val map = HashMap<String, Any?>()
                // With a null Bundle the handle is empty, so it has no card key at all.
                val bundle = arg as Bundle?
                if (bundle != null) {
                    map["card"] = BundleCompat.getParcelable(bundle, "card", TelriBexCard::class.java)
                }
                TelriBexCardViewModel(SavedStateHandle(map)) as T
            }
            else -> {
                val intent = arg as Intent
                // Handle Intent-based initialization
                val appId: String? = intent.getStringExtra("appId")
                // hasControl is true when the Intent lacks it; a missing appId or name goes into
                // the handle as null.
                val hasControl: Boolean = intent.getBooleanExtra("hasControl", true)
                val name: String? = intent.getStringExtra("name")
                ScreenCopyViewModel(SavedStateHandle(mapOf("appId" to appId, "hasControl" to hasControl, "name" to name))) as T
            }
        }
    }
}
