package app.device3

import androidx.appcompat.widget.Toolbar
import app.files2.BaseFragment

/** The device screens' name for [BaseFragment.setupToolbar]: the toolbar's navigation icon goes back. */
fun BaseFragment.setToolbar(toolbar: Toolbar) = setupToolbar(toolbar)
