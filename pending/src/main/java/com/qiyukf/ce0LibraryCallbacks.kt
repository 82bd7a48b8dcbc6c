package com.qiyukf

import com.qiyukf.nimlib.sdk.auth.LoginInfo

/**
 * Library repeat, kept out of the build: R8 merged a login step of the customer-service SDK
 * (ew.c with the SDK's LoginInfo) into ce0 as its a = 0. No app code constructs ce0 with a = 0;
 * moved here unchanged.
 */
class ce0LibraryCallbacks(val a: Int, val c: Any, val d: Any, val b: Boolean) : Runnable {

    override fun run() {
        when (a) {
            0 -> ew.c(c as ew, d as LoginInfo, b)
        }
    }
}
