/*
 * Tells the list differ that two cards are the same item when their appId values match, and that a
 * card is unchanged when the whole cards are equal. instance is a shared callback.
 */
package app.cloud.card

import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard

import androidx.recyclerview.widget.DiffUtil

class TelriBexCardDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(o: Any, o1: Any): Boolean {
        return (o as TelriBexCard) == (o1 as TelriBexCard)
    }

    override fun areItemsTheSame(o: Any, o1: Any): Boolean {
        return (o as TelriBexCard).appId == (o1 as TelriBexCard).appId
    }

    companion object {
        val instance = TelriBexCardDiffCallback()
    }
}
