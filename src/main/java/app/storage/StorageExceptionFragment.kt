/*
 * Shows the storage exception screen: a title bar with refresh and more actions, an action button,
 * and a list of three fixed recovery options. onCreateView must run first, since it builds the
 * ListPageBinding that initView dereferences with !!, and onDestroyView cancels the timer and
 * drops the binding. initData fetches the storage list in the background and keeps it in
 * storageList, which the switch dialog filters. The dialog field is read and dismissed by
 * DialogCountdownTimer in mode 0.
 */
package app.storage

import app.ui.StatusBarUtils

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.account.CloudApiCall
import app.data.TitleBarBinding
import app.binding.ListPageBinding
import app.files2.BaseFragment
import app.login.LambdaDispatcher2
import app.mime.ViewUtils
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.security.ViewFinder
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.StorageExceptionModel
import com.dalmerix.cloud.bean.StorageListResult
import com.dalmerix.cloud.bean.StorageModel
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.coroutines.ContextDispatchers as Dispatchers
import kotlinx.coroutines.async
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import app.filebrowser.setItems
import com.drake.net.internal.NetDeferred

class StorageExceptionFragment : BaseFragment() {

  /**
   * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
   */
  var binding: ListPageBinding? = null
  var dialog: CustomDialog? = null
  /**
   * Cancelled in onDestroyView, so its tick and finish callbacks stop once the view is gone.
   */
  var timer: CountDownTimer? = null
  /**
   * Empty until initData's request completes; StorageDialogBinder reads it to build the switch
   * list.
   */
  var storageList: List<StorageModel> = emptyList()

  override fun initData() {
    bindOnDestroyFragment {
      val request = async(Dispatchers.IO + Dispatchers.IO, block = CloudApiCall(StorageActionListener(this@StorageExceptionFragment, 4), null, 26))
      // The awaited value is cast to StorageListResult, so any other type throws here and
      // storageList keeps its previous value.
      val result = NetDeferred(request).await() as StorageListResult
      this@StorageExceptionFragment.storageList = result.storage_list
    }
  }

  override fun initView() {
    // Throws if called without a live binding, that is, before onCreateView or after
    // onDestroyView.
    val view = this.binding!!
    StatusBarUtils.fitStatusBar(view.contentLayout)
    view.emptyState.ivBack.visibility = View.GONE
    view.emptyState.title.setText(R.string.storage_exception)
    view.emptyState.rightAction.visibility = View.VISIBLE
    view.emptyState.ivTask.setImageResource(R.drawable.ic_menu_refresh)
    ViewUtils.setOnClickAction(view.emptyState.ivTask, StorageActionListener(this, 0))
    view.emptyState.ivRight.visibility = View.VISIBLE
    view.emptyState.ivRight.setImageResource(R.drawable.ic_title_more)
    ViewUtils.setOnClickAction(view.emptyState.ivRight, StorageActionListener(this, 1))
    ViewUtils.setOnClickAction(view.actionButton, StorageActionListener(this, 2))
    view.listView.linear()
    val context = view.listView.context
    val spaceDecoration = SpaceItemDecoration(context)
    spaceDecoration.setSpacing(12)
    view.listView.addItemDecoration(spaceDecoration)
    // The three options go in a fixed order, recover, switch and delete, so their positions are 0,
    // 1 and 2.
    view.listView.setup(LambdaDispatcher2(4, this))
      .setItems(arrayOf(
      StorageExceptionModel(R.drawable.ic_storage_recover, this.getString(R.string.storage_exception_recover), this.getString(R.string
        .storage_exception_recover_sub)),
      StorageExceptionModel(R.drawable.ic_storage_switch, this.getString(R.string.storage_exception_switch), this.getString(R.string
        .storage_exception_switch_sub)),
      StorageExceptionModel(R.drawable.ic_storage_delete, this.getString(R.string.storage_exception_delete), this.getString(R.string
        .storage_exception_delete_sub))
    ).toList())
    // Recover, at position 0, starts checked.
    view.listView.bindingAdapter.setChecked(0, true)

  }

  /**
   * Each required view is looked up in turn, and the first one missing throws a
   * NullPointerException naming its resource ID, so a bad layout fails here rather than later.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val rootView = inflater.inflate(R.layout.fragment_storage_exception, container, false)
    val actionButton = (ViewFinder.find(
      R.id.btn_ok,
      rootView
    ) as AppCompatButton?)
    if (actionButton != null) {
      // The root is cast to ConstraintLayout, which throws if the layout's root is another type;
      // it is passed both as the root and as the content layout.
      val layout = rootView as ConstraintLayout
      val titleBarRoot = (ViewFinder.find(R.id.include_titlebar, rootView) as View?)
      if (titleBarRoot != null) {
        val titleBinding = TitleBarBinding.bind(titleBarRoot)
        val rv = (ViewFinder.find(R.id.rv, rootView) as androidx.recyclerview.widget.RecyclerView?)
        if (rv != null) {
          val binding = ListPageBinding(
            layout,
            actionButton,
            layout,
            titleBinding,
            rv
          )
          this.binding = binding
          return layout
        } else {
          throw NullPointerException(
            "Missing required view with ID: "
              + rootView.resources.getResourceName(R.id.rv)
          )
        }
      } else {
        throw NullPointerException(
          "Missing required view with ID: "
            + rootView.resources.getResourceName(R.id.include_titlebar)
        )
      }
    } else {
      throw NullPointerException(
        "Missing required view with ID: "
          + rootView.resources.getResourceName(R.id.btn_ok)
      )
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    this.timer?.cancel()
    this.binding = null
  }

}
