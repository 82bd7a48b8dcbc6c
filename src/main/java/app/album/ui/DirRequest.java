/*
 * Callbacks for a list of gallery directory paths held by an album file fragment, selected by
 * kind. Kind 0 takes a Boolean and, only when it is true, starts an AlbumScanCoroutine for the
 * list through LogHelper.attachRefreshFragment. Kind 1 fills a RequestBuilder for the
 * remove-directory route, and any other kind does the same for the scan-directory route. Apart
 * from the route, their headers, query parameters and body are the same.
 */
package app.album.ui;

import com.dalmerix.cloud.bean.DeviceModel;

import java.util.ArrayList;

import app.fade.RequestBuilder;
import app.log.LogHelper;
import app.mime.ViewUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DirRequest implements Function1 {
    public final int kind;
    public final AlbumFileFragment owner;
    public final ArrayList list;

    public DirRequest(AlbumFileFragment albumFileFragment, ArrayList arrayList, int i) {
        this.kind = i;
        this.owner = albumFileFragment;
        this.list = arrayList;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                if (((Boolean) obj).booleanValue()) {
                    AlbumFileFragment albumFileFragment = this.owner;
                    LogHelper.attachRefreshFragment(albumFileFragment, null, new AlbumScanCoroutine(albumFileFragment, this.list, null, 0), 7);
                }
                return Unit.INSTANCE;
            case 1:
                // Service and route go in headers. The access token and device id go in the URL
                // query, and the JSON body carries kid plus the whole list under the single key
                // path.
                RequestBuilder requestService = (RequestBuilder) obj;
                requestService.addHeader("x-service", "air-cloud");
                requestService.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/removeDir");
                requestService.urlBuilder.addQueryParameter("accessToken", this.owner.getMainViewModel().accessToken);
                DeviceModel deviceModel = this.owner.getMainViewModel().device;
                // When no device is set, the deviceId parameter is given null rather than skipped.
                requestService.urlBuilder.addQueryParameter("deviceId", deviceModel != null ? deviceModel.getDeviceId() : null);
                ViewUtils.setJsonBody(requestService, new Pair("kid", this.owner.getMainViewModel().kid), new Pair("path", this.list));
                return Unit.INSTANCE;
            default:
                RequestBuilder requestService2 = (RequestBuilder) obj;
                requestService2.addHeader("x-service", "air-cloud");
                // This matches kind 1 except for the route header, so a change to a shared field
                // has to be made in both branches.
                requestService2.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/scanDir");
                requestService2.urlBuilder.addQueryParameter("accessToken", this.owner.getMainViewModel().accessToken);
                DeviceModel deviceModel2 = this.owner.getMainViewModel().device;
                requestService2.urlBuilder.addQueryParameter("deviceId", deviceModel2 != null ? deviceModel2.getDeviceId() : null);
                ViewUtils.setJsonBody(requestService2, new Pair("kid", this.owner.getMainViewModel().kid), new Pair("path", this.list));
                return Unit.INSTANCE;
        }
    }
}
