/*
 * Builds a loading-view holder from an inflated layout by looking up the icon and text children
 * and using the view itself as the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.security.ViewFinder;
import com.dalmerix.cloud.R;

public final class LoadingBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Fields are typed Object, so callers cast them; getRoot casts rootLayout back to View.
     */
    public final Object loadingIcon;
    public final Object rootLayout;
    public final Object loadingText;

    public LoadingBinding(Object obj, Object obj2, Object obj3) {
        this.loadingIcon = obj;
        this.rootLayout = obj2;
        this.loadingText = obj3;
    }

    public static LoadingBinding bind(View view) {
        int i = R.id.iv_loading;
        ImageView childView = (ImageView) ViewFinder.findChildView(i, view);
        if (childView != null) {
            // The passed view itself is cast to LinearLayout and becomes the root; a root of
            // another type fails with ClassCastException.
            LinearLayout rootLayout = (LinearLayout) view;
            TextView textView = (TextView) ViewFinder.findChildView(R.id.tv_loading, view);
            if (textView != null) {
                return new LoadingBinding(childView, rootLayout, textView);
            }
            // i tracks the missing id: if the icon is found but the text is not, the message names
            // tv_loading instead of iv_loading.
            i = R.id.tv_loading;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return (View) rootLayout;
    }
}
