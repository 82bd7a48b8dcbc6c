/*
 * Decides whether the refresh layout should offer another page. It compares the layout's current
 * index with the result's total count divided by 1000, and every kind gives the same answer.
 */
package app.album.ui;

import com.drake.brv.PageRefreshLayout;
import com.dalmerix.cloud.bean.FilePageResult;

import kotlin.jvm.functions.Function1;

public final class PageHasMoreCheck implements Function1 {
    public final int kind;
    public final PageRefreshLayout layout;
    public final FilePageResult result;

    public PageHasMoreCheck(PageRefreshLayout pageRefreshLayout, FilePageResult filePageResult, int i) {
        this.kind = i;
        this.layout = pageRefreshLayout;
        this.result = filePageResult;
    }

    // Pages hold 1000 items each.
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Integer division truncates. With total_count 2500 the limit is 2, so indices 0
                // and 1 return true and index 2 returns false. Any total under 1000 gives a limit
                // of 0, so no index 0 or above returns true.
                return Boolean.valueOf(this.layout.getIndex() < this.result.getTotal_count() / 1000);
            case 1:
                return Boolean.valueOf(this.layout.getIndex() < this.result.getTotal_count() / 1000);
            case 2:
                return Boolean.valueOf(this.layout.getIndex() < this.result.getTotal_count() / 1000);
            case 3:
                return Boolean.valueOf(this.layout.getIndex() < this.result.getTotal_count() / 1000);
            case 4:
                return Boolean.valueOf(this.layout.getIndex() < this.result.getTotal_count() / 1000);
            case 5:
                return Boolean.valueOf(this.layout.getIndex() < this.result.getTotal_count() / 1000);
            default:
                return Boolean.valueOf(this.layout.getIndex() < this.result.getTotal_count() / 1000);
        }
    }
}
