package app.album.ui;

import com.dalmerix.cloud.bean.AlbumPersonPageResult;

import com.drake.brv.BindingAdapter;

import kotlin.jvm.functions.Function1;

/**
 * Reports whether more person pages follow, as captured in the result at construction.
 */
public final class PersonPageHasNext implements Function1<BindingAdapter, Boolean> {

    public final int index;
    public final AlbumPersonPageResult result;

    public PersonPageHasNext(AlbumPersonPageResult albumPersonPageResult, int index) {
        this.index = index;
        this.result = albumPersonPageResult;
    }

    @Override
    public final Boolean invoke(BindingAdapter obj) {
        BindingAdapter recyclerSetupScope = obj;
        // The result must be non-null.
        return this.result.getHasNext();
    }
}
