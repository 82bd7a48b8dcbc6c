/*
 * Base for a transparent dialog, anchored to the top, that explains a permission and requests it
 * through PermissionX. onCreateView builds a PermissionDialogBinding by hand, and onViewCreated
 * reads the permissions, a description string resource and a request key from the arguments, then
 * starts the request. onResume launches a coroutine job that is cancelled on each later resume and
 * when the view is destroyed. binding is non-null only between onCreateView and onDestroyView.
 */
package app.permission.ui2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.permissionx.guolindev.dialog.RationaleDialog as DatabaseCallback
import app.data.PermissionDialogBinding
import com.permissionx.guolindev.PermissionX
import app.login.CallbackDispatcher
import app.device3.SuspendTask
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.dalmerix.cloud.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BasePermissionDialogFragment : DialogFragment() {

	var binding: PermissionDialogBinding? = null
	var job: Job? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val view: View = inflater.inflate(R.layout.dialog_fragment_base_permission, container, false)
		// 记录缺失的控件 id，用于异常信息
		var id: Int = R.id.cv_describe
		val cv_describe: MaterialCardView? =
			ViewBindings.findChildViewById(view, R.id.cv_describe)
		if (cv_describe != null) {
			// For example, if the card is found but the text view is missing, id is left at
			// tv_description and the exception names that view.
			id = R.id.tv_description
			val tv_description: MaterialTextView? =
				ViewBindings.findChildViewById(view, R.id.tv_description)
			if (tv_description != null) {
				// The layout root must be a FrameLayout, or this cast throws.
				val rootView = view as FrameLayout
				binding = PermissionDialogBinding(rootView, cv_describe, tv_description)
				return rootView
			}
		}
		val resourceName: String = view.resources.getResourceName(id)
		throw NullPointerException("Missing required view with ID: ".plus(resourceName))
	}

	override fun onDestroyView() {
		super.onDestroyView()
		job?.cancel()
		binding = null
	}

	override fun onResume() {
		super.onResume()

		job?.cancel()
		// Cancelling first keeps at most one job running across repeated resumes.
		job = lifecycleScope.launch(block = SuspendTask(this, null, 23))
	}

	abstract fun createTask(): DatabaseCallback

	override fun onStart() {
		super.onStart()

		dialog?.window?.apply {
			setGravity(Gravity.TOP)
			setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			setDimAmount(0f) // 背景不变暗
			setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// This relies on onCreateView having set binding, which is null again after onDestroyView.
		val binding: PermissionDialogBinding = this.binding!!
		binding.describeCard.visibility = View.INVISIBLE

		val permissions: Array<String> = arguments?.getStringArray("permissions") ?: arrayOf()
		// Bundle.getInt returns 0, not -1, when arguments exist but lack the key, so -1 only comes
		// from null arguments.
		val description: Int = arguments?.getInt("description") ?: -1
		val request: String = arguments?.getString("request") ?: "requestKey"

		if (permissions.isEmpty()) {
			Log.w("PermissionFragment", "权限列表获取为空")
			// dismissAllowingStateLoss does not throw if the fragment state has already been
			// saved.
			dismissAllowingStateLoss()
			return
		}

		if (description == -1) {
			Log.w("PermissionFragment", "权限描述获取异常")
			dismissAllowingStateLoss()
			return
		}

		binding.descriptionText.setText(description)

		// The PermissionX request is scoped to this fragment, and both the reason callback and the
		// result callback, which carries the request key, receive this fragment.
		PermissionX.init(this).permissions(permissions.toList()).apply {
			explainReasonCallback = PermissionReasonCallback(this@BasePermissionDialogFragment)
		}.request(PermissionRequestCallback(this, request))
	}
}
