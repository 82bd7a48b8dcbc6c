package app.telribex

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job

/**
 * State of one cloud-phone screen-copy session (ScreenCopyBaseActivity's sessionLazy; the stats
 * dialog reads it from the activity): the heartbeat's round trip in ms (MediaTask posts `elapsed`;
 * the activity's floating button reads it as connectState, the dialog as delay), bandwidth in KB/s,
 * frame rate, and the running session job.
 */
class PlaybackViewModel : ViewModel() {

    var job: Job? = null

    var playJob by ::job

    val elapsed = MutableLiveData<Long>()

    val delay get() = elapsed

    val connectState get() = elapsed

    val bandwidth = MutableLiveData<Int?>()

    val fps = MutableLiveData<Int?>()
}
