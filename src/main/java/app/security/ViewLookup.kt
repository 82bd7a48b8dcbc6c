package app.security

import android.view.View

/**
 * ViewFinder's child lookup typed as View, for the decompiled bindings that compare the result
 * with null or keep it untyped (where the generic ViewFinder.findChildViewById has no type to infer).
 */
object ViewLookup {
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = ViewFinder.find(id, root)
}
