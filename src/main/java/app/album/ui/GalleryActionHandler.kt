/*
 * Handles the album guide screen by action code: going back, choosing a folder, updating device
 * state, running a DialogAction task, applying a chosen folder and building the save-settings
 * request. Action 4 stores the picked FileModel as owner.album. The final branch reads
 * owner.album?.path as defaultPath, so the folder applied there is the one sent when the request
 * is built.
 */
package app.album.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.fade.RequestBuilder
import app.filebrowser.SpaceSelectFragment
import app.files2.DialogAction
import app.mime.ViewUtils
import app.log.LogHelper.Companion.attachRefreshFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

class GalleryActionHandler(private val owner: AlbumGuideFragment, private val action: Int) : Function1<Any?, Any?> {
    override fun invoke(param1: Any?): Any? {
        when (action) {
            0 -> {
                owner.baseActivity.onBackPressed()
            }
            1 -> {
                val bundle = Bundle()
                bundle.putInt("opr", 7)
                val fragment = SpaceSelectFragment()
                fragment.setArguments(bundle)
                owner.pushFragment(fragment)
            }
            2 -> {
                owner.updateDeviceState()
            }
            3 -> {
                owner.attachRefreshFragment(block = DialogAction(owner, null, 14))
            }
            4 -> {
                // A null model leaves the screen and owner.album unchanged.
                val model = param1 as FileModel?
                if (model != null) {
                    owner.album = model
                    val binding = owner.binding
                    binding.btnOk.setEnabled(true)
                    
                    val textViewE = binding.tvAlbumPath
                    textViewE.setSelected(true)
                    textViewE.setText(owner.mainViewModel.formatPath(owner.requireAppContext(), model))
                    textViewE.setTextColor(owner.getResources().getColor(R.color.white))
                    
                    val showedDevices = setOf("FXBOX", "P1")
                    val currentDevice = owner.mainViewModel.currentDevice
                    // A null current device gives a null type, which is not in the set, so isShow
                    // is false.
                    val isShow = showedDevices.contains(currentDevice?.deviceType)
                    
                    val path = owner.mainViewModel.rootPath()
                    // For example, root /r with path /r/Photos/PhotoLibrary makes isRoot true, and
                    // a null root always makes it false.
                    val isRoot = path != null && model.path == "$path/Photos/PhotoLibrary"
                    
                    val textViewF = binding.tvReset
                    // Reset is shown only when the device type is outside the set and the folder
                    // is not the default library path; either condition alone hides it.
                    if (!isShow && !isRoot) {
                        textViewF.setVisibility(View.VISIBLE)
                    } else {
                        textViewF.setVisibility(View.GONE)
                    }
                }
            }
            else -> {
                // Every code other than 0 to 4 fills the request: routing headers, the access
                // token and device id as query parameters, and a JSON body with saveType 2.
                val builder = param1 as RequestBuilder
                builder.setHeader("x-service", "air-cloud")
                builder.setHeader("x-route", "/aircloud/v1/photoAlbum/gallery/saveSetting")
                
                val service = owner.mainViewModel
                builder.httpUrl.addQueryParameter("accessToken", service.accessToken)
                
                val service2 = owner.mainViewModel
                builder.httpUrl.addQueryParameter("deviceId", service2.currentDevice?.deviceId)
                
                val service3 = owner.mainViewModel
                val kid = service3.kid
                val service4 = owner.mainViewModel
                val display = service4.albumSetting.display
                
                // defaultPath is null while owner.album is null.
                ViewUtils.setJsonBody(
                    builder,
                    Pair("kid", kid),
                    Pair("display", display),
                    Pair("saveType", 2),
                    Pair("defaultPath", owner.album?.path)
                )
            }
        }
        return Unit
    }
}
