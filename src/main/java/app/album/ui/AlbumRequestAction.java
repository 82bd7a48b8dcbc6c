/*
 * Bundles one callback for album screens whose behavior is picked by index. Indexes 0 and 1 fill a
 * RequestBuilder for the album file-list and album-remove routes. Index 2 and any other value take
 * a Boolean and start a task for the album only when it is true. Both request paths read the
 * access token, device and kid from the fragment's main view model when the callback runs, so
 * those must be set by then.
 */
package app.album.ui;

import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.Unit;

import com.dalmerix.cloud.bean.AlbumModel;
import com.dalmerix.cloud.bean.DeviceModel;

import java.util.List;

import app.fade.RequestBuilder;
import app.files2.AlbumNameLoader;
import app.web.CloudTaskCoroutine;
import app.mime.ViewUtils;
import app.log.LogHelper;
import kotlin.collections.CollectionsKt;

public final class AlbumRequestAction implements Function1 {

    public final int index;
    public final AlbumFragment session;
    /**
     * Album whose id goes into both request bodies and which is handed to whichever task is
     * launched.
     */
    public final AlbumModel album;

    public AlbumRequestAction(AlbumFragment albumFragment, AlbumModel albumModel, int index) {
        this.index = index;
        this.session = albumFragment;
        this.album = albumModel;
    }

    @Override
    public final Object invoke(Object obj) {
        AlbumFragment albumFragment = this.session;
        switch (this.index) {
            case 0: {
                RequestBuilder requestBuilder = (RequestBuilder) obj;
                requestBuilder.addHeader("x-service", "air-cloud");
                requestBuilder.addHeader("x-route", "/aircloud/v1/photoAlbum/fileList");
                String accessToken = albumFragment.getMainViewModel().accessToken;
                requestBuilder.getUrlBuilder().addQueryParameter("accessToken", accessToken);
                DeviceModel deviceModel = albumFragment.getMainViewModel().device;
                // When the view model holds no device, deviceId becomes null and is still passed
                // to addQueryParameter.
                String deviceId = deviceModel != null ? deviceModel.getDeviceId() : null;
                requestBuilder.getUrlBuilder().addQueryParameter("deviceId", deviceId);
                // One page is requested, from prevCursor 0 with pageSize 100000. sortType is read
                // from the fragment at call time, so a sort change applies to the next request
                // built.
                Pair[] pairArr = {new Pair("kid", albumFragment.getMainViewModel().kid), new Pair("albumId", this.album.getId()), new Pair("fileType", 0), new Pair("aggrType", 3), new Pair("sortType", albumFragment.sortType), new Pair("sortField", 1), new Pair("prevCursor", 0), new Pair("nextCursor", 1), new Pair("pageSize", 100000)};
                ViewUtils.setJsonBody(requestBuilder, pairArr);
                break;
            }
            case 1: {
                RequestBuilder requestBuilder = (RequestBuilder) obj;
                requestBuilder.addHeader("x-service", "air-cloud");
                requestBuilder.addHeader("x-route", "/aircloud/v1/photoAlbum/remove");
                String accessToken = albumFragment.getMainViewModel().accessToken;
                requestBuilder.getUrlBuilder().addQueryParameter("accessToken", accessToken);
                DeviceModel deviceModel = albumFragment.getMainViewModel().device;
                String deviceId = deviceModel != null ? deviceModel.getDeviceId() : null;
                requestBuilder.getUrlBuilder().addQueryParameter("deviceId", deviceId);
                // Unlike the file-list body, which sends the bare id, the remove body wraps the id
                // in a one-element list under albumId.
                List albumIds = CollectionsKt.listOf(this.album.getId());
                Pair[] pairArr = {new Pair("kid", albumFragment.getMainViewModel().kid), new Pair("albumId", albumIds)};
                ViewUtils.setJsonBody(requestBuilder, pairArr);
                break;
            }
            case 2:
                // The task is launched only when the callback reports true.
                if ((Boolean) obj) {
                    LogHelper.Companion.attachRefreshFragment(albumFragment, null, new AlbumNameLoader(albumFragment, this.album, null, 3));
                }
                break;
            // Every index other than 0, 1 and 2 lands here and starts a CloudTaskCoroutine instead
            // of an AlbumNameLoader; false does nothing.
            default:
                if ((Boolean) obj) {
                    LogHelper.Companion.attachRefreshFragment(albumFragment, null, new CloudTaskCoroutine(albumFragment, this.album, null, 3));
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
