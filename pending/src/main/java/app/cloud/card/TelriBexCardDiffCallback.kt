package app.cloud.card

import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard

import d1.c_2

/**
 * Two comparisons: full equality of the cards, and equality of appId alone.
 */
class TelriBexCardDiffCallback : c_2() {
    override fun b(o: Any, o1: Any): Boolean {
        return (o as TelriBexCard) == (o1 as TelriBexCard)
    }

    override fun d(o: Any, o1: Any): Boolean {
        return (o as TelriBexCard).appId == (o1 as TelriBexCard).appId
    }

    companion object {
        /**
         * Holds no state, so one shared instance can serve every use.
         */
        val instance = TelriBexCardDiffCallback()
    }
}
