/*
 * Configures the adapter for one menu grid. It registers an ItemLayoutSelector for Pair<Int, Int>
 * items, the icon and label pairs that MenuObserver writes into the menu list. It also installs
 * MenuItemLayout with the cell sizes, adds MenuRowBinder, and sends clicks on the menu root id to
 * LambdaDispatcher2 with the sheet. The sizes are captured at construction, so every grid set up
 * by one instance shares them.
 */
package app.dialog.listener

import androidx.recyclerview.widget.RecyclerView
import app.dialog.listener.MenuRowBinder as ActionHandler
import app.login.ItemLayoutSelector
import app.login.LambdaDispatcher2
import com.dalmerix.cloud.R
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import com.drake.brv.BindingAdapter as e_2
import com.drake.brv.BindingAdapter

class PhoneMenuSetup(
    private val itemWidth: Float,
    private val sideMargin: Int,
    private val bottomMargin: Int,
    private val sheet: TelriBexActionSheet
) : Function2<e_2, RecyclerView, Unit> {

    override fun invoke(setup: e_2, recyclerView: RecyclerView) {
        // 1. 布局配置
        if (Modifier.isInterface(Pair::class.java.modifiers)) {
            setup.interfacePool[typeOf<Pair<Int, Int>>()] = ItemLayoutSelector(2, 18)
        } else {
            setup.typePool[typeOf<Pair<Int, Int>>()] = ItemLayoutSelector(2, 19)
        }

        // 2. 创建与绑定
        setup.g = MenuItemLayout(itemWidth, sideMargin, bottomMargin)
        setup.h = ActionHandler(6)

        // 3. 点击事件
        setup.A(
            intArrayOf(R.id.ll_cloud_phone_menu_root),
            LambdaDispatcher2(14, sheet)
        )
    }
}
