/*
 * Acts as one Function1 whose behaviour depends only on [caseIndex], fixed at construction. Every
 * case first casts its argument to the type that case expects, so a wrong argument throws
 * ClassCastException. The cases form groups: request signing (1, 3, 24), OkHttp timeouts (2, 4,
 * 17, 23, 25, 26, 28), list item binding (6, 11), JSON options (19 to 22), click toasts (14 to 16,
 * 27) and small selectors (5, 12, 13). Each signing case builds a new instance with a timeout
 * index and hands it to setClientConfig, so one index chains into another.
 */
package app.backup

import android.view.View
import app.fade.FadeTransition
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.fade.addLongParam
import app.fade.setClientConfig
import kotlinx.serialization.json.JsonBuilder as JsonConfigBuilder
import app.log.LogHelper
import androidx.work.ListenableWorker.Result.Success as SuccessResult
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import androidx.work.ListenableWorker.Result as Result2
import app.sign.SignatureUtil
import com.bhm.ble.device.BleDevice
import com.bumptech.glide.Glide
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.AlbumSmartModel
import app.binding.AlbumSmartCategoryBinding as ItemAlbumCategorySmartBinding
import com.dalmerix.cloud.databinding.ItemTelriBexMenuBinding
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import com.drake.brv.utils.models
import com.drake.brv.utils.setModels

/**
 * Shared callback whose behaviour is selected by [caseIndex]: request setup, client timeouts,
 * list item binding, click handlers and JSON options.
 */
class ErrorDetailAction(val caseIndex: Int) : Function1<Any?, Any?> {
    /**
     * Most cases return Unit; the exceptions are 5 (a Success or null), 8 and 10 (false), 12 (a
     * list copy) and 13 (the model's postPath).
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val request = p1 as RequestBuilder
            }
            1 -> {
                val request = p1 as RequestBuilder
                RequestHelper.addParam(request, "appId", "YOUR_APP_ID")
                // Integer division turns milliseconds into whole seconds, so 12_345 ms gives 12.
                // This one value feeds both the timestamp parameter and the signature, so the two
                // always agree.
                val timestamp = System.currentTimeMillis() / 1000
                request.addLongParam(timestamp, "timestamp")
                request.addHeader(
                    "X-API-SIGN",
                    SignatureUtil.getSsigV2(timestamp, "")
                )
                // Chains case 2, so this request gets five-second read, write and connect
                // timeouts.
                request.setClientConfig(ErrorDetailAction(2))
                Unit
            }
            2 -> {
                val it = p1 as OkHttpClient.Builder
                it.readTimeout(5, TimeUnit.SECONDS)
                it.writeTimeout(5, TimeUnit.SECONDS)
                it.connectTimeout(5, TimeUnit.SECONDS)
                Unit
            }
            3 -> {
                // Same signing steps as case 1; only the request type and the chained timeout case
                // differ (4, three seconds).
                val request = p1 as FadeTransition
                RequestHelper.addParam(request, "appId", "YOUR_APP_ID")
                val timestamp = System.currentTimeMillis() / 1000
                request.addLongParam(timestamp, "timestamp")
                request.addHeader(
                    "X-API-SIGN",
                    SignatureUtil.getSsigV2(timestamp, "")
                )
                request.setClientConfig(ErrorDetailAction(4))
                Unit
            }
            4 -> {
                val it = p1 as OkHttpClient.Builder
                it.readTimeout(3, TimeUnit.SECONDS)
                it.writeTimeout(3, TimeUnit.SECONDS)
                it.connectTimeout(3, TimeUnit.SECONDS)
                Unit
            }
            5 -> {
                val it = p1 as Result2
                // Only a Success passes through; any other Result, such as Failure or Retry, maps
                // to null.
                val result = if (it is SuccessResult) {
                    it
                } else {
                    null
                }
                result
            }
            6 -> {
                val it = p1 as ItemHolder
                // The binding is created once per holder and cached in viewBinding, so later binds
                // of the same recycled view skip the reflective lookup.
                val binding = if (it.viewBinding == null) {
                    // the binding class is looked up reflectively by its static bind method
                    val invoke = ItemTelriBexMenuBinding::class.java.getMethod(
                        "a", *arrayOf<Class<*>>(
                            View::class.java
                        )
                    ).invoke(null, it.itemView)
                    if (invoke != null) {
                        it.viewBinding = invoke as ItemTelriBexMenuBinding
                        invoke
                    } else {
                        // A null from the lookup is reported with the same message Kotlin uses for
                        // a failed non-null cast.
                        throw NullPointerException("null cannot be cast to non-null type com.dalmerix.cloud.databinding.ItemTelriBexMenuBinding")
                    }
                } else {
                    it.viewBinding as ItemTelriBexMenuBinding
                }
                // Because of erasure, the cast to Pair<Int, Int> checks only that the model is a
                // Pair, so a wrong element type fails only when first or second is read below.
                val model = (it.model<Any?>()) as Pair<Int, Int>
                binding.titleView.setText(model.second)
                // Glide ties the load to iconView's lifecycle through with(view) and places the
                // image into that same view.
                Glide.with(binding.iconView)
                    .load(model.first)
                    .into(binding.iconView)
                Unit
            }
            7 -> {
                // Cases 7, 9 and 18 only cast their argument, so they have no effect except
                // failing on an argument of the wrong type.
                val it = p1 as Boolean
                Unit
            }
            8 -> {
                val it = p1 as RecyclerSetupScope
                // Returns false without reading the adapter; case 10 behaves the same way.
                false
            }
            9 -> {
                val it = p1 as View
                Unit
            }
            10 -> {
                val it = p1 as RecyclerSetupScope
                false
            }
            11 -> {
                val it = p1 as ItemHolder
                // The model is read before the binding, so an item that is not an AlbumSmartModel
                // fails before any reflective lookup.
                val model = (it.model<Any?>()) as AlbumSmartModel
                val binding = if (it.viewBinding == null) {
                    // the binding class is looked up reflectively by its static bind method
                    val invoke = ItemAlbumCategorySmartBinding::class.java.getMethod(
                        "l", *arrayOf<Class<*>>(
                            View::class.java
                        )
                    ).invoke(null, it.itemView)
                    if (invoke != null) {
                        it.viewBinding = invoke as ItemAlbumCategorySmartBinding
                        invoke
                    } else {
                        throw NullPointerException("null cannot be cast to non-null type com.dalmerix.cloud.databinding.ItemAlbumCategorySmartBinding")
                    }
                } else {
                    it.viewBinding as ItemAlbumCategorySmartBinding
                }
                // Replaces the nested list's models with this category's items, so a recycled
                // holder does not keep the previous category's entries.
                binding.rv.setModels(model.list)
                Unit
            }
            12 -> {
                val it = p1 as AlbumSmartModel
                // toList makes a new list, so later changes to the model's list do not reach the
                // returned one.
                it.list.toList()
            }
            13 -> {
                val it = p1 as AlbumRecognizeModel
                it.postPath
            }
            14 -> {
                // Cases 14, 15 and 16 show the same toast and ignore the clicked view; case 27
                // uses a different string.
                val it = p1 as View
                LogHelper.showToastRes(R.string.home_not_support_modify)
                Unit
            }
            15 -> {
                val it = p1 as View
                LogHelper.showToastRes(R.string.home_not_support_modify)
                Unit
            }
            16 -> {
                val it = p1 as View
                LogHelper.showToastRes(R.string.home_not_support_modify)
                Unit
            }
            17 -> {
                val it = p1 as OkHttpClient.Builder
                it.readTimeout(10, TimeUnit.SECONDS)
                it.writeTimeout(10, TimeUnit.SECONDS)
                it.connectTimeout(10, TimeUnit.SECONDS)
                Unit
            }
            18 -> {
                val it = p1 as BleDevice
                Unit
            }
            19 -> {
                val json = p1 as JsonConfigBuilder
                // Cases 19 and 20 let decoding skip JSON fields that have no matching property
                // instead of failing.
                json.ignoreUnknownKeys = true
                Unit
            }
            20 -> {
                val json = p1 as JsonConfigBuilder
                json.ignoreUnknownKeys = true
                Unit
            }
            21 -> {
                val json = p1 as JsonConfigBuilder
                // Cases 21 and 22 relax strict JSON syntax checks, so input such as unquoted
                // strings is accepted.
                json.isLenient = true
                Unit
            }
            22 -> {
                val json = p1 as JsonConfigBuilder
                json.isLenient = true
                Unit
            }
            23 -> {
                val it = p1 as OkHttpClient.Builder
                // These are the shortest limits here: two seconds for each phase.
                it.readTimeout(2, TimeUnit.SECONDS)
                it.writeTimeout(2, TimeUnit.SECONDS)
                it.connectTimeout(2, TimeUnit.SECONDS)
                Unit
            }
            24 -> {
                // Signs like case 1 but chains case 25, which also caps the whole call.
                val request = p1 as FadeTransition
                RequestHelper.addParam(request, "appId", "YOUR_APP_ID")
                val timestamp = System.currentTimeMillis() / 1000
                request.addLongParam(timestamp, "timestamp")
                request.addHeader(
                    "X-API-SIGN",
                    SignatureUtil.getSsigV2(timestamp, "")
                )
                request.setClientConfig(ErrorDetailAction(25))
                Unit
            }
            25 -> {
                val it = p1 as OkHttpClient.Builder
                // callTimeout bounds the entire call, including redirects and reading the body, at
                // ten seconds on top of the per-phase limits below.
                it.callTimeout(10, TimeUnit.SECONDS)
                it.connectTimeout(10, TimeUnit.SECONDS)
                it.readTimeout(10, TimeUnit.SECONDS)
                it.writeTimeout(10, TimeUnit.SECONDS)
                Unit
            }
            26 -> {
                val it = p1 as OkHttpClient.Builder
                // Thirty seconds per phase are the longest limits set by any case.
                it.readTimeout(30, TimeUnit.SECONDS)
                it.writeTimeout(30, TimeUnit.SECONDS)
                it.connectTimeout(30, TimeUnit.SECONDS)
                Unit
            }
            27 -> {
                val it = p1 as View
                LogHelper.showToastRes(R.string.not_support_edit)
                Unit
            }
            28 -> {
                val it = p1 as OkHttpClient.Builder
                // Same five-second limits as case 2.
                it.readTimeout(5, TimeUnit.SECONDS)
                it.writeTimeout(5, TimeUnit.SECONDS)
                it.connectTimeout(5, TimeUnit.SECONDS)
                Unit
            }
            else -> {
                // Any index not listed, including negative ones, lands here and only checks that
                // the argument is a FadeTransition.
                val request = p1 as FadeTransition
                Unit
            }
        }
    }
}
