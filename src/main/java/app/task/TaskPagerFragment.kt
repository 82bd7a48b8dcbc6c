/*
 * Hosts two task pages in a ViewPager2 with tabs, and the type argument decides which page
 * fragments appear. initView reads type from the arguments and sets the toolbar title. setupTabs
 * builds the two pages for that type, hands them to UploadPagerAdapter and attaches a
 * TabLayoutMediator with the running and done titles. setupTabs reads the type field, so it sees
 * the argument only if initView has already run; otherwise the default of 1 applies. The binding
 * exists only between onCreateView and onDestroyView, and Back is forwarded to the page on screen.
 */
package app.task

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import app.binding.FragmentTaskPagerBinding
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.dalmerix.cloud.R

import app.files2.BaseFragment
import app.account.StringArrayHolder
import app.data.TitleBarBinding
import app.pager.UploadPagerAdapter
import com.google.android.material.tabs.TabLayoutMediator

class TaskPagerFragment : BaseFragment() {

    /**
     * Null outside the view lifecycle; the !! accesses in setupTabs and initView throw if they run
     * then.
     */
    var binding: FragmentTaskPagerBinding? = null
    /**
     * Kept as a field so handleBack can find the page on screen by its pager index.
     */
    var fragments: ArrayList<BaseFragment> = arrayListOf()

    // Task category: 1 upload, 2 download, 3 other, 6 SD card backup
    var type = 1

    override fun setupTabs() {
        // Every known type builds an unfinished page (finish false) and then a finished page
        // (finish true), matching the running/done tab order below. Types 1 and 2 both use
        // TaskListFragment and differ only in the download flag.
        fragments = when (type) {
            1 -> {
                val uploadUncomplete = TaskListFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("download", false)
                        putBoolean("finish", false)
                    }
                }
                val uploadComplete = TaskListFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("download", false)
                        putBoolean("finish", true)
                    }
                }
                arrayListOf(uploadUncomplete, uploadComplete)
            }

            2 -> {
                val downloadUncomplete = TaskListFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("download", true)
                        putBoolean("finish", false)
                    }
                }
                val downloadComplete = TaskListFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("download", true)
                        putBoolean("finish", true)
                    }
                }
                arrayListOf(downloadUncomplete, downloadComplete)
            }
            3 -> {
                val clearInvalidTask = ClearTasksFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("finish", false)
                    }
                }
                val clearFinishedTask = ClearTasksFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("finish", true)
                    }
                }
                arrayListOf(clearInvalidTask, clearFinishedTask)
            }
            6 -> {
                val failedUploadTask = CancelAllTaskFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("finish", false)
                    }
                }
                val finishedUploadTask = CancelAllTaskFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("finish", true)
                    }
                }
                arrayListOf(failedUploadTask, finishedUploadTask)
            }
            else -> arrayListOf()
        }

        val binding = binding!!
        val tabLayout = binding.tabLayout
        tabLayout.setSelectedTabIndicatorColor(
            ContextCompat.getColor(
                requireAppContext(),
                R.color.blue
            )
        )
        tabLayout.setSelectedTabIndicatorHeight(
            resources.getDimensionPixelSize(
                R.dimen.indicator_height
            )
        )

        val viewPager = binding.viewPager
        // The adapter gets the same list that is stored in fragments. For an unknown type that
        // list is empty, so the mediator, which adds one tab per adapter item, creates no tabs.
        val handler = UploadPagerAdapter(this, fragments)
        viewPager.adapter = handler

        val filteredList =
            arrayOf(
                this.getString(R.string.task_running), this.getString(R.string.task_done)
            )
        // StringArrayHolder supplies the titles from filteredList, where index 0 is running and
        // index 1 is done, matching the page order built above.
        TabLayoutMediator(tabLayout, viewPager, StringArrayHolder(filteredList, 1)).attach()
        // Makes the tab strip measure and draw again after its indicator and tabs have changed.
        tabLayout.requestLayout()
        tabLayout.invalidate()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTaskPagerBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference releases the view hierarchy while the fragment instance stays;
        // handleBack then sees a null binding and returns false.
        binding = null
    }

    override fun initData() {

    }

    /** The shown page gets Back first (a page in select mode leaves it). */
    override fun handleBack(): Boolean =
        fragments.getOrNull(binding?.viewPager?.currentItem ?: -1)?.takeIf { it.view != null }?.handleBack() == true

    override fun initView() {
        // getInt returns 0 when "type" is missing, and 0 matches no branch: the title stays unset
        // and setupTabs builds no pages.
        type = requireArguments().getInt("type")
        val binding = binding!!
        val titleBarBinding = binding.titleBar
        val toolbar = titleBarBinding.toolbar
        setupToolbar(toolbar)
        val content = binding.content
        StatusBarUtils.fitStatusBar(content)
        when (type) {
            1 -> {
                toolbar.setTitle(R.string.task_type_upload)
            }

            2 -> {
                toolbar.setTitle(R.string.task_type_download)
            }
            3 -> {
                toolbar.setTitle(R.string.task_type_other)
            }
            6 -> {
                toolbar.setTitle(R.string.task_type_sd_backup)
            }
        }

    }


}
