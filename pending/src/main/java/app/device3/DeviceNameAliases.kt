package app.device3

// Names the device screens give to the copy-done toast provider (LazyProvider modes 0 to 5).
typealias ClipboardCallback = LazyProvider
typealias CommandAction = LazyProvider
// The device user page as the user list opens it (it reads the "userInfo" argument).
typealias DeviceDialogFragment = UserInfoFragment
