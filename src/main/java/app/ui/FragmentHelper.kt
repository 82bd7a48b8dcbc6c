package app.ui

import androidx.fragment.app.Fragment

/** The backup screens ask which screen hosts them (MainFragment when shown as its child page). */
object FragmentHelper {
    @JvmStatic
    fun hostFragment(fragment: Fragment): Fragment? = fragment.parentFragment

    @JvmStatic
    fun findHost(fragment: Fragment): Fragment? = hostFragment(fragment)
}
