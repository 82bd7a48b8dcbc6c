/*
 * Builds paged file-list requests for an album file fragment, with kind choosing the listing. Kind
 * 0 lists files for the fragment's tagId, kind 1 lists favourites, kind 2 lists gallery files with
 * the fragment's albumId as excludeAlbum, and any other kind lists gallery files without it. Every
 * kind sets the same service header, puts the access token and device id into the URL query, and
 * writes a JSON body whose cursors come from the refresh layout's current index, with a fixed
 * pageSize of 1000. Fragment fields are read when invoke runs, so the request carries the show
 * type, sort type and index current at that moment.
 */
package app.album.ui;

import com.drake.brv.PageRefreshLayout;
import com.dalmerix.cloud.bean.DeviceModel;

import app.fade.RequestBuilder;
import app.mime.ViewUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FileListRequest implements Function1 {
    public final int kind;
    public final AlbumFileFragment owner;
    public final PageRefreshLayout layout;

    public FileListRequest(AlbumFileFragment albumFileFragment, PageRefreshLayout pageRefreshLayout, int i) {
        this.kind = i;
        this.owner = albumFileFragment;
        this.layout = pageRefreshLayout;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                RequestBuilder requestService = (RequestBuilder) obj;
                requestService.addHeader("x-service", "air-cloud");
                requestService.addHeader("x-route", "/aircloud/v1/photoAlbum/tagFileList");
                requestService.urlBuilder.addQueryParameter("accessToken", this.owner.getMainViewModel().accessToken);
                DeviceModel deviceModel = this.owner.getMainViewModel().device;
                // If the view model has no device, null is passed as the deviceId value.
                requestService.urlBuilder.addQueryParameter("deviceId", deviceModel != null ? deviceModel.getDeviceId() : null);
                // Cursor example: at index 0 prevCursor is clamped to 0 and nextCursor is 1; at
                // index 3 they are 2 and 4, so prevCursor is never negative. The tag listing sends
                // no fileType, sort or aggrType fields.
                ViewUtils.setJsonBody(requestService, new Pair("kid", this.owner.getMainViewModel().kid), new Pair("tagId", this.owner.tagId), new Pair("prevCursor", Integer.valueOf(this.layout.getIndex() > 0 ? this.layout.getIndex() - 1 : 0)), new Pair("nextCursor", Integer.valueOf(this.layout.getIndex() + 1)), new Pair("pageSize", 1000));
                break;
            case 1:
                RequestBuilder requestService2 = (RequestBuilder) obj;
                requestService2.addHeader("x-service", "air-cloud");
                requestService2.addHeader("x-route", "/aircloud/v1/photoAlbum/favoriteList");
                requestService2.urlBuilder.addQueryParameter("accessToken", this.owner.getMainViewModel().accessToken);
                DeviceModel deviceModel2 = this.owner.getMainViewModel().device;
                requestService2.urlBuilder.addQueryParameter("deviceId", deviceModel2 != null ? deviceModel2.getDeviceId() : null);
                // Favourites add fileType and sortType from the fragment and fix sortField at 1,
                // but send neither aggrType nor tagId.
                ViewUtils.setJsonBody(requestService2, new Pair("kid", this.owner.getMainViewModel().kid), new Pair("fileType", this.owner.showType), new Pair("sortType", this.owner.sortType), new Pair("sortField", 1), new Pair("prevCursor", Integer.valueOf(this.layout.getIndex() > 0 ? this.layout.getIndex() - 1 : 0)), new Pair("nextCursor", Integer.valueOf(this.layout.getIndex() + 1)), new Pair("pageSize", 1000));
                break;
            case 2:
                RequestBuilder requestService3 = (RequestBuilder) obj;
                requestService3.addHeader("x-service", "air-cloud");
                requestService3.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/fileList");
                requestService3.urlBuilder.addQueryParameter("accessToken", this.owner.getMainViewModel().accessToken);
                DeviceModel deviceModel3 = this.owner.getMainViewModel().device;
                requestService3.urlBuilder.addQueryParameter("deviceId", deviceModel3 != null ? deviceModel3.getDeviceId() : null);
                // excludeAlbum, taken from the fragment's albumId, is the only field that sets
                // this body apart from the default kind's. aggrType and sortField are fixed at 1
                // in both.
                ViewUtils.setJsonBody(requestService3, new Pair("kid", this.owner.getMainViewModel().kid), new Pair("excludeAlbum", this.owner.albumId), new Pair("fileType", this.owner.showType), new Pair("aggrType", 1), new Pair("sortType", this.owner.sortType), new Pair("sortField", 1), new Pair("prevCursor", Integer.valueOf(this.layout.getIndex() > 0 ? this.layout.getIndex() - 1 : 0)), new Pair("nextCursor", Integer.valueOf(this.layout.getIndex() + 1)), new Pair("pageSize", 1000));
                break;
            default:
                RequestBuilder requestService4 = (RequestBuilder) obj;
                requestService4.addHeader("x-service", "air-cloud");
                requestService4.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/fileList");
                requestService4.urlBuilder.addQueryParameter("accessToken", this.owner.getMainViewModel().accessToken);
                DeviceModel deviceModel4 = this.owner.getMainViewModel().device;
                requestService4.urlBuilder.addQueryParameter("deviceId", deviceModel4 != null ? deviceModel4.getDeviceId() : null);
                // Same route and fields as kind 2, minus excludeAlbum.
                ViewUtils.setJsonBody(requestService4, new Pair("kid", this.owner.getMainViewModel().kid), new Pair("fileType", this.owner.showType), new Pair("aggrType", 1), new Pair("sortType", this.owner.sortType), new Pair("sortField", 1), new Pair("prevCursor", Integer.valueOf(this.layout.getIndex() > 0 ? this.layout.getIndex() - 1 : 0)), new Pair("nextCursor", Integer.valueOf(this.layout.getIndex() + 1)), new Pair("pageSize", 1000));
                break;
        }
        return Unit.INSTANCE;
    }
}
