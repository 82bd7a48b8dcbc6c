/*
 * Shows a tip dialog built from a DatabaseCallback. onCreate sets the tip layout, gives the window
 * a white rounded background and a fixed width, hides the title, shows tip.message as the text and
 * sets the button label.
 */
package app.permission.ui2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.DatabaseCallback
import com.dalmerix.cloud.R

/**
 * 权限请求提示弹窗
 * **/
class PermissionTipDialog(context: Context, val tip: DatabaseCallback) : Dialog(context) {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.dialog_tip)

		val window = window
		// tip.context must be a Context or this cast throws; its density, not the dialog's, sizes
		// the corners and the width.
		val tipContext = tip.context as Context

		if (window != null) {
			val drawable = GradientDrawable()
			drawable.shape = GradientDrawable.RECTANGLE
			drawable.cornerRadius = 20 * tipContext.resources.displayMetrics.density
			drawable.setColor(Color.WHITE)
			window.setBackgroundDrawable(drawable)

			val lp = window.attributes
			//初始化并设置宽度
			val width: Int = (295 * tipContext.resources.displayMetrics.density).toInt()
			window.setLayout(width, lp.height)
		}

		findViewById<TextView>(R.id.tv_title).apply {
			visibility = View.GONE
		}

		findViewById<TextView>(R.id.tv_message).apply {
			text = tip.message
		}

		findViewById<TextView>(R.id.btn_ok).apply {
			setText(R.string.btn_get_permission)
		}
	}
}
