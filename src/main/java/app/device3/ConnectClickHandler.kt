/*
 * Runs one action chosen by caseId each time it is invoked. Cases 0 to 6 react to taps on
 * ConnectFragment: logging out, opening help or customer service, or starting the connect flow.
 * Every other caseId treats the argument as a RequestBuilder and fills its URL, headers and body
 * from the host's mainViewModel and disk. Everything runs inside with(host), so bare names such as
 * mainViewModel, binding, disk and checkLocalPort belong to the fragment.
 */
package app.device3

import app.account.goLoginCloud
import app.log.LogHelper.Companion.bindOnDestroyFragment
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.log.LogHelper
import app.files2.BaseFragment
import app.net.http.EmptyRequestBody
import app.mime.ViewUtils
import app.files2.openCustomerService
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import com.tencent.mmkv.MMKV
import app.mime.P2pTunnel
import app.factory.DeviceFragmentFactory
import app.sign.SignatureUtil
import app.net.http.ServerConfig
import java.util.regex.Pattern
import org.json.JSONObject
import app.util4.getConnectionHelpUrl

/**
 * Click and request-builder callbacks of ConnectFragment, selected by caseId.
 */
class ConnectClickHandler(private val host: ConnectFragment, private val caseId: Int) : Function1<Any?, Any?> {
    /**
     * this@with names the fragment explicitly. In a builder case, an argument that is not a
     * RequestBuilder makes the cast throw ClassCastException.
     */
    override fun invoke(arg: Any?): Any? { with(host) { when(caseId) {
		2 -> { openCustomerService() }
		
		// Case 0 signs out: it clears the tokens held in the view model and the three stored keys,
		// then swaps in a fresh device fragment. It differs from case 4 only in keeping the
		// selected device.
		0 -> {
			mainViewModel.accessToken = ""
			mainViewModel.kid = ""
			MMKV.defaultMMKV().encode("login_token", "")
			MMKV.defaultMMKV().encode("refresh_token", "")
			MMKV.defaultMMKV().encode("device_token", "")
			hostActivity.replaceFragment(DeviceFragmentFactory.create())
		}
        
        // The helper screen is given an empty Bundle as its arguments.
        1 -> {
            val bundle = Bundle()
            val fragment = RemoteHelpFragment()
            fragment.arguments = bundle
            navigator.navigate(fragment)
        }
        
        4 -> {
            // Unlike case 0, the selected device is dropped too, so later builders here send a
            // null deviceId until a device is set again.
            mainViewModel.device = null
            mainViewModel.accessToken = ""
            mainViewModel.kid = ""
            MMKV.defaultMMKV().encode("login_token", "")
            MMKV.defaultMMKV().encode("refresh_token", "")
            MMKV.defaultMMKV().encode("device_token", "")
            hostActivity.replaceFragment(DeviceFragmentFactory.create())
        }
        
        5 -> {
            // The page address and title reach WebActivity as the "url" and "title" extras.
            val intent = Intent(requireAppContext(), WebActivity::class.java)
            intent.putExtra("url", getConnectionHelpUrl())
            intent.putExtra("title", getString(R.string.me_help_center))
            this@with.startActivity(intent)
        }
        
        3 -> {
            // The connect button first shows the animation and hides the page's other parts. It
            // then picks what to run by the label currently on actionButton.
            startConnectAnimation()
            
            with(binding!!) {
                mainLayout.visibility = View.INVISIBLE
                titleView.setText(R.string.connect_title)
                subtitleView.visibility = View.GONE
                helpView.visibility = View.GONE
                buttonsLayout.visibility = View.GONE
                footerView.visibility = View.GONE
            }
            
            // The choice follows whatever text was last set on actionButton. A label matching
            // neither string resource falls through to the general connect path in the last
            // branch.
            if (binding!!.actionButton.text == this@with.getString(R.string.btn_init_disk)) {
                binding!!.tipText.setText(R.string.connect_init_disk_tip)
                this@with.bindOnDestroyFragment(InitDiskCoroutine(this@with, null)).onError = DeviceErrorHandler(this@with, 1)
            } else if (binding!!.actionButton.text == this@with.getString(R.string.btn_continue_use)) {
                binding!!.tipText.setText("")
                this@with.bindOnDestroyFragment(DeviceSetupCoroutine(this@with, null, 8)).onError = DeviceErrorHandler(this@with, 0)
            } else {
                binding!!.tipText.setText("")
                // When lastLoginType is true, checkConnection runs directly, after the optional
                // port switch. Otherwise device setup is started from scratch.
                if (mainViewModel.lastLoginType) {
                    // A local server address on port 18001 is switched once to port 8000
                    if (checkLocalPort) {
                        val address = ServerConfig.baseUrl.removePrefix("http://").removePrefix("https://").substringBefore('/')
                        // matches() needs the whole address to fit. So "host:180011" or an address
                        // with no port is left alone.
                        val pattern = Pattern.compile(".*:18001$")
                        if (pattern.matcher(address).matches()) {
                            val ip = address.substringBefore(':')
                            // The tunnel port and the base URL are changed together so both point
                            // at port 8000.
                            P2pTunnel.instance.port = 8000
                            ServerConfig.baseUrl = "http://" + ip + ":8000"
                            // checkLocalPort is cleared only after a match. An address that never
                            // matches is checked again on every later press.
                            checkLocalPort = false
                        }
                    }
                    checkConnection()
                } else {
                    // Clearing disk means the builders in case 8 and the else branch send null
                    // disk fields until disk is set again.
                    disk = null
                    this@with.bindOnDestroyFragment(DeviceSetupCoroutine(this@with, null, 1)).onError = DeviceErrorHandler(this@with, 9)
                }
            }
        }
        6 -> { goLoginCloud() }
        // Cases 7, 10, 13, 18 and 22 build the same request: the access token through
        // RequestHelper, deviceId added straight to the URL, kid in the params, and an empty body.
        7 -> { val builder = arg as RequestBuilder

            RequestHelper.putParam(builder, "accessToken", mainViewModel.accessToken)
            builder.httpUrl.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
            
            // Set as params, so that the empty body below sends the kid in the URL (a local
            // session has no access token: the kid alone names its device).
            builder.setParams(
                Pair("kid", mainViewModel.kid)
            )
            
            builder.requestBody = EmptyRequestBody()
            
        
        }
        17 -> { val builder = arg as RequestBuilder

            RequestHelper.putParam(builder, "appId", "YOUR_APP_ID")
            // The timestamp is in seconds. The same value goes out as the "timestamp" parameter
            // and into the signature, so both sides sign over identical inputs.
            val timestamp = System.currentTimeMillis() / 1000
            builder.addParam("timestamp", timestamp.toString())
            val jsonObject = JSONObject()
            val device = mainViewModel.device
            // With org.json, putting a null value removes the key. So with no device the body and
            // the signed string are both "{}".
            jsonObject.put("alias", device?.alias)
            builder.setJsonBody(jsonObject)
            // The signature covers jsonObject.toString() as it stands at this point. A field added
            // to jsonObject after this line would not be covered.
            builder.addHeader("X-API-SIGN", SignatureUtil.getSsigV2(timestamp, jsonObject.toString()))
        }
        16 -> { val builder = arg as RequestBuilder

            // Only the profile's phone is sent; with no profile loaded the value is null.
            ViewUtils.setJsonBody(builder,
                Pair("phone", mainViewModel.profile?.phone)
            )
        
        
        }
        14 -> { val builder = arg as RequestBuilder

            // Here the access token is added only when lastLoginType is false. deviceId and kid
            // both travel as params with an empty body.
            if (!mainViewModel.lastLoginType) {
                RequestHelper.putParam(builder, "accessToken", mainViewModel.accessToken)
            }
            
            builder.setParams(
                Pair("deviceId", mainViewModel.device?.deviceId),
                Pair("kid", mainViewModel.kid)
            )
            
            builder.requestBody = EmptyRequestBody()
            
        
        }
        10 -> { val builder = arg as RequestBuilder

            RequestHelper.putParam(builder, "accessToken", mainViewModel.accessToken)
            builder.httpUrl.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
            
            builder.setParams(
                Pair("kid", mainViewModel.kid)
            )
            builder.requestBody = EmptyRequestBody()
        
        }
        // The access token travels in the JSON body under the key "ak", beside deviceId.
        15 -> { val builder = arg as RequestBuilder

            ViewUtils.setJsonBody(builder,
                Pair("ak", mainViewModel.accessToken),
                Pair("deviceId", mainViewModel.device?.deviceId)
            )
        }
        18 -> { val builder = arg as RequestBuilder

            RequestHelper.putParam(builder, "accessToken", mainViewModel.accessToken)
            builder.httpUrl.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
            
            builder.setParams(
                Pair("kid", mainViewModel.kid)
            )
            
            builder.requestBody = EmptyRequestBody()
            
        
        }
        19 -> { val builder = arg as RequestBuilder

            // Cases 19, 20, 21 and 8 share one pattern. Headers name the service and route, the
            // access token and deviceId go in the URL, and kid goes in the JSON body. They differ
            // only in route and extra body fields.
            builder.addHeader("x-service", "air-cloud")
            builder.addHeader("x-route", "/aircloud/v1/device/appInfo")
            
            builder.httpUrl.addQueryParameter("accessToken", mainViewModel.accessToken)
            builder.httpUrl.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
            
            ViewUtils.setJsonBody(builder,
                Pair("kid", mainViewModel.kid)
            )
            
        }
        20 -> { val builder = arg as RequestBuilder

            builder.addHeader("x-service", "air-storage")
            builder.addHeader("x-route", "/aircloud/v1/storage/status")
            builder.httpUrl.addQueryParameter("accessToken", mainViewModel.accessToken)
            builder.httpUrl.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
            
            ViewUtils.setJsonBody(builder,
                Pair("kid", mainViewModel.kid)
            )
        }
        21 -> { val builder = arg as RequestBuilder

            builder.addHeader("x-service", "air-storage")
            builder.addHeader("x-route", "/aircloud/v1/storage/list")
            
            builder.httpUrl.addQueryParameter("accessToken", mainViewModel.accessToken)
            builder.httpUrl.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
            
            // areaType is the stored app_language, or "en" when that key was never written.
            ViewUtils.setJsonBody(builder,
                Pair("areaType", MMKV.defaultMMKV().decodeString("app_language", "en")),
                Pair("kid", mainViewModel.kid)
            )
            
        
        }
        8 -> { val builder = arg as RequestBuilder

            builder.addHeader("x-service", "air-cloud")
            builder.addHeader("x-route", "/aircloud/v1/device/disk/lastCheckResult")
            builder.httpUrl.addQueryParameter("accessToken", mainViewModel.accessToken)
            builder.httpUrl.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
            
            // diskPath comes from the fragment's current disk and is null after the connect flow's
            // last branch cleared it.
            ViewUtils.setJsonBody(builder,
                Pair("kid", mainViewModel.kid),
                Pair("diskPath", disk?.disk_path),
                Pair("areaType", MMKV.defaultMMKV().decodeString("app_language", "en"))
            )
            
        }
        23 -> { val builder = arg as RequestBuilder

            // Unlike case 17, the X-API-SIGN header here is a fixed string rather than one
            // computed per request.
            builder.addHeader("X-API-SIGN", "YOUR_API_SIGN")
            ViewUtils.setJsonBody(builder,
                Pair("type", 1),
                Pair("deviceId", mainViewModel.device?.deviceId)
            )
        }
        13 -> { val builder = arg as RequestBuilder

            RequestHelper.putParam(builder, "accessToken", mainViewModel.accessToken)
            builder.httpUrl.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
            
            builder.setParams(
                Pair("kid", mainViewModel.kid)
            )
            builder.requestBody = EmptyRequestBody()
        
        }
        22 -> { val builder = arg as RequestBuilder

            RequestHelper.putParam(builder, "accessToken", mainViewModel.accessToken)
            builder.httpUrl.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
            
            // As case 7: the kid goes in the URL.
            builder.setParams(
                Pair("kid", mainViewModel.kid)
            )
            builder.requestBody = EmptyRequestBody()
        
        }
        12 -> { val builder = arg as RequestBuilder

            // Cases 11 and 12 are identical and send only kid in a JSON body, with no token or
            // device in the URL.
            ViewUtils.setJsonBody(builder,
                Pair("kid", mainViewModel.kid)
            )
        
        }
        11 -> { val builder = arg as RequestBuilder

            ViewUtils.setJsonBody(builder,
                Pair("kid", mainViewModel.kid)
            )
        
        }
        9 -> { val builder = arg as RequestBuilder

            // All four values travel as params with an empty body; the access token is named "ak"
            // as in case 15.
            builder.setParams(
                Pair("deviceId", mainViewModel.device?.deviceId),
                Pair("deviceType", mainViewModel.device?.deviceType),
                Pair("ak", mainViewModel.accessToken),
                Pair("userId", mainViewModel.profile?.userId)
            )
            builder.requestBody = EmptyRequestBody()
        }
        else -> { val builder = arg as RequestBuilder

            // Any caseId not listed above lands here and is treated as a builder callback. It
            // sends kid plus the disk's dev, which is null when no disk is set.
            RequestHelper.putParam(builder, "accessToken", mainViewModel.accessToken)
            builder.httpUrl.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
            
            ViewUtils.setJsonBody(builder,
                Pair("kid", mainViewModel.kid),
                Pair("disk_dev", disk?.dev)
            )
        }
    } }
    // invoke returns Unit for every case, so the caller learns nothing about which action ran.
    return Unit
    }
}
