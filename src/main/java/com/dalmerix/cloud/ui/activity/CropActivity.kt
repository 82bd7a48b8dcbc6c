/*
 * Shows an image in a crop view, with cancel and OK buttons and a toolbar back action; the image
 * URI comes as a string in the IMAGE_URI extra. onCreate inflates the layout and looks up the four
 * required child views one after another. It builds the binding only when all four are found; a
 * missing one ends in an exception that names that view's resource. The binding lives until
 * onDestroy clears it.
 */
package com.dalmerix.cloud.ui.activity

import app.ui.StatusBarUtils

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ActivityCropBinding
import app.files2.BaseCloudActivity
import app.login.ClickDispatcher
import app.mime.ViewUtils
import app.security.ViewFinder
import app.web.CropClickListener
import com.canhub.cropper.CropImageView
import com.google.android.material.appbar.MaterialToolbar
import com.dalmerix.cloud.R

class CropActivity : BaseCloudActivity() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Null before onCreate builds it and after onDestroy; the !! uses in onCreate rely on the
     * assignment just before them.
     */
    var binding: ActivityCropBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = layoutInflater.inflate(R.layout.activity_crop, null, false)
        // Id of the view checked last, reported if it is missing
        var missingId = R.id.btn_cancel
        // Each lookup runs only if the one before it succeeded. For example, with btn_ok absent,
        // missingId already holds btn_ok when control falls through to the throw.
        val cancelButton = ViewFinder.findChildViewById(R.id.btn_cancel, view) as AppCompatButton?
        if (cancelButton != null) {
            missingId = R.id.btn_ok
            val okButton = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
            if (okButton != null) {
                val root = view as ConstraintLayout
                missingId = R.id.crop_view
                val cropView = ViewFinder.findChildViewById(R.id.crop_view, view) as CropImageView?
                if (cropView != null) {
                    missingId = R.id.toolbar
                    val toolbar = ViewFinder.findChildViewById(R.id.toolbar, view) as MaterialToolbar?
                    if (toolbar != null) {
                        binding = ActivityCropBinding(root, cancelButton, okButton, cropView, toolbar)
                        setContentView(root)
                        StatusBarUtils.setStatusBarMode(this, 3)
                        window?.navigationBarColor = Color.parseColor("#99000000")
                        StatusBarUtils.fitStatusBar(binding!!.toolbar as MaterialToolbar)
                        (binding!!.toolbar as MaterialToolbar).let {
                            it.setNavigationIcon(R.drawable.ic_arrow_back_white)
                            it.setNavigationOnClickListener(ClickDispatcher(22, this))
                        }
                        // Cancel and OK get the same listener class, built with 0 and 1
                        // respectively.
                        ViewUtils.setOnClickAction(binding!!.cancelButton as AppCompatButton, CropClickListener(this, 0))
                        ViewUtils.setOnClickAction(binding!!.okButton as AppCompatButton, CropClickListener(this, 1))
                        val imageUri: String? = intent.getStringExtra("IMAGE_URI")
                        (binding!!.cropView as CropImageView).setImageUriAsync(Uri.parse(imageUri))
                        return
                    }
                }
            }
        }
        // Reached only when one of the four views was not found; the return above skips this on
        // success.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

}
