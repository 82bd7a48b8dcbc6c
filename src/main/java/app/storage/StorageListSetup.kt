/*
 * Configures a BRV binding adapter for a single-choice list of StorageModel rows and is passed to
 * setup as its block. Both modes enable diffing, register the StorageModel item layout, bind
 * clicks on R.id.item and attach an ItemCheckHandler holding the confirm button. They differ only
 * in the numbers given to the layout resolver, the click handler and the check handler.
 */
package app.storage

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.account.SelectionClickHandler
import app.login.ItemLayoutResolver
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.StorageModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import com.drake.brv.BindingAdapter as RecyclerSetupScope

class StorageListSetup(val btnOk: Button, val mode: Int) : Function2<RecyclerSetupScope, RecyclerView, Unit> {

  override fun invoke(setup: RecyclerSetupScope, view: RecyclerView) {
    when (this.mode) {
      0 -> {
        setup.setDiffEnabled(true)
        val layoutResolver = ItemLayoutResolver(15)
        // interface types and class types are registered in separate maps
        if (Modifier.isInterface(StorageModel::class.java.modifiers)) {
          setup.interfaceTypeMap.put(typeOf<StorageModel>(), layoutResolver)
        } else {
          setup.classTypeMap.put(typeOf<StorageModel>(), layoutResolver)
        }
        setup.bindClick(intArrayOf(R.id.item), SelectionClickHandler(setup, 2))
        // One storage is chosen: ticking a row unticks the one ticked before
        setup.singleMode = true
        // ItemCheckHandler receives btnOk, the same button StorageDialogBinder enables when rows
        // exist.
        setup.checkHandler = ItemCheckHandler(setup, btnOk, 0)
      }

      else -> {
        // This is the same setup as mode 0 except for the numbers: layout resolver 17, click
        // handler 3 and check handler 1.
        setup.setDiffEnabled(true)
        val layoutResolver = ItemLayoutResolver(17)
        if (Modifier.isInterface(StorageModel::class.java.modifiers)) {
          setup.interfaceTypeMap.put(typeOf<StorageModel>(), layoutResolver)
        } else {
          setup.classTypeMap.put(typeOf<StorageModel>(), layoutResolver)
        }
        setup.bindClick(intArrayOf(R.id.item), SelectionClickHandler(setup, 3))
        setup.singleMode = true
        setup.checkHandler = ItemCheckHandler(setup, btnOk, 1)

      }
    }
  }
}
