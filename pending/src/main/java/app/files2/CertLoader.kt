/*
 * Reads a certificate file fetched off the main thread and hands its text to
 * MdidSdkHelper.InitCert. It then asks the fragment for the OAID. The steps run in a fixed order:
 * the fetch is awaited first, the file is read next, and requestOaid is called only after InitCert
 * has returned.
 */
package app.files2

import app.log.LogHelper
import com.bun.miitmdid.core.MdidSdkHelper
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class CertLoader(
    private val mFragment: BaseFragment, private val loadOaid: () -> Unit
) {

    suspend fun load(scope: CoroutineScope) {
        LogHelper.logDebug("xxx CERT_URL start")
        val certDeferred = DeferredAwaiter(
            scope.async(Dispatchers.IO, block = FileDownloadJob(ClearRecordInit(mFragment, 14), 29))
        )

        // The awaited result must be a File, or this cast throws and load ends before anything is
        // read.
        val certFile = certDeferred.suspendAwait() as File
        LogHelper.logDebug("xxx cert path:$certFile")
        val context = mFragment.requireAppContext()
        val stringBuilder = StringBuilder()
        // A certificate file that cannot be read yields an empty certificate
        val str = try {
            val inputStream = FileInputStream(File(certFile.path))
            BufferedReader(InputStreamReader(inputStream)).use { bufferedReader ->
                var nextLine: String? = null
                // readLine drops line endings, so each line gets a new '\n'; lines "a" and "b"
                // give "a\nb\n", with a trailing newline after the last line.
                while (bufferedReader.readLine()?.also { nextLine = it } != null) {
                    stringBuilder.append(nextLine)
                    stringBuilder.append('\n')
                }
            }
            stringBuilder.toString()
        } catch (e: Exception) {
            ""
        }

        LogHelper.logDebug("xxx cert:${MdidSdkHelper.InitCert(context, str)}")
        mFragment.requestOaid(loadOaid)

    }

}
