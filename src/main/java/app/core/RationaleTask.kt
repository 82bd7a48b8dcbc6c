package app.core

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dalmerix.cloud.R
import com.permissionx.guolindev.dialog.RationaleDialog

/**
 * PermissionX's reason dialog of the permission screens (RationaleDialogFragment.createTask): shows
 * the [rationale] text; "confirm" asks again for [permissions] (set by the caller from the denied
 * list), "cancel" gives up.
 */
class RationaleTask(context: Context, private val rationale: Int) : RationaleDialog(context) {

    var permissions: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission_rationale)
        if (rationale != -1) findViewById<TextView>(R.id.tv_rationale).setText(rationale)
    }

    override fun getPositiveButton(): View = findViewById(R.id.btn_rationale_allow)

    override fun getNegativeButton(): View = findViewById(R.id.btn_rationale_cancel)

    override fun getPermissionsToRequest(): List<String> = permissions
}
