/*
 * Turns emissions from three flows into socket-screen effects, picked by kind. Kind 0 draws a
 * UiState onto the fragment's binding, and kind 1 treats any command as a cue to reload state. Any
 * other kind acts on a SocketAction. emit runs on the collecting coroutine, and work that may
 * outlast it is launched in the socket view model's scope.
 */
package app.socket.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import app.device.ui.UiState
import app.device3.BindListFragment
import app.repo.ValraVanSocket
import app.socket.action.SocketAction
import app.socket.action.SocketActionFlag
import app.socket.action.SocketActionKind
import com.dalmerix.cloud.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SocketStateCollector(
    private val fragment: SocketFragment,
    private val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // The cast is to a non-null type, so a null or other-typed emission throws out of
                // collect.
                val it = value as UiState
                fragment.binding!!.run {
                    nameText.text = it.name
                    onOffIcon.visibility = if (it.hasNewVersion) View.VISIBLE else View.GONE
                    timeText.text = it.currentVersion
                    // Copies onOff into the device view model's ready flag on every emission,
                    // before any view is restyled.
                    fragment.deviceViewModel.ready = it.onOff
                    // Each branch sets the text, tint and background of every view it touches, so
                    // an emission fully replaces the previous look. For example, on then off
                    // leaves no white tint behind.
                    if (it.onOff) {
                        // 开
                        stateText.run {
                            text = fragment.getString(R.string.lot_socket_on)
                            setTextColor(Color.WHITE)
                            setBackgroundResource(R.drawable.bg_tv_socket_on)
                        }
                        switchButton.run {
                            setBackgroundResource(R.drawable.bg_btn_socket_on)
                            setColorFilter(Color.WHITE)
                        }
                        root.setBackgroundResource(R.drawable.bg_lot_socket_on)
                        functionLayout.setBackgroundResource(R.drawable.bg_lot_socket_function)
                    } else {
                        stateText.run {
                            text = fragment.getString(R.string.lot_socket_off)
                            setTextColor(Color.BLACK)
                            setBackgroundResource(R.drawable.bg_tv_socket_off)
                        }
                        switchButton.run {
                            setBackgroundResource(R.drawable.bg_btn_socket_off)
                            setColorFilter(Color.BLACK)
                        }
                        root.setBackgroundResource(R.drawable.bg_lot_socket_off)
                        functionLayout.setBackgroundResource(R.drawable.bg_white_16)
                    }

                    // Timing and delay are styled apart from on/off. When set, each gets its own
                    // background and tint; otherwise each gets the off-style background with a
                    // black tint.
                    if (it.hasTiming) {
                        timingButton.run {
                            setBackgroundResource(R.drawable.bg_btn_socket_timing)
                            setColorFilter(Color.parseColor("#119922"))
                        }
                    } else {
                        timingButton.run {
                            setBackgroundResource(R.drawable.bg_btn_socket_off)
                            setColorFilter(Color.BLACK)
                        }
                    }

                    if (it.hasDelay) {
                        delayButton.run {
                            setBackgroundResource(R.drawable.bg_btn_socket_delay)
                            setColorFilter(Color.parseColor("#FF8801"))
                        }
                    } else {
                        delayButton.run {
                            setBackgroundResource(R.drawable.bg_btn_socket_off)
                            setColorFilter(Color.BLACK)
                        }
                    }
                }
            }

            1 -> {
                val viewModel = fragment.socketViewModel
                // The emitted command itself is ignored and only triggers a reload. The reload
                // runs in the view model's scope, so it is not cancelled when this collector is
                // cancelled below STARTED.
                viewModel.viewModelScope.launch { viewModel.refreshState() }
            }

            else -> {
                when (value as SocketAction) {
                    // 升级
                    SocketActionKind.UPDATE -> {
                        val viewModel = fragment.socketViewModel
                        val backToBindList = fragment.backToBindList
                        // backToBindList is read when UPDATE arrives and passed into the update
                        // call.
                        viewModel.viewModelScope.launch { viewModel.otaUpdate(backToBindList) }
                    }

                    SocketActionFlag.DONE -> {
                        // A flag value in the shared connection state is turned back to RESET
                        // before leaving, so the state no longer reads as DONE. Other values are
                        // left unchanged.
                        ValraVanSocket.connectionState.also { s ->
                            if (s.value is SocketActionFlag) s.update { SocketActionKind.RESET }
                        }
                        // Leaves the socket screen either for a new bind list, given an empty
                        // arguments Bundle, or by finishing the socket flow.
                        if (fragment.backToBindList) {
                            val target = BindListFragment()
                            target.arguments = Bundle()
                            fragment.hostActivity.startAlone(target)
                        } else {
                            fragment.finishSocket()
                        }
                    }

                    SocketActionKind.CHECK -> {
                        // A check is started only while the device is reported on; otherwise CHECK
                        // is dropped.
                        if (fragment.deviceOn) {
                            val viewModel = fragment.socketViewModel
                            viewModel.viewModelScope.launch { viewModel.otaCheck() }
                        }
                    }

                    // RESET needs no action.
                    SocketActionKind.RESET -> {}
                }
            }
        }
    }
}
