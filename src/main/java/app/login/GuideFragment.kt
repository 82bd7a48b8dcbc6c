/*
 * Inflates the guide layout, looks up its add and login views by id, wraps them in a binding and
 * wires each to a GuideButtonHandler with action 0 or 1. onCreateView must run before initView,
 * since initView reads the lateinit binding.
 */
package app.login

import android.os.Bundle
import app.binding.FragmentGuideBinding as n_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.files2.BaseFragment
import app.mime.setOnClick
import app.security.ViewFinder
import com.dalmerix.cloud.R
import app.mime.setOnClickAction

class GuideFragment : BaseFragment() {
    lateinit var binding: n_2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.fragment_guide, container, false)
        // id of the view that is reported when a required child is missing
        var missingId = R.id.btn_add
        val addButton = ViewFinder.findChildViewById(R.id.btn_add, inflate) as AppCompatButton?
        if (addButton != null) {
            // Updated before the second lookup so that, if the login view is absent, the exception
            // names it rather than the add button.
            missingId = R.id.btn_login
            val loginView = ViewFinder.findChildViewById(R.id.btn_login, inflate) as TextView?
            if (loginView != null) {
                // The layout's root must be a RelativeLayout; any other root makes this cast throw
                // ClassCastException.
                val layout = inflate as RelativeLayout
                binding = n_2(layout, addButton, loginView)
                return layout
            }
        }
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    override fun initData() {
    }

    override fun initView() {
        binding.btnAdd.setOnClickAction(GuideButtonHandler(this, 0))
        binding.btnLogin.setOnClickAction(GuideButtonHandler(this, 1))
    }
}
