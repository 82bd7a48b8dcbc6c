/*
 * Callback taking a Boolean that, when true, resolves which file or space to act on, posts it to
 * the main view model, and opens a picker or upload fragment chosen by the type given at
 * construction. The Ref is shared with the caller, so the fallback written into it is visible
 * outside this callback.
 */
package app.files2

import app.files2.FileActionsFragment as FileListFragment
import android.os.Bundle
import app.filebrowser.MediaPickerFragment
import app.filebrowser.MusicPickerFragment
import app.filebrowser.UploadFileFragment
import app.filebrowser.UploadTabFragment
import ui.Helpers as CommonUtils
import com.dalmerix.cloud.bean.FileModel
import kotlin.jvm.internal.Ref

class SpaceTypeAction(
    val fileRef: Ref.ObjectRef<FileModel?>,
    val fragment: FileListFragment,
    val type: Int
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        // A false argument does nothing.
        if (p1) {
            // Fall back to the system disk space path when no file was selected
            if (fileRef.element == null && fragment.mainViewModel.systemDiskSpace != null) {
                fileRef.element = FileModel(
                    path = fragment.mainViewModel.systemDiskSpace!!.path
                )
            }
            if (fileRef.element != null) {
                // postValue delivers on the main thread later, so observers may receive it after
                // the fragment below is shown.
                fragment.mainViewModel.profileState.postValue(fileRef.element!!)
                fragment.navigator.run {
                    when (type) {
                        0, 1 -> {
                            val bundle = Bundle().apply {
                                // Type 0 maps to mediaType 1 and type 1 to mediaType 2; both use
                                // viewType 0.
                                this.putInt(
                                    "mediaType",
                                    if (type == 0) 1 else 2
                                )
                                this.putInt("viewType", 0)
                            }
                            showFragment(MediaPickerFragment().apply {
                                arguments = bundle
                            })
                        }
                        2 -> {
                            // Music and upload-tab fragments get empty argument bundles.
                            val bundle = Bundle().apply {
                            }
                            showFragment(MusicPickerFragment().apply {
                                arguments = bundle
                            })
                        }
                        3 -> {
                            val bundle = Bundle().apply {
                            }
                            showFragment(
                                UploadTabFragment().apply {
                                    arguments = bundle
                                }
                            )
                        }
                        else -> {
                            // Every other type, including negative values, opens the upload file
                            // fragment with viewType 0.
                            val bundle = CommonUtils.bundleWithInt(0, "viewType")
                            showFragment(
                                UploadFileFragment().apply {
                                    arguments = bundle
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
