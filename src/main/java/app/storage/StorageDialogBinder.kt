/*
 * Fills a DialogX custom dialog for the storage exception screen, with the layout picked from the
 * mode when the binder is built. Mode 0 turns the view into a typed delete confirmation, whose
 * highlighted spans, input watcher, buttons and coroutine all receive the fragment. Other modes
 * show a single-choice list of the fragment's non-system storages, set up by StorageListSetup.
 */
package app.storage

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.account.ActionLambda
import app.account.InputMatchWatcher
import app.device3.BranchedSuspendLambda as SwitchingCoroutine
import app.login.DismissDialogListener
import app.login.RequestAction
import app.mime.ViewUtils
import app.security.SpanUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import kotlinx.coroutines.launch
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.drake.brv.utils.linear

/**
 * The layout is fixed here, before onBind runs: mode 1 inflates dialog_storage_switch and every
 * other mode inflates dialog_init_confirm.
 */
class StorageDialogBinder(val fragment: StorageExceptionFragment, val mode: Int) : OnBindView<CustomDialog>(when(mode) {
    1 -> R.layout.dialog_storage_switch
    else -> R.layout.dialog_init_confirm
  }) {

  override fun onBind(dialog: CustomDialog, view: View) {
    when (this.mode) {
      0 -> {
        view.findViewById<TextView>(R.id.tv_title).setText(R.string.storage_delete_title_confirm)
        // The message is highlighted twice, with the inner call's result fed to the outer one, so
        // the data phrase and the disk phrase each carry their own click listener.
        view.findViewById<TextView>(R.id.tv_message).text = SpanUtils.highlight(
          SpanUtils.highlight(this.fragment.getString(R.string.storage_delete_tips_confirm), this.fragment.getString(R.string
            .storage_delete_tips_confirm_highlight_data), StorageActionListener(this.fragment, 6)), this.fragment.getString(R.string
          .storage_delete_tips_confirm_highlight_disk), StorageActionListener(this.fragment, 7))
        view.findViewById<TextView>(R.id.tv_input_tip).text = SpanUtils.highlight(this.fragment.getString(R.string
          .storage_delete_tips_confirm_input_tip), this.fragment.getString(R.string.storage_delete_input_confirm), StorageActionListener
        (this.fragment, 8))
        val btnOk = view.findViewById<Button>(R.id.btn_ok)
        val editText = view.findViewById<ClearableEditText>(R.id.et)
        // The hint is the same confirm phrase that the input tip above highlights.
        editText.setHint(R.string.storage_delete_input_confirm)
        editText.addTextChangedListener(InputMatchWatcher(btnOk, editText, this.fragment, 2))
        ViewUtils.setOnClickAction(view.findViewById(R.id.btn_cancel), DismissDialogListener(dialog, 7))
        ViewUtils.setOnClickAction(btnOk, RequestAction(dialog, 12, this.fragment))
        // Runs on the fragment's lifecycle scope rather than the dialog's, so its lifetime follows
        // the fragment.
        this.fragment.lifecycleScope.launch(block = SwitchingCoroutine(editText, this.fragment, null, 16))
      }

      else -> {
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
        val emptyState = view.findViewById<LinearLayout>(R.id.ll_empty)
        val btnOk = view.findViewById<Button>(R.id.btn_ok)
        recyclerView.linear()
        val context = recyclerView.context
        val spaceDecoration = SpaceItemDecoration(context)
        spaceDecoration.orientation = 2
        spaceDecoration.setSpacing(8)
        recyclerView.addItemDecoration(spaceDecoration)
        recyclerView.setup(StorageListSetup(btnOk, 0))
        // storageList starts empty and is replaced only when initData's request returns, so
        // opening this dialog before then shows the empty state.
        val availableStorage = this.fragment.storageList.filter { it.is_system_disk == 0 }
        if (availableStorage.isEmpty()) {
          emptyState.visibility = View.VISIBLE
          recyclerView.visibility = View.GONE
        } else {
          // The button is enabled only when a storage exists; in the empty case it keeps the state
          // the layout gives it.
          btnOk.isEnabled = true
          recyclerView.models = availableStorage
          // Checks the first row so a choice exists from the start.
          recyclerView.bindingAdapter.setChecked(0, true)
        }
        ViewUtils.setOnClickAction(view.findViewById(R.id.btn_cancel), DismissDialogListener(dialog, 8))
        ViewUtils.setOnClickAction(btnOk, ActionLambda(dialog, recyclerView, this.fragment, 4))
      }
    }
  }

}
