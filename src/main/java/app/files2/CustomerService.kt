package app.files2

import com.dalmerix.cloud.R
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

/** Opens the customer service chat, with this app as the consultation's source. */
fun BaseFragment.openCustomerService() {
    val consultSource = ConsultSource(getString(R.string.app_name), getString(R.string.me_bug_report), "custom information string")
    Unicorn.openServiceActivity(requireContext(), getString(R.string.me_online_service), consultSource)
}
