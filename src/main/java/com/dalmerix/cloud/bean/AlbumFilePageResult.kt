/*
 * Holds one cursor-paged page of album files grouped under string keys. sortByDateDesc returns a
 * reordered copy, collectAllPaths gathers the paths to resolve, and applyPubUrl writes the full
 * URLs back onto the matching files, choosing the local tunnel address while the tunnel runs.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import app.net.http.ServerConfig
import kotlinx.serialization.Serializable
import app.mime.P2pTunnel
import java.util.TreeMap

@Serializable
@Keep
data class AlbumFilePageResult(
    val prevCursor: Int = 0, val nextCursor: Int = 0, val pageSize: Int = 0,
    val hasPrev: Boolean = false, val hasNext: Boolean = false, val list: Map<String, List<AlbumFileModel>>
) {

    /**
     * True orders keys descending and false ascending, by plain string comparison on a new
     * TreeMap, so ascending puts "10" before "9"; the current instance is left unchanged.
     */
    fun sortByDateDesc(isDateSort: Boolean) = copy(
        list = TreeMap<String, List<AlbumFileModel>>(
            if (isDateSort) Comparator<String> { a, b -> b.compareTo(a) } else Comparator<String> { a, b -> a.compareTo(b) }
        ).also { it.putAll(list) }
    )

    /**
     * Mutates the files in place; a file whose path is absent from urlMap, or maps to null, keeps
     * its old pubUrl.
     */
    fun applyPubUrl(urlMap: Map<String, String?>) {
        list.toList().forEach {
            it.second.forEach {
                urlMap[it.path]?.let { url ->
                    // While the tunnel is running, files are served through the local address
                    val baseUrl = if (P2pTunnel.instance.running) {
                        "http://127.0.0.1:8082"
                    } else {
                        ServerConfig.baseUrl
                    }
                    it.pubUrl = "$baseUrl$url"
                }
            }
        }
    }

    /**
     * Drops empty paths and keeps only the first of each duplicate, in group order.
     */
    fun collectAllPaths() = list.toList()
        .flatMap {
            it.second
        }.map {
            it.path
        }.filter {
            it.isNotEmpty()
        }.distinct()

}
