package app.device3

/**
 * The add-device guide's actions, by kind (AddDeviceGuideFragment's name for them): the first
 * commit's DeviceMenuAction (0 back to the login, 1 the tip's help link, 2 search the LAN,
 * 3 Wi-Fi setup over Bluetooth).
 */
typealias GuideClick = DeviceMenuAction
