package app.mime

import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.fade.RequestBuilder as BodyRequest
import com.drake.net.request.MediaConst
import com.google.gson.Gson
import okhttp3.RequestBody.Companion.toRequestBody

object ViewUtils {
    /**
     * A new file in the app's external cache (the internal cache without one) for the camera to
     * write a photo to, as a content uri of the app's file provider (file_paths: cache roots).
     */
    @JvmStatic
    fun createImageUri(context: android.content.Context): android.net.Uri =
        androidx.core.content.FileProvider.getUriForFile(
            context, context.packageName + ".fileprovider",
            java.io.File(context.externalCacheDir ?: context.cacheDir, "image_" + System.currentTimeMillis() + ".jpg")
        )


    @JvmStatic
    fun setStartDrawable(view: TextView, drawableRes: Int) = with(view) {

        setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, drawableRes), null, null, null)
    }

    @JvmStatic
    fun setupNumericInput(view: TextView, hintRes: Int) = with(view) {

        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Input longer than 18 characters is rejected.
        filters = arrayOf(InputFilter.LengthFilter(18))
        setHint(hintRes)
    }

    @JvmStatic
    fun setOnClick(view: View, action: (View) -> Any?) = setOnClickAction(view, action)

    @JvmStatic
    fun throttleClick(view: View, action: (View) -> Any?) = setOnClickAction(view, action)

    @JvmStatic
    fun setOnClickAction(view: View, action: (View) -> Any?) {
        var enabled = true
        // Ignores repeated clicks until the view has handled the current one.
        view.setOnClickListener {
            if (enabled) {
                enabled = false
                action(it)
                // Clicks are re-enabled on the next main-thread message, so any tap that arrives
                // while action runs is dropped.
                it.post { enabled = true }
            }
        }
    }

    /** The name the device settings, guide and permission screens call it by. */
    @JvmStatic
    fun onClick(view: View, action: (View) -> Any?) = setOnClickAction(view, action)

    @JvmStatic
    fun setJsonBody(request: BodyRequest, vararg body: Pair<String, Any?>) = with(request) {

        // With duplicate keys, the later pair's value wins.
        val param = mapOf(*body)
        val json = Gson().toJson(param)

        this.body = json.toRequestBody(MediaConst.JSON)
    }
}

// The same helpers as extensions, the form most screens call.
fun TextView.setStartDrawable(drawableRes: Int) = ViewUtils.setStartDrawable(this, drawableRes)

fun View.setOnClickAction(action: (View) -> Any?) = ViewUtils.setOnClickAction(this, action)

// Two-argument form (the clicked view and no holder) that the storage mode screen uses
fun View.setOnClickActionListener(action: (View, Any?) -> Any?) = ViewUtils.setOnClickAction(this) { action(it, null) }

fun BodyRequest.setJsonBody(vararg body: Pair<String, Any?>) = ViewUtils.setJsonBody(this, *body)

/** Query parameters on [request] (the knowledge-base page's kid and digital human id). */
fun addQueries(request: BodyRequest, vararg queries: Pair<String, Any?>) =
    queries.forEach { (name, value) -> request.addQuery(name, value?.toString()) }

fun View.onClick(action: (View) -> Any?) = ViewUtils.setOnClickAction(this, action)

fun View.setOnClick(action: (View) -> Any?) = ViewUtils.setOnClickAction(this, action)
