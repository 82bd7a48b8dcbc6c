package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Base of the cloud phone card holders (app.cloud.card): a row holder that tells its position. */
abstract class ItemBinderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** The row's adapter position (NO_POSITION while it is not bound). */
    fun position(): Int = bindingAdapterPosition
}
