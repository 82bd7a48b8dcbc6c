/*
 * Builds one object on demand, chosen by the index given at construction; invoke switches on that
 * index and returns the result typed as Any, so callers must cast. Indices 0 to 16 and 22 to 26
 * return child serializers from model types, and 21 returns a list serializer for JsonElement.
 * Indices 17 to 19 and 27 return default SharedPreferences, an AppService, a NativeApis and the
 * FileViewModel, while 28 or any other index shows a toast and returns Unit. Because it is a
 * Function0, an instance can be passed straight to lazy, as index 20 does.
 */
package app.serializer

import android.preference.PreferenceManager
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SearchPageResult
import com.dalmerix.cloud.bean.SharePageResult
import com.dalmerix.cloud.bean.SmartResult
import com.dalmerix.cloud.bean.SpaceListResult
import com.dalmerix.cloud.bean.SpaceModel
import com.dalmerix.cloud.bean.StorageListResult
import com.dalmerix.cloud.bean.StorageStatusResult
import com.dalmerix.cloud.bean.TagListResult
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.bean.UdTaskResult
import com.dalmerix.cloud.bean.UuidListResult
import com.dalmerix.cloud.bean.UuidPageResult
import com.dalmerix.cloud.bean.VideoBitrateResult
import com.dalmerix.cloud.cloud_phone.activity.AuthManageActivity
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard
import com.dalmerix.cloud.cloud_phone.bean.vo.ImageListVO
import com.dalmerix.cloud.cloud_phone.bean.vo.PhoneListVO
import com.dalmerix.cloud.nativeapi.NativeApis
import com.dalmerix.cloud.ui.activity.MainActivity
import com.dalmerix.libs.valravan.response.OTAInfo
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.builtins.ListSerializer
import service.AppService
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import app.log.LogHelper

class ProviderSupplier(val index: Int) : Function0<Any> {
    /**
     * Nothing is cached here; each call runs its branch again. For example, two calls on
     * ProviderSupplier(19) give two separate NativeApis, each with port 23820.
     */
    override fun invoke(): Any {
        return when (index) {
            0 -> SearchPageResult.childSerializer()
            1 -> SharePageResult.childSerializer()
            2 -> SmartResult.firstChildSerializer()
            3 -> SmartResult.secondChildSerializer()
            4 -> SpaceListResult.childSerializer()
            5 -> SpaceModel.childSerializer()
            6 -> StorageListResult.childSerializer()
            7 -> StorageStatusResult.firstChildSerializer()
            8 -> StorageStatusResult.secondChildSerializer()
            9 -> StorageStatusResult.thirdChildSerializer()
            10 -> StorageStatusResult.fourthChildSerializer()
            11 -> TagListResult.childSerializer()
            12 -> ThumbResult.childSerializer()
            13 -> UdTaskResult.childSerializer()
            14 -> UuidListResult.childSerializer()
            15 -> UuidPageResult.childSerializer()
            16 -> VideoBitrateResult.childSerializer()
            17 -> {
                PreferenceManager.getDefaultSharedPreferences(android.support.v4.media.session.i.c)
            }
            18 -> {
                App.instance
                // The screen's AppService, made as MainActivity makes its own (ObjectHasher 8).
                AppService()
            }
            19 -> {
                val apis = NativeApis()
                apis.port = 23820
                apis
            }
            // Wraps supplier 18, so an AppService is built only on the first .value of the
            // returned Lazy and reused after that.
            20 -> lazy(ProviderSupplier(18))
            21 -> ListSerializer(JsonElement.serializer())
            22 -> TelriBexCard.childSerializer()
            23 -> OTAInfo.childSerializer()
            24 -> ImageListVO.childSerializer()
            25 -> PhoneListVO.childSerializer()
            26 -> PhoneListVO.Phone.childSerializer()
            27 -> {
                // The signed-in state MainActivity reads (getUserInfo): the FileViewModel its screens share.
                ViewModelProvider(App.instance)[FileViewModel::class.java]
            }
            28 -> {
                LogHelper.showToastRes(R.string.cloud_phone_upgrade_tip_latest)
                // Returns Unit so the branch still yields a value for invoke's Any result.
                Unit
            }
            else -> {
                // Every index outside 0 to 28, negative ones included, lands here.
                LogHelper.showToastRes(R.string.copy_success)
                Unit
            }
        }
    }
}
