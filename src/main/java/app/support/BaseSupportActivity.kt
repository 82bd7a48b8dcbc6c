package app.support

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.files2.BaseFragment

/**
 * Host of the app's fragment screens: each screen is added over the previous one on a back stack
 * in the content view. Back goes to the top screen first, then pops it; with no screen left,
 * [handleBackPressed] decides.
 */
open class BaseSupportActivity : AppCompatActivity() {

    /** Called by Back when no screen is left on the stack. */
    open fun handleBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back dispatcher (system Back, a page's own x or Cancel) runs this Back too, not only the fragments' pop.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBackPressed()
        })
        // A screen shown again when the one over it closes reads its state again (SFragmentation's
        // onSupportVisible: the network page's hotspot after its name is changed).
        supportFragmentManager.addOnBackStackChangedListener {
            val count = supportFragmentManager.backStackEntryCount
            if (count < shownCount) (supportFragmentManager.findFragmentById(android.R.id.content) as? BaseFragment)?.takeIf { it.view != null }?.refreshData()
            shownCount = count
        }
    }

    private var shownCount = 0

    override fun onBackPressed() {
        val top = supportFragmentManager.findFragmentById(android.R.id.content)
        if (top is BaseFragment && top.onBackPressed()) return
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            handleBackPressed()
        }
    }

    fun navigateBack() = onBackPressed()

    /**
     * Adds [fragment] as the first screen, with no back stack entry; over a screen that is there it
     * opens as [start] does (a folder over its picker, a disk's files over the disk list).
     */
    fun addFragment(fragment: Fragment) {
        if (supportFragmentManager.fragments.isNotEmpty()) return start(fragment)
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }

    /** Opens [fragment] over the current screen; Back returns to it. */
    fun start(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment)
            .addToBackStack(fragment.javaClass.name)
            .commit()
    }

    fun startFragment(fragment: Fragment) = start(fragment)

    fun navigate(fragment: Fragment) = start(fragment)

    fun navigateTo(fragment: Fragment) = start(fragment)

    fun pushFragment(fragment: Fragment) = start(fragment)

    fun showFragment(fragment: Fragment) = start(fragment)

    fun push(fragment: Fragment) = start(fragment)

    fun showItems(fragment: Fragment) = start(fragment)

    /** Puts [fragment] in place of the current screen, the first one too (it has no back stack entry to pop). */
    fun replaceFragment(fragment: Fragment) {
        val manager = supportFragmentManager
        if (manager.backStackEntryCount > 0) return manager.popBackStack().also { start(fragment) }
        manager.beginTransaction().apply { manager.findFragmentById(android.R.id.content)?.let { remove(it) } }
            .add(android.R.id.content, fragment).commit()
    }

    /** Puts [fragment] in place of every screen open (a device just logged in to or bound starts anew). */
    fun startAlone(fragment: Fragment) {
        val manager = supportFragmentManager
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        manager.beginTransaction().apply { manager.fragments.filter { it.id == android.R.id.content }.forEach { remove(it) } }
            .add(android.R.id.content, fragment).commit()
    }

    fun <T : Fragment> findFragment(type: Class<T>): T? =
        supportFragmentManager.fragments.filterIsInstance(type).lastOrNull()

    /**
     * Goes back to the last [type] screen, closing the screens above it (and that screen too when
     * [includeTarget]). Nothing happens when no such screen is open.
     */
    fun popTo(type: Class<*>, includeTarget: Boolean) {
        val manager = supportFragmentManager
        val flags = if (includeTarget) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0
        val index = (0 until manager.backStackEntryCount).lastOrNull { manager.getBackStackEntryAt(it).name == type.name }
        if (index != null) {
            manager.popBackStack(type.name, flags)
            // Every screen over the first one closed and none opened in their place (the caller's next start runs
            // first): the first shows again as when it opened (the connect screen connects and opens the main screen)
            if (includeTarget && index == 0) manager.fragments.firstOrNull()?.takeIf { it.javaClass != type }?.let {
                window.decorView.post {
                    if (manager.backStackEntryCount == 0 && !manager.isStateSaved) {
                        manager.beginTransaction().detach(it).commitNow()
                        manager.beginTransaction().attach(it).commitNow()
                    }
                }
            }
        } else if (!includeTarget && manager.fragments.firstOrNull()?.javaClass == type) {
            // The first screen is added without a back stack entry.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
