/*
 * Stores the five row views passed in by a subclass and leaves the bound model in mData to be set
 * from outside; the class never inflates or looks up views itself.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

/** The generated base of the upload-album row (item_upload_album): its views and its model. */
public abstract class AlbumItemBaseBinding extends ViewDataBinding {
    /**
     * Public, non-final and not assigned here, so it stays null until something sets it.
     */
    public BaseObservable mData;
    public final ImageView checkIcon;
    public final RelativeLayout layoutItem;
    public final ShapeableImageView coverImage;
    public final TextView countText;
    public final TextView nameText;

    public AlbumItemBaseBinding(View root, ImageView checkIcon, RelativeLayout layoutItem, ShapeableImageView coverImage,
            TextView countText, TextView nameText) {
        // Passes no binding component, the row root and a count of one observed local field to
        // ViewDataBinding.
        super((Object) null, root, 1);
        this.checkIcon = checkIcon;
        this.layoutItem = layoutItem;
        this.coverImage = coverImage;
        this.countText = countText;
        this.nameText = nameText;
    }
}
