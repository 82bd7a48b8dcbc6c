/*
 * Fetches the owner's phone info through its service, passing an empty appId when null.
 */
package app.telribex

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.sendRequest(
    owner: ScreenCopyViewModel
): com.dalmerix.cloud.cloud_phone.bean.vo.PhoneListVO.Phone {
    with(owner) {
        return service.getPhoneInfo(this@sendRequest, appId ?: "")
    }
}
