package app.mime

import com.google.gson.JsonObject

/**
 * The connected device's function list: the "func" object of its support answer, stored by
 * DeviceInitCoroutine when the device connects and emptied by FileViewModel.reset(). A function is
 * available when its key is present.
 */
object FeatureFlags {
    @JvmStatic
    var functionCache = JsonObject()

    /** The system space's own name labels the user's paths instead of the user-space label. */
    @JvmStatic
    fun showSpaceName() = functionCache.has("spaceName")

    /** The partitions of external spaces are matched as spaces of their own. */
    @JvmStatic
    fun includePartitions() = functionCache.has("partition")

    /** The name the external-space list (SpaceListSetup) asks the same switch under. */
    @JvmStatic
    fun isPartitionEnabled() = includePartitions()

    /** And the space list's disk taps (SpaceClickHandler) read it as a property. */
    val isPartitionMode get() = includePartitions()

    /** The album has a search tab (AlbumRootFragment's fifth tab). */
    @JvmStatic
    fun isSearchEnabled() = functionCache.has("albumSearch")

    /** The album's AI settings row shows even where the album entry lacks faceRecognition. */
    @JvmStatic
    fun isFeatureUnlocked() = functionCache.has("aiAlbum")

    /**
     * The device keeps its disks in a storage pool: connecting reads the pool instead of the disk
     * status, and spaces are opened by their partitions.
     */
    @JvmStatic
    fun isEnabled() = functionCache.has("storagePool")

    /** The Me tab lists storage management only where the disks form a storage pool. */
    @JvmStatic
    fun isStorageManageEnabled() = isEnabled()

    /**
     * The encrypted space takes the newer key: its password is 6 to 18 characters of any kind
     * instead of 6 digits (EfsPwdFragment, EfsLoginFragment, ModifyEfsPwdFragment and their handlers).
     */
    @JvmStatic
    fun isEFS4Key() = functionCache.has("efs4Key")

    @JvmStatic
    fun isNewPwdRule() = isEFS4Key()

    @JvmStatic
    fun isNewPasswordRule() = isEFS4Key()
}
