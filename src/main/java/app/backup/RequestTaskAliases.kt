package app.backup

import app.player.UrlRequestTask

/** The same POST coroutine under the names this package's callers use (transfer init, deinit, firmware update). */
typealias SuspendRequest = UrlRequestTask
typealias DeinitRequestTask = UrlRequestTask
typealias FirmwareRequestTask = UrlRequestTask
