package nav

import app.files2.BaseFragment

/**
 * Base of the socket screens, which build their views in onCreateView/onViewCreated themselves
 * and so need no separate view or data step.
 */
abstract class BaseNavFragment : BaseFragment() {
    override fun initView() {}

    override fun initData() {}

    /** Back to the previous screen (the navigation graph's up). */
    fun navigateUp() = navigateBack()

    /** What the system back key does on this screen. */
    fun onBackKeyPressed() = hostActivity.onBackPressed()
}
