package com.dalmerix.cloud.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.dalmerix.cloud.R
import com.google.android.material.appbar.MaterialToolbar

/**
 * The shared title bar (layout include_title_bar): a toolbar whose title and navigation are its own
 * row's views, so that the screens that title it and set its navigation as a toolbar's (setTitle,
 * setNavigationOnClickListener) show that title in its tv_title and go back from its iv_back.
 */
class TitleBarToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialToolbar(context, attrs) {

    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tv_title)?.text = title
    }

    override fun getTitle(): CharSequence? = findViewById<TextView>(R.id.tv_title)?.text

    override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        super.setNavigationOnClickListener(listener)
        findViewById<View>(R.id.iv_back)?.setOnClickListener(listener)
    }
}
