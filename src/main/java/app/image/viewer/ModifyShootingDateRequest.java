/*
 * Builds the shooting-date change request as a Kotlin-style block applied to a RequestBuilder. It
 * sets the service and route headers and adds accessToken and deviceId query parameters taken from
 * the activity's view model. It then writes a JSON body of kid, path and shootingDate. It always
 * returns Unit.
 */
package app.image.viewer;

import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.Unit;

import com.dalmerix.cloud.bean.DeviceModel;
import com.dalmerix.cloud.bean.FileModel;
import com.dalmerix.cloud.ui.image.ImagePagerActivity;

import app.fade.RequestBuilder;
import app.files2.BaseCloudActivity;
import app.mime.ViewUtils;

public final class ModifyShootingDateRequest implements Function1 {
    public final ImagePagerActivity activity;
    public final FileModel fileModel;
    public final long shootingDate;

    public ModifyShootingDateRequest(ImagePagerActivity imagePagerActivity, FileModel fileModel, long shootingDate) {
        this.activity = imagePagerActivity;
        this.fileModel = fileModel;
        this.shootingDate = shootingDate;
    }

    @Override
    public final Object invoke(Object obj) {
        RequestBuilder requestBuilder = (RequestBuilder) obj;
        requestBuilder.setHeader("x-service", "air-cloud");
        requestBuilder.setHeader("x-route", "/aircloud/v1/photoAlbum/gallery/modifyShootingDate");
        // The view model, login token and device token are read through the BaseCloudActivity
        // type.
        BaseCloudActivity baseCloudActivity = this.activity;
        requestBuilder.urlBuilder.addQueryParameter("accessToken", baseCloudActivity.getViewModel().getLoginToken());
        DeviceModel device = baseCloudActivity.getViewModel().device;
        String deviceId;
        // When the view model holds no device, null is passed as the deviceId query value.
        if (device != null) {
            deviceId = device.getDeviceId();
        } else {
            deviceId = null;
        }
        requestBuilder.urlBuilder.addQueryParameter("deviceId", deviceId);
        // The three pairs are written in this order: the device token as kid, the file path, and
        // the shooting date boxed as a Long, exactly as received in the constructor.
        Pair[] pairArr = new Pair[3];
        pairArr[0] = new Pair("kid", baseCloudActivity.getViewModel().getDeviceToken());
        pairArr[1] = new Pair("path", this.fileModel.getPath());
        pairArr[2] = new Pair("shootingDate", Long.valueOf(this.shootingDate));
        ViewUtils.setJsonBody(requestBuilder, pairArr);
        return Unit.INSTANCE;
    }
}
