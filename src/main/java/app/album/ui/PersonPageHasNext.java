/*
 * Reports whether more person pages exist by returning the stored page result's hasNext. The
 * argument must be a BindingAdapter, since it is cast before the result is read.
 */
package app.album.ui;

import com.dalmerix.cloud.bean.AlbumPersonPageResult;

import kotlin.jvm.functions.Function1;
import com.drake.brv.BindingAdapter;

public final class PersonPageHasNext implements Function1 {

    public final int index;
    public final AlbumPersonPageResult result;

    public PersonPageHasNext(AlbumPersonPageResult albumPersonPageResult, int index) {
        this.index = index;
        this.result = albumPersonPageResult;
    }

    @Override
    public final Object invoke(Object obj) {
        BindingAdapter recyclerSetupScope = (BindingAdapter) obj;
        return this.result.getHasNext();
    }
}
