// The ValueHolder handler of app/filebrowser/SpaceFragment.kt, moved out unchanged: nothing posts a
// ValueHolder event, and the request it submits (app.request.RequestFactory kind 7 through a
// TaskDispatcher) stands in no file. It stays out of the build.
package app.filebrowser

import app.request.RequestFactory
import app.serializer.ValueHolder
import org.greenrobot.eventbus.Subscribe as Subscriber
import org.greenrobot.eventbus.ThreadMode

class SpaceFragmentUncalled {
    @Subscriber(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: ValueHolder) {
        // Only value 0 submits the request; every other value is dropped.
        if (e.value == 0) {
            TaskDispatcher.submit(RequestFactory.create(0, 7))
        }
    }
}
