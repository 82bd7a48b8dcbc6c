package app.dialog.listener

import android.widget.ImageView
import android.widget.TextView
import com.dalmerix.cloud.R
import com.drake.brv.BindingAdapter.BindingViewHolder

/**
 * Binds one row of the cloud-phone action sheet's menus (item_cloud_phone_menu): the model is the
 * row's (icon, label) resource pair. [kind] 6 is the one kind the menu setup makes.
 */
class MenuRowBinder(private val kind: Int) : (BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingViewHolder) {
        val (icon, label) = holder.getModel<Pair<Int, Int>>()
        holder.itemView.findViewById<ImageView>(R.id.iv_cloud_phone_menu_item).setImageResource(icon)
        holder.itemView.findViewById<TextView>(R.id.tv_cloud_phone_menu_item).setText(label)
    }
}
