/*
 * Stand-in for the JNI wrapper of the app's native library (com.dalmerix.cloud.nativeapi.NativeApis),
 * which is not in the source and whose .so can't be had. Only the members the built code calls:
 * the port of the in-app transfer middleware (ServerConfig.transferBaseUrl) and the shared
 * instance, made as the app's supplier makes it (port 23820).
 */
package com.dalmerix.cloud.nativeapi

class NativeApis {

    var port = 0

    companion object {
        @JvmField
        val lazyInstance: Lazy<NativeApis> = lazy { NativeApis().apply { port = 23820 } }

        @JvmStatic
        val instance: NativeApis get() = lazyInstance.value
    }
}
