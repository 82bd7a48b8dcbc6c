/*
 * Configures a two-level tag list. Code 0 sets up the outer adapter for LetterTagsModel rows. Code
 * 1 runs for each outer row, giving its nested RecyclerView a flexbox layout and an adapter set up
 * with code 2. Code 2 sets up that nested adapter for TagModel items with click and selection
 * handlers. Each level passes the next level's setup on as a new TagListSetup with the next code.
 */
package app.filebrowser

import app.filebrowser.ActionHandler as FileSortAction
import app.filebrowser.LayoutIdResolver as ErrorTextCallback
import kotlin.reflect.typeOf
import android.view.View
import app.account.SelectionAction as FileSelectionAction
import app.account.SelectionClickHandler
import com.google.android.flexbox.FlexboxLayoutManager
import com.dalmerix.cloud.R
import app.binding.TagListBaseBinding as ItemTagRvBinding
import java.lang.reflect.Modifier
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.setup

class TagListSetup(private val fragment: FileTagFragment, private val code: Int) : Function2<Any?, Any?, Unit> {
    
    override fun invoke(p1: Any?, p2: Any?) {
        when (code) {
            0 -> {
                val scope = p1 as BindingAdapter
                
                // 接口类型与普通类型分别注册
                if (Modifier.isInterface(com.dalmerix.cloud.bean.LetterTagsModel::class.java.modifiers)) {
                    scope.o[typeOf<com.dalmerix.cloud.bean.LetterTagsModel>()] = ErrorTextCallback(2, 0)
                } else {
                    scope.n[typeOf<com.dalmerix.cloud.bean.LetterTagsModel>()] = ErrorTextCallback(2, 1)
                }
                // Setup for each outer row is deferred to code 1 of this class.
                scope.g = TagListSetup(fragment, 1)
                scope.h = FileSortAction(fragment, 4)
            }
            1 -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                val binding = itemBinding(holder)
                binding.rv.layoutManager = FlexboxLayoutManager(fragment.activity)
                // Both calls go through itemBinding, so this second call returns the object the
                // first one cached.
                val gridBinding = itemBinding(holder)
                gridBinding.rv.setup(TagListSetup(fragment, 2))
            }
            else -> {
                // Any code other than 0 and 1 lands here, where p1 is the nested adapter handed
                // over by the setup call in code 1.
                val scope = p1 as BindingAdapter
                
                if (Modifier.isInterface(com.dalmerix.cloud.bean.TagModel::class.java.modifiers)) {
                    scope.o[typeOf<com.dalmerix.cloud.bean.TagModel>()] = ErrorTextCallback(2, 2)
                } else {
                    scope.n[typeOf<com.dalmerix.cloud.bean.TagModel>()] = ErrorTextCallback(2, 3)
                }
                // Clicks on R.id.item in each tag item go to SelectionClickHandler with code 23.
                scope.onClick(*intArrayOf(R.id.item), block = SelectionClickHandler(scope, 23))
                scope.k = FileSelectionAction(scope, 6, fragment)
            }
        }
    }

    // 取出条目的绑定对象，首次通过反射创建并缓存到 holder 上
    private fun itemBinding(holder: BindingAdapter.BindingViewHolder): ItemTagRvBinding {
        val cached = holder.x
        return if (cached == null) {
            // Calls the binding class's static bind(View) through reflection, so a missing or
            // changed method fails at runtime rather than at compile time.
            val binding = ItemTagRvBinding::class.java.getMethod("bind", View::class.java).invoke(null, holder.a) as ItemTagRvBinding
            holder.x = binding
            binding
        } else {
            cached as ItemTagRvBinding
        }
    }
}
