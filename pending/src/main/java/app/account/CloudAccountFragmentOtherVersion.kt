// Another version's row handlers and picker results of app/account/CloudAccountFragment.kt: they open
// ChangeInfoActivity, ChangePwdActivity, ImagePickDialogFragment, UserManagementDialogFragment and
// EditHelpers.toEditActivity, which are in no file. The screen runs the tree's own handlers
// (ProfileClickHandler2, ImagePickResultHandler). These bodies stand here unchanged and stay out of the build.
package app.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.mime.ViewUtils

class CloudAccountFragmentOtherVersion : CloudAccountFragment() {
    /**
     * Holds the last image URI delivered by the "camera" or "media" result, and is overwritten on
     * each result.
     */
    private var photoUri: Uri? = null

    override fun initView() {
        ViewUtils.setOnClickAction(binding.rlAvatar) {
            val fragmentManager = this.childFragmentManager
            val dialogFragment =
                ImagePickDialogFragment()

            // The dialog goes on childFragmentManager because the "camera" and "media" result
            // listeners in onViewCreated are registered there. On another manager its results
            // would never arrive.
            dialogFragment.show(fragmentManager, "avatar")
        }

        ViewUtils.setOnClickAction(binding.rlNickname) {
            val intent = Intent(
                requireContext(), ChangeInfoActivity::class.java
            )
            // The "nickname" value is passed as the "type" extra. The result is handled by the
            // rename launcher's AccountResultHandler.
            intent.putExtra("type", "nickname")
            rename.launch(intent)
        }
        ViewUtils.setOnClickAction(binding.rlPassword) {
            val intent = Intent(requireContext(), ChangePwdActivity::class.java)
            changePwd.launch(intent)
        }
        ViewUtils.setOnClickAction(binding.rlCancellation) {
            // 触发注销对话框，不需要监听结果
            UserManagementDialogFragment().show(
                parentFragmentManager,
                "cancel",
            )
        }
    }

    /**
     * Both listeners are bound to viewLifecycleOwner, so they are removed with the view and cannot
     * fire into a destroyed binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 处理相机和相册的结果
        childFragmentManager.setFragmentResultListener(
            "camera",
            viewLifecycleOwner,
        ) { requestKey, bundle ->
            photoUri = bundle.getParcelable<Uri?>("camera")
            // The camera result is forwarded only when a URI is present.
            photoUri?.let { uri ->
                // 下一步就是把图片传给EditImageActivity进行处理
                EditHelpers.toEditActivity(avatar, uri, requireContext())
            }
        }
        // Unlike the camera branch, the media URI is forwarded even when the bundle holds no
        // "media" entry and photoUri is null.
        childFragmentManager.setFragmentResultListener(
            "media",
            viewLifecycleOwner,
        ) { requestKey, bundle ->
            photoUri = bundle.getParcelable<Uri?>("media")
            // 下一步就是把图片传给EditImageActivity进行处理
            EditHelpers.toEditActivity(avatar, photoUri, requireContext())
        }
    }
}
