/*
 * Reports whether more file pages exist by returning the stored page result's hasNext. The
 * argument must be a BindingAdapter, because it is cast before the result is read.
 */
package app.album.ui;

import com.dalmerix.cloud.bean.AlbumFilePageResult;

import kotlin.jvm.functions.Function1;
import com.drake.brv.BindingAdapter;

public final class FilePageHasNext implements Function1 {

    public final int index;
    public final AlbumFilePageResult result;

    public FilePageHasNext(AlbumFilePageResult albumFilePageResult, int index) {
        this.index = index;
        this.result = albumFilePageResult;
    }

    @Override
    public final Object invoke(Object obj) {
        BindingAdapter recyclerSetupScope = (BindingAdapter) obj;
        return this.result.getHasNext();
    }
}
