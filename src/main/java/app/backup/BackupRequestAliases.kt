package app.backup

/** The main screen's request bodies under the names its device sync and backup poll use. */
typealias TokenDeviceRequestConfigurator = BackupRequestBuilder
typealias PlugBackupRequest = BackupRequestBuilder
typealias SdBackupRequest = DeviceRequestConfigurator
