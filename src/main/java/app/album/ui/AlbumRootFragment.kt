package app.album.ui

import ui.Helpers


import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AlbumRootBinding
import app.login.CallbackDispatcher
import app.mime.FeatureFlags
import androidx.fragment.app.Fragment as NavController
import app.security.ViewFinder as ViewLookup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import android.view.MenuItem
import com.dalmerix.cloud.R
import app.files2.BaseFragment
import java.util.Arrays
import app.serializer.CategoryRefreshEvent
import org.greenrobot.eventbus.EventBus

/**
 * AlbumRootFragment hosts the album tabs behind a bottom navigation view.
 * The search tab is only present when [FeatureFlags.isSearchEnabled] is true.
 */
class AlbumRootFragment : BaseFragment(), NavigationBarView.OnItemSelectedListener {

    // View binding for the fragment layout
    var binding: AlbumRootBinding? = null
    var selectedTab = 0
    // Array of tab navigation controllers
    val tabs = arrayOfNulls<NavController>(if (FeatureFlags.isSearchEnabled()) 5 else 4)

    /**
     * Does nothing.
     */
    override fun initData() {
    }

    /**
     * Initialize view components - handles bottom navigation setup
     */
    override fun initView() {
        // Show search tab if feature flag is enabled
        if (FeatureFlags.isSearchEnabled()) {
            // Both this and the size of tabs read the flag, and they must agree, or menu items and
            // tab slots get out of step.
            binding!!.bottomNavigation.menu.findItem(R.id.navigation_search).isVisible = true
        }
        // Disable icon tint to preserve original colors
        binding!!.bottomNavigation.itemIconTintList = null
        
        // Setup navigation item selection handler
        binding!!.bottomNavigation.setOnItemSelectedListener(CallbackDispatcher(24, this))
    }

    /**
     * Inflate the fragment layout and create the view binding
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.fragment_album_root, container, false)
        // Verify required views exist before creating binding
        var missingId = R.id.bottom_navigation
        // missingId follows the lookup in progress, so the exception names the first view that was
        // not found.
        val bottomNavigation = ViewLookup.findChild(R.id.bottom_navigation, rootView) as BottomNavigationView?
        if (bottomNavigation != null) {
            missingId = R.id.fl_tab_container
            // Only the container's presence is checked; it is not kept in the binding.
            if (ViewLookup.findChild(R.id.fl_tab_container, rootView) as FrameLayout? != null) {
                // The layout root must be a ConstraintLayout, or this throws ClassCastException.
                val layout = rootView as ConstraintLayout
                binding = AlbumRootBinding(layout, bottomNavigation)
                return layout
            }
        }
        // Throw exception if required view is missing
        throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(missingId)}")
    }

    /**
     * Clear binding reference to prevent memory leaks
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Later binding!! uses throw once the view is destroyed, so views are never touched after
        // this.
        binding = null
    }

    /**
     * Set up navigation when view is created
     * Handles initial fragment setup and navigation
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Check if fragment is already created
        val fileFragment = findFragment(AlbumFileFragment::class.java)
        // A null result means no child fragments were restored, so new ones are created; otherwise
        // the restored instances are reused instead of adding duplicates.
        if (fileFragment == null) {
            // Initialize fragments with custom arguments
            tabs[0] = AlbumFileFragment().apply {
                arguments = Helpers.bundleWithInt(-1, "albumId")
            }

            // Initialize other tab fragments
            tabs[1] = AlbumFragment().apply {
                arguments = Bundle()
            }

            // With search on, the search tab takes index 2 and category and settings shift to 3
            // and 4. The restore branch below must fill the same order.
            if (FeatureFlags.isSearchEnabled()) {
                // Add five tab fragments when search feature is enabled
                tabs[2] = AlbumSearchFragment().apply {
                    arguments = Bundle()
                }
                tabs[3] = CategoryTabFragment().apply {
                    arguments = Bundle()
                }
                tabs[4] = SettingsTabFragment().apply {
                    arguments = Bundle()
                }
            } else {
                // Add four tab fragments when search feature is disabled
                tabs[2] = CategoryTabFragment().apply {
                    arguments = Bundle()
                }
                tabs[3] = SettingsTabFragment().apply {
                    arguments = Bundle()
                }
            }

            // Load the tab fragments into the child fragment manager
            loadTabs()
            // Skips the restore branch, which is only for previously added fragments.
            return
        }

        // Handle existing fragments
        tabs[0] = fileFragment
        // Any tab that was not found stays null in tabs.
        tabs[1] = findFragment(AlbumFragment::class.java)

        if (FeatureFlags.isSearchEnabled()) {
            // Get existing fragments for five-tab configuration
            tabs[2] = findFragment(AlbumSearchFragment::class.java)
            tabs[3] = findFragment(CategoryTabFragment::class.java)
            tabs[4] = findFragment(SettingsTabFragment::class.java)
            // Returning here keeps the four-tab assignments from overwriting indices 2 and 3.
            return
        }
        // Get existing fragments for four-tab configuration
        tabs[2] = findFragment(CategoryTabFragment::class.java)
        tabs[3] = findFragment(SettingsTabFragment::class.java)
    }

    /** Adds the tab screens to the tab container; only the selected one is shown. */
    fun loadTabs() {
        val transaction = childFragmentManager.beginTransaction()
        tabs.forEachIndexed { index, tab ->
            if (tab != null) {
                transaction.add(R.id.fl_tab_container, tab, tab.javaClass.name)
                if (index != selectedTab) transaction.hide(tab)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /** Shows the tab at [index] and hides the one shown before (bottom navigation); the categories tab loads then. */
    fun showTab(index: Int) {
        val shown = tabs.getOrNull(index) ?: return
        val transaction = childFragmentManager.beginTransaction().show(shown)
        tabs.getOrNull(selectedTab)?.takeIf { selectedTab != index }?.let { transaction.hide(it) }
        transaction.commitAllowingStateLoss()
        selectedTab = index
        if (shown is CategoryTabFragment) EventBus.getDefault().post(CategoryRefreshEvent())
    }

    /** Back reaches the shown tab first: the gallery's select mode ends, the search results go back to the input. */
    override fun onBackPressed(): Boolean = (tabs.getOrNull(selectedTab) as? BaseFragment)?.onBackPressed() == true || super.onBackPressed()

    /** A bottom navigation item shows its tab: gallery, albums, [search,] category, settings. */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val search = if (FeatureFlags.isSearchEnabled()) 1 else 0
        val index = when (item.itemId) {
            R.id.navigation_gallery -> 0
            R.id.navigation_album -> 1
            R.id.navigation_search -> 2
            R.id.navigation_category -> 2 + search
            else -> 3 + search
        }
        showTab(index)
        return true
    }
}
