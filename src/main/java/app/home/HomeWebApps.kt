package app.home

import app.files2.BaseFragment
import app.global.AppGlobals

// The device's own web apps that the home and all-functions tiles open in WebActivity: pages of the
// device's web UI (the same /fxos/# front end as its web login), for the connected device.

private fun BaseFragment.webAppUrl(page: String): String =
    "${AppGlobals.baseUrl}/fxos/#/$page?deviceId=${mainViewModel.device?.deviceId}&deviceType=${mainViewModel.device?.deviceType}"

val BaseFragment.baiduDiskUrl: String get() = webAppUrl("baidu-disk")
val BaseFragment.deduplicateUrl: String get() = webAppUrl("deduplicate")
val BaseFragment.albumUrl: String get() = webAppUrl("share-album")
val BaseFragment.remoteDesktopUrl: String get() = webAppUrl("remote-desktop")
val BaseFragment.dockerUrl: String get() = webAppUrl("docker")
val BaseFragment.videoWallUrl: String get() = webAppUrl("video-wall")

// The same under the getter names the home page's tile handler calls.
@JvmName("baiduDiskUrlOf") fun BaseFragment.getBaiduDiskUrl() = baiduDiskUrl
@JvmName("deduplicateUrlOf") fun BaseFragment.getDeduplicateUrl() = deduplicateUrl
@JvmName("albumUrlOf") fun BaseFragment.getAlbumUrl() = albumUrl
@JvmName("remoteDesktopUrlOf") fun BaseFragment.getRemoteDesktopUrl() = remoteDesktopUrl
@JvmName("dockerUrlOf") fun BaseFragment.getDockerUrl() = dockerUrl
@JvmName("videoWallUrlOf") fun BaseFragment.getVideoWallUrl() = videoWallUrl
