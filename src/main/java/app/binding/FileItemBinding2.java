/*
 * Abstract binding for a file-list row. It exposes the row's layouts, icons, cover image and name,
 * size and date text views, with the bound FileModel held in mFile. The static bind attaches a
 * binding to a view inflated from the item_file_list layout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.FileModel;

public abstract class FileItemBinding2 extends androidx.databinding.ViewDataBinding {

    public FileModel mFile;
    public final ShapeableImageView coverImage;
    public final ImageView icon;
    public final ImageView checkIcon;
    public final RelativeLayout layoutSelect;
    public final RelativeLayout layoutDetail;
    public final RelativeLayout layoutMore;
    public final RelativeLayout layoutItem;
    public final TextView nameText;
    public final TextView sizeText;
    public final TextView dateText;

    public FileItemBinding2(View view, ImageView icon, RelativeLayout layoutItem, ImageView checkIcon, ShapeableImageView shapeableImageView, RelativeLayout layoutSelect, RelativeLayout layoutMore, RelativeLayout layoutDetail, TextView nameText, TextView sizeText, TextView dateText) {
        // One observable slot is reserved in the superclass; the constructor only stores the given
        // views.
        super((Object) null, view, 1);
        this.icon = icon;
        this.layoutItem = layoutItem;
        this.checkIcon = checkIcon;
        this.coverImage = shapeableImageView;
        this.layoutSelect = layoutSelect;
        this.layoutMore = layoutMore;
        this.layoutDetail = layoutDetail;
        this.nameText = nameText;
        this.sizeText = sizeText;
        this.dateText = dateText;
    }

    public static FileItemBinding2 bind(View view) {
        // Passes a null binding component, so the default one is used. The result is cast, so the
        // view must carry a binding of this class or the cast fails with ClassCastException.
        return (FileItemBinding2) bind(null, view, R.layout.item_file_list);
    }
}
