package app.device3

// Names the device screens give to the copy-done toast provider (LazyProvider modes 0 to 5).
typealias ClipboardCallback = LazyProvider
typealias CommandAction = LazyProvider
// The device user page as the user list opens it (it reads the "userInfo" argument).
typealias DeviceDialogFragment = UserInfoFragment
// The user list (UserManagerFragment) under the name its share/list jobs give it, and the invite job.
typealias DeviceShareFragment = UserManagerFragment
typealias InviteRequestTask = DeviceShareCoroutine
// The network screen's loads (1 WAN/LAN, 2 WLAN) under the name the screen gives them.
typealias NetworkInfoTask = DeviceInfoLoader
// The device request family (kinds = DeviceApiCoroutine's methods in order) and the settings screen's jobs.
typealias DeviceRequestCoroutine = DeviceApiCoroutine
typealias DeviceSettingTask = DeviceActionCoroutine
// The device/PC-NAS info screens' handler (2 unbind confirm, 3 EFS, 4 PC-NAS, 5 X3 request builders).
typealias DeviceInfoActions = PageActionHandler
// The function-list query builder of a cloud-mode connect (deviceType + version from the device info).
typealias AppUnitHandler = CloudRequestLambda
// The device info screen's jobs (0 encrypted-space check, 1 info rows) as the screen and its click handler name them.
typealias ActionHandler = DeviceInfoScreenJob
// The request builder as DeviceActionHandler casts to it (with a star type argument).
@Suppress("unused")
typealias TypedRequestBuilder<T> = app.fade.RequestBuilder
// The merged small-lambda class (0/3 client timeouts, 1 no-op row click, 2 "key=value" line split,
// else the record row's nested list) under the name its request, screen and list callers use.
typealias MultiActionLambda = AlbumFilterFragment
// The local account form's save requests (LocalAccountSave) under the names it gives them.
typealias NetRequestTask = RequestCoroutine
typealias UserRequestAction = UserRequestAction2
// The device list screen under the name its list and request handlers give it.
typealias DeviceBindFragment = BindListFragment
// The device list's setup and row clicks (0 setup, 1 wake-up, else connect) as the list screen names them.
typealias BindListAdapterSetup = DeviceListAction
