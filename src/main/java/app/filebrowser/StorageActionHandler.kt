/*
 * Packs many callbacks for the storage-space screen into one Function1 by switching on the
 * actionId fixed at construction. Ids 0 to 5 act on the SpaceFragment: they open the task manager,
 * open the app directory, start what setFolderArgs builds on the host activity, reload spaces, go
 * back and update the task icon. Every other id treats the argument as a RequestBuilder and stamps
 * it with the login token, device id and device token, and some ids also add routing headers and
 * the app language. The argument's expected type therefore depends on the id, and a mismatch fails
 * with a ClassCastException.
 */
package app.filebrowser

import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.ImageView
import app.data.TitleBarBinding
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.filebrowser.deviceSearchPage as setFolderArgs
import app.mime.setJsonBody
import app.filebrowser.FileNav as FragmentNavigator
import app.task.TaskManagerFragment
import kotlin.Pair as Pair2
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.tencent.mmkv.MMKV

/**
 * Keeps nothing but the fragment and the id; each invoke reads the fragment's session values at
 * call time, so a request prepared later picks up the current tokens.
 */
class StorageActionHandler(val fragment: SpaceFragment, val actionId: Int) :
    Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (actionId) {


            // The arguments bundle is empty, so the task manager receives no extra input.
            0 -> {
                val navigator = fragment.navigator
                val bundle = Bundle()
                val taskFragment = TaskManagerFragment()
                taskFragment.arguments = bundle
                navigator.navigate(taskFragment)
            }

            // Only true navigates; false does nothing, and a null or non-Boolean value throws on
            // the cast.
            1 -> if ((value as Boolean)) {
                val navigator = fragment.navigator
                // The app directory is wrapped as a FileModel under "path", alongside an empty
                // list under "folder".
                FragmentNavigator.start(
                    FragmentNavigator.buildArgs(
                        "path",
                        FileModel(path = fragment.mainViewModel.appDirectory, file_type = 12),
                        "folder",
                        ArrayList<Any>()
                    ),
                    navigator
                )
            }

            2 -> {
                fragment.hostActivity.start(setFolderArgs())
            }

            3 -> {
                fragment.loadSpaces()
            }

            4 -> {
                fragment.navigator.onBackPressed()
            }

            // The cast allows null: 0 means running, 1 means error, and anything else, including
            // null, means idle. The spin starts only when no animation is attached, so repeated 0s
            // do not restart it; for example 0, 0, 1 starts the spin once, then shows the error
            // icon and stops it.
            5 -> {
                val code = value as Int?
                if (code != null && code == 0) {
                    val anim =
                        ((fragment.binding!!.titleBar as TitleBarBinding).ivTask as ImageView).getAnimation()
                    if (anim == null) {
                        ((fragment.binding!!.titleBar as TitleBarBinding).ivTask as ImageView)
                            .setImageResource(R.drawable.ic_menu_task_run)
                        ((fragment.binding!!.titleBar as TitleBarBinding).ivTask as ImageView)
                            .startAnimation(
                                AnimationUtils.loadAnimation(
                                    fragment.requireAppContext(),
                                    R.anim.circle_anim
                                )
                            )
                    }
                } else if (code != null && code == 1) {
                    ((fragment.binding!!.titleBar as TitleBarBinding).ivTask as ImageView)
                        .setImageResource(R.drawable.ic_menu_task_error)
                    ((fragment.binding!!.titleBar as TitleBarBinding).ivTask as ImageView).clearAnimation()
                } else {
                    ((fragment.binding!!.titleBar as TitleBarBinding).ivTask as ImageView)
                        .setImageResource(R.drawable.ic_menu_task)
                    ((fragment.binding!!.titleBar as TitleBarBinding).ivTask as ImageView).clearAnimation()
                }
            }

            // The token goes through RequestHelper.addParam and kid goes into the JSON body; the
            // device must be non-null here because of the !!.
            6, 10, 14 -> {
                val requestBuilder = value as RequestBuilder
                val kDid = fragment.mainViewModel.deviceToken

                RequestHelper.addParam(
                    requestBuilder,
                    "accessToken",
                    fragment.mainViewModel.loginToken
                )
                requestBuilder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)

                requestBuilder.setJsonBody(
                    Pair2("kid", kDid)
                )
            }

            // Routes the request to the storage list endpoint through headers and sends the
            // credentials as query parameters.
            7, 11 -> {
                val requestBuilder = value as RequestBuilder
                requestBuilder.addHeader(
                    "x-service",
                    "air-storage"
                )
                requestBuilder.addHeader(
                    "x-route",
                    "/aircloud/v1/storage/list"
                )
                requestBuilder.urlBuilder.addQueryParameter(
                    "accessToken",
                    fragment.mainViewModel.loginToken
                )
                requestBuilder.urlBuilder.addQueryParameter(
                    "deviceId",
                    fragment.mainViewModel.device?.deviceId
                )


                // The language comes from the default MMKV store, falling back to "en" when the
                // key is absent, and is sent as areaType beside kid in the JSON body.
                val kAmType = MMKV.defaultMMKV().decodeString("app_language", "en")
                val kDid = fragment.mainViewModel.deviceToken
                requestBuilder.setJsonBody(
                    Pair2(
                        "areaType", kAmType
                    ),
                    Pair2(
                        "kid", kDid

                    )
                )
            }

            // Same pattern as ids 7 and 11, but aimed at the file spaces route.
            8, 9, 12, 13, 15 -> {
                val requestBuilder = value as RequestBuilder
                requestBuilder.addHeader(
                    "x-service",
                    "air-cloud"
                )
                requestBuilder.addHeader(
                    "x-route",
                    "/aircloud/v1/basic/file/spaces"
                )

                requestBuilder.urlBuilder.addQueryParameter(
                    "accessToken",
                    fragment.mainViewModel.loginToken
                )
                requestBuilder.urlBuilder.addQueryParameter(
                    "deviceId",
                    fragment.mainViewModel.device?.deviceId
                )
                val kDid = fragment.mainViewModel.deviceToken

                val kAmType = MMKV.defaultMMKV().decodeString("app_language", "en")
                // Here kid and areaType go through setParams rather than a JSON body.
                requestBuilder.setParams(
                    Pair2(
                        "kid",
                        kDid
                    ),
                    Pair2(
                        "areaType",
                        kAmType
                    )
                )
            }
            else -> {
                // Any unlisted id, such as 16 or -1, gets the same setup as 6, 10 and 14, so the
                // value must be a RequestBuilder or the cast throws.
                val requestBuilder = value as RequestBuilder

                val kDid = fragment.mainViewModel.deviceToken

                RequestHelper.addParam(
                    requestBuilder,
                    "accessToken",
                    fragment.mainViewModel.loginToken
                )
                requestBuilder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)

                requestBuilder.setJsonBody(
                    Pair2("kid", kDid)
                )


            }
        }
    }
}
