// ActionDispatcher's kind 14, moved out of app/login/ActionDispatcher.kt unchanged: nothing constructs
// ActionDispatcher(..., 14, ...); it is a load-failure handler that calls an onLoadFailed(retry) member
// no BaseFragment in the tree has (another version's), so it stays out of the build (stay_out.txt).
package app.login

private fun actionDispatcherKind14(context: Any?, payload: Any?, p1: Any?, p2: Any?): Any? {
    when (14) {
            14 -> {
                val self = context as app.files2.BaseFragment
                val doNext = payload as Function0<*>
                val e = p1 as com.drake.net.scope.AndroidScope
                val t = p2 as Throwable
                self.onLoadFailed(doNext)
                return Unit
            }
    }
    return Unit
}
