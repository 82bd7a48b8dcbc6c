package app.device3

import app.files2.BaseFragment
import com.tencent.mmkv.MMKV
import java.util.UUID

/**
 * The app's own id on the devices (MMKV "app_uuid", sent as client_unique_key when a device token
 * is asked for): made once, on the first device login that needs it, then [next] runs.
 */
fun BaseFragment.ensureCertificate(next: () -> Any?) {
    if (MMKV.defaultMMKV().decodeString("app_uuid").isNullOrEmpty()) {
        MMKV.defaultMMKV().encode("app_uuid", UUID.randomUUID().toString())
    }
    next()
}

/** The set-admin screen's name for [ensureCertificate]. */
fun BaseFragment.ensureAppUuid(next: () -> Any?) = ensureCertificate(next)

/** Opens [fragment] after [delayMillis], while this screen is still shown (the wake-up screen after the agent call). */
fun BaseFragment.openFragmentDelayed(fragment: androidx.fragment.app.Fragment, delayMillis: Long) {
    view?.postDelayed({ if (isAdded) openFragment(fragment) }, delayMillis)
}
