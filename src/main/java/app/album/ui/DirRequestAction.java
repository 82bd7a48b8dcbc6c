/*
 * Fills a RequestBuilder for a gallery directory request. It sets the service header, picks the
 * route by index, adds the access token and device id as query parameters, and puts the kid and
 * the path list into the JSON body. Index 0 selects the removeDir route and any other value
 * selects scanDir; every step after the route is shared by both.
 */
package app.album.ui;

import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.Unit;

import com.dalmerix.cloud.bean.DeviceModel;

import java.util.ArrayList;

import app.fade.RequestBuilder;
import app.mime.ViewUtils;

public final class DirRequestAction implements Function1 {

    public final int index;
    public final AlbumFolderFragment session;
    /**
     * Paths placed under the body key path, so one request can name several directories.
     */
    public final ArrayList paths;

    public DirRequestAction(AlbumFolderFragment albumFolderFragment, ArrayList arrayList, int index) {
        this.index = index;
        this.session = albumFolderFragment;
        this.paths = arrayList;
    }

    @Override
    public final Object invoke(Object obj) {
        RequestBuilder requestBuilder = (RequestBuilder) obj;
        AlbumFolderFragment albumFolderFragment = this.session;
        requestBuilder.b("x-service", "air-cloud");
        switch (this.index) {
            case 0:
                requestBuilder.b("x-route", "/aircloud/v1/photoAlbum/gallery/removeDir");
                break;
            default:
                requestBuilder.b("x-route", "/aircloud/v1/photoAlbum/gallery/scanDir");
                break;
        }
        String accessToken = albumFolderFragment.getMainViewModel().accessToken;
        requestBuilder.urlBuilder.addQueryParameter("accessToken", accessToken);
        DeviceModel deviceModel = albumFolderFragment.getMainViewModel().device;
        // A missing device yields a null deviceId rather than skipping the parameter.
        String deviceId = deviceModel != null ? deviceModel.getDeviceId() : null;
        requestBuilder.urlBuilder.addQueryParameter("deviceId", deviceId);
        Pair[] pairArr = {new Pair("kid", albumFolderFragment.getMainViewModel().kid), new Pair("path", this.paths)};
        ViewUtils.setJsonBody(requestBuilder, pairArr);
        return Unit.INSTANCE;
    }
}
