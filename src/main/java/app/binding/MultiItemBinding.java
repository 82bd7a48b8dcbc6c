/*
 * One binding class serves four list-item layouts, chosen by the variant number: a tag row
 * (TagModel), an image-and-name row (ImageNameModel), a storage-exception row
 * (StorageExceptionModel) and a year-month thumbnail row (YearMonthModel). The view-mapping
 * constructor casts the mapped child views into shared fields. setVariable stores the model and
 * raises dirty bits, and onFieldChange raises them again when an observed model reports a change.
 * executeBindings later takes and clears those bits and copies model values into the views. Most
 * methods switch on variant, so the shared fields mean different things per variant and must be
 * read inside the matching branch.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.ImageNameModel;
import com.dalmerix.cloud.bean.StorageExceptionModel;
import com.dalmerix.cloud.bean.TagModel;
import com.dalmerix.cloud.bean.YearMonthModel;

import app.mime.AppUtilsKt;

public final class MultiItemBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Selects the branch: 0 is image-name, 1 is year-month, 2 is storage exception, and any other
     * value falls to the tag branch. The view-mapping constructor turns any value other than 1, 2
     * or 3 into 0.
     */
    public int variant;

    /**
     * Holds the bound data model for the tag, image-name and storage-exception variants, but holds
     * the thumbnail ShapeableImageView for the year-month variant.
     */
    public Object model;
    /**
     * A child view for most variants, but the bound YearMonthModel for the year-month variant.
     */
    public Object extraView;
    public View secondaryView;
    public TextView titleView;

    /**
     * Bit 0x1 means the model variable changed and 0x2 means a full rebind was requested;
     * executeBindings acts when either bit is set. Higher bits are only added to a local copy
     * during binding to record which conditional branch was taken.
     */
    public long dirtyFlags;
    /**
     * Root of the mapped layout. Its concrete type differs per variant (LinearLayoutCompat,
     * LinearLayout or ConstraintLayout), and executeBindings casts it accordingly.
     */
    public final ViewGroup container;

    /**
     * Accepts only variable id 1 and casts the value to the current variant's model type, so a
     * mismatched model throws ClassCastException. Other ids return false so the caller knows the
     * variable was not handled. Each accepted call sets bit 0x1, notifies listeners of property 1
     * and schedules a rebind.
     */
    @Override
    public final boolean setVariable(int id, Object object) {

        switch (variant) {
            default: // TagItem

                if (1 == id) {
                    final TagModel value = (TagModel) object;
                    // Registers the model in observer slot 0 so its later property changes reach
                    // onFieldChange. The year-month branch skips this, matching the zero
                    // observable fields its constructor declares.
                    updateRegistration(0, value);
                    model = value;
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    return true;
                }

                return false;

            case 0: // ImageNameItem

                if (1 == id) {
                    final ImageNameModel value = (ImageNameModel) object;
                    updateRegistration(0, value);
                    model = value;
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    return true;
                }

                return false;

            case 2: // StorageExceptionItem

                if (1 == id) {
                    final StorageExceptionModel value = (StorageExceptionModel) object;
                    updateRegistration(0, value);
                    model = value;
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    return true;
                }

                return false;

            case 1: // YearMonthImageItem

                if (1 == id) {
                    final YearMonthModel value = (YearMonthModel) object;
                    // Stored without observation, so changes inside the YearMonthModel do not
                    // trigger a rebind; only setting the variable again does.
                    extraView = value;
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    return true;
                }

                return false;
        }
    }

    /**
     * Reacts only to observer slot 0 with property id 0, the id data binding uses for a change of
     * all properties, by re-marking the model dirty. Returning true asks the framework to rebind.
     * The year-month variant registers no observer and always returns false.
     */
    @Override
    public final boolean onFieldChange(int id, Object object, int i1) {

        switch (variant) {
            default: // TagItem

                if (id == 0) {
                    final TagModel value = (TagModel) object;
                    if (i1 == 0) {
                        synchronized (this) {
                            dirtyFlags |= 0x1L;
                        }
                        return true;
                    }
                }

                return false;

            case 0: // ImageNameItem

                if (id == 0) {
                    final ImageNameModel value = (ImageNameModel) object;
                    if (i1 == 0) {
                        synchronized (this) {
                            dirtyFlags |= 0x1L;
                        }
                        return true;
                    }
                }

                return false;

            case 2: // StorageExceptionItem

                if (id == 0) {
                    final StorageExceptionModel value = (StorageExceptionModel) object;
                    if (i1 == 0) {
                        synchronized (this) {
                            dirtyFlags |= 0x1L;
                        }
                        return true;
                    }
                }

                return false;

            case 1: // YearMonthImageItem
                return false;
        }
    }

    /**
     * All four branches do the same check: any nonzero bit, including the 0x2 set at construction,
     * means a binding pass is still owed.
     */
    @Override
    public final boolean hasPendingBindings() {

        switch (variant) {
            default: // TagItem
                synchronized (this) {
                    return dirtyFlags != 0;
                }
            case 0: // ImageNameItem
                synchronized (this) {
                    return dirtyFlags != 0;
                }
            case 2: // StorageExceptionItem
                synchronized (this) {
                    return dirtyFlags != 0;
                }
            case 1: // YearMonthImageItem
                synchronized (this) {
                    return dirtyFlags != 0;
                }
        }
    }

    @Override
    public final void executeBindings() {

        switch (variant) {
            default: // TagItem

                // Takes and clears the pending bits under the lock, so a change arriving during
                // this pass sets fresh bits and schedules another pass instead of being wiped out.
                long dirtyFlag = 0;
                synchronized (this) {
                    dirtyFlag = dirtyFlags;
                    dirtyFlags = 0L;
                }

                boolean checked = false;
                Drawable background = null;

                int titleTextColor = 0;
                int valueTextColor = 0;
                int countTextColor = 0;

                String title = null;
                String count = null;
                TagModel data = (TagModel) model;

                // Either the data bit or the invalidate bit runs this block. With a null model the
                // row gets a null title, count "0", black text, normal weight and the bg_grey_8
                // background.
                final long dataDirtyFlags = dirtyFlag & 0x3L;
                if (dataDirtyFlags != 0) {
                    int value = 0;
                    if (data != null) {
                        title = data.getTag_name();
                        checked = data.getChecked();
                        value = data.getTag_file_amount();
                    }
                    if (dataDirtyFlags != 0) {
                        dirtyFlag |= checked ? (0x8L | 0x20L | 0x80L | 0x200L) : (0x4L | 0x10L | 0x40L | 0x100L);
                    }
                    // checked drives every style choice: blue text, bg_tag_selected and a bold
                    // title when true; black text, bg_grey_8 and normal weight when false.
                    valueTextColor = checked
                            ? getColorFromResource((TextView) extraView, R.color.blue)
                            : getColorFromResource((TextView) extraView, R.color.black);
                    countTextColor = checked
                            ? getColorFromResource((TextView) secondaryView, R.color.blue)
                            : getColorFromResource((TextView) secondaryView, R.color.black);

                    background = AppCompatResources.getDrawable(((LinearLayoutCompat) container).getContext(), checked ? R.drawable.bg_tag_selected : R.drawable.bg_grey_8);
                    titleTextColor = checked
                            ? getColorFromResource(titleView, R.color.blue)
                            : getColorFromResource(titleView, R.color.black);

                    count = String.valueOf(value);
                }

                if (dataDirtyFlags != 0) {
                    ((LinearLayoutCompat) container).setBackground(background);
                    TextViewBindingAdapter.setText(titleView, title);
                    AppUtilsKt.setBold(titleView, checked);
                    titleView.setTextColor(titleTextColor);
                    ((TextView) extraView).setTextColor(valueTextColor);
                    TextViewBindingAdapter.setText((TextView) secondaryView, count);
                    ((TextView) secondaryView).setTextColor(countTextColor);
                }

                return;

            case 0: // ImageNameItem

                long dirtyFlag0 = 0;
                synchronized (this) {
                    dirtyFlag0 = dirtyFlags;
                    dirtyFlags = 0L;
                }
                int visibility = 0;
                int image = 0;
                String title0 = null;
                ImageNameModel data0 = (ImageNameModel) model;

                // With a null model the title is cleared, image resource 0 is passed to
                // setImageRes, and the dot stays hidden.
                final long dataDirtyFlags0 = dirtyFlag0 & 0x3L;
                if (dataDirtyFlags0 != 0) {
                    boolean dot = false;
                    if (data0 != null) {
                        title0 = data0.getName();
                        dot = data0.getDot();
                        image = data0.getImg();
                    }
                    if (dataDirtyFlags0 != 0) {
                        dirtyFlag0 |= dot ? 0x8L : 0x4L;
                    }

                    // 0 and 8 are View.VISIBLE and View.GONE, so the dot takes no space when dot
                    // is false.
                    visibility = dot ? 0 : 8;
                }

                if (dataDirtyFlags0 != 0) {
                    AppUtilsKt.setImageRes((ImageView) extraView, image);
                    ((ImageView) secondaryView).setVisibility(visibility);
                    TextViewBindingAdapter.setText(titleView, title0);
                }

                return;

            case 2: // StorageExceptionItem

                long dirtyFlag3 = 0;
                synchronized (this) {
                    dirtyFlag3 = dirtyFlags;
                    dirtyFlags = 0L;
                }

                boolean checked3 = false;

                int image3 = 0;
                String title3 = null;
                String message3 = null;
                Drawable background3 = null;
                StorageExceptionModel data3 = (StorageExceptionModel) model;

                final long dataDirtyFlags3 = dirtyFlag3 & 0x3L;
                if (dataDirtyFlags3 != 0) {
                    if (data3 != null) {
                        message3 = data3.getMessage();
                        checked3 = data3.getChecked();
                        title3 = data3.getName();
                        image3 = data3.getImg();
                    }

                    if (dataDirtyFlags3 != 0) {
                        dirtyFlag3 |= checked3 ? 0x8L : 0x4L;
                    }

                    // checked picks only the background: bg_storage_disk when true, bg_white_16
                    // otherwise. The icon and texts do not depend on it.
                    background3 = AppCompatResources.getDrawable(((LinearLayout) container).getContext(), checked3 ? R.drawable.bg_storage_disk : R.drawable.bg_white_16);
                }

                if (dataDirtyFlags3 != 0) {
                    ((LinearLayout) container).setBackground(background3);
                    AppUtilsKt.setImageRes((ImageView) extraView, image3);
                    TextViewBindingAdapter.setText(titleView, title3);
                    TextViewBindingAdapter.setText((TextView) secondaryView, message3);
                }

                return;

            case 1: // YearMonthImageItem

                long dirtyFlag4 = 0;
                synchronized (this) {
                    dirtyFlag4 = dirtyFlags;
                    dirtyFlags = 0L;
                }

                String image4 = null;
                int count4 = 0;
                int month4 = 0;
                boolean monthEmpty4 = false;

                String title4 = null;
                String name4 = null;
                String date4 = null;
                int year4 = 0;
                String yearMonth4 = null;
                // In this variant the model is read from extraView, and the thumbnail view sits in
                // model.
                YearMonthModel data4 = (YearMonthModel) extraView;

                final long dataDirtyFlags4 = dirtyFlag4 & 0x3L;
                if (dataDirtyFlags4 != 0) {
                    if (data4 != null) {
                        image4 = data4.getFileThumb();
                        count4 = data4.getCount();
                        month4 = data4.getMonth();
                    }

                    // The count fills the file_moment pattern through String.format; a null model
                    // formats a count of 0.
                    name4 = String.format(((TextView) secondaryView).getResources().getString(R.string.file_moment), count4);

                    monthEmpty4 = month4 == 0 ? true : false;

                    if (dataDirtyFlags4 != 0) {
                        dirtyFlag4 |= monthEmpty4 ? 0x8L : 0x4L;
                    }
                }

                // Bits 0x4 and 0x8 are set above only in passes where the data block ran, so only
                // then is the year read, and only one of the two patterns is formatted. Month 0
                // fills file_date_year with the year alone; month 3 fills file_date_year_month
                // with the year and 3.
                if ((dirtyFlag4 & 0xCL) != 0) {
                    year4 = data4 == null ? 0 : data4.getYear();

                    title4 = (0x8L & dirtyFlag4) != 0
                            ? String.format(titleView.getResources().getString(R.string.file_date_year), year4)
                            : null;

                    yearMonth4 = (0x4L & dirtyFlag4) != 0
                            ? String.format(titleView.getResources().getString(R.string.file_date_year_month), year4, month4)
                            : null;
                }

                final long dataDirtyFlags40 = dirtyFlag4 & 0x3L;
                if (dataDirtyFlags40 != 0) {
                    // A null model gives year 0 and month 0, so the year-only pattern is shown
                    // filled with 0.
                    date4 = monthEmpty4 ? title4 : yearMonth4;
                }

                if (dataDirtyFlags4 != 0) {
                    // The getFileThumb string is passed with the thumbnail view to
                    // AppUtilsKt.loadEmptyAlbum; a null model passes null.
                    AppUtilsKt.loadEmptyAlbum((ShapeableImageView) model, image4);
                    TextViewBindingAdapter.setText(titleView, date4);
                    TextViewBindingAdapter.setText((TextView) secondaryView, name4);
                }

                return;
        }
    }

    /**
     * Records only the variant and container and declares one observable field. None of the child
     * view fields are assigned here, and dirtyFlags starts at zero.
     */
    public MultiItemBinding(final int variant, final View root, final ViewGroup container) {
        super((Object) null, root, 1);
        this.variant = variant;
        this.container = container;
    }

    /**
     * Maps four tagged child views from root into slots 0 to 3 and casts them per variant. The
     * year-month variant declares zero observable fields because its model is never registered;
     * the others declare one. Each branch clears the binding tags, then sets 0x2 and requests a
     * rebind, so the first pass fills the views even before a model is set.
     */
    public MultiItemBinding(final View root, final int variant) {
        super((Object) null, root, variant == 1 ? 0 : 1);
        final Object[] views = mapBindings(null, root, 4, null, null);
        this.variant = variant;

        switch (variant) {
            // Variant 3 keeps its value, so later switches reach the tag branch through their
            // default case.
            case 3: // TagItem
                container = (LinearLayoutCompat) views[0];
                dirtyFlags = -1L;
                container.setTag(null);
                titleView = (TextView) views[1];
                titleView.setTag(null);
                extraView = (TextView) views[2];
                ((TextView) extraView).setTag(null);
                secondaryView = (TextView) views[3];
                secondaryView.setTag(null);
                setRootTag(root);

                synchronized (this) {
                    dirtyFlags = 0x2L;
                }
                requestRebind();
                return;

            // Any unmatched variant, including 0, is normalized to 0 so later switches take the
            // image-name branch.
            default: // ImageNameItem
                this.variant = 0;
                container = (LinearLayout) views[0];
                dirtyFlags = -1L;
                container.setTag(null);
                extraView = (ImageView) views[1];
                ((ImageView) extraView).setTag(null);
                secondaryView = (ImageView) views[2];
                secondaryView.setTag(null);
                titleView = (TextView) views[3];
                titleView.setTag(null);
                setRootTag(root);

                synchronized (this) {
                    dirtyFlags = 0x2L;
                }
                requestRebind();
                return;

            case 2: // StorageExceptionItem
                container = (LinearLayout) views[0];
                dirtyFlags = -1L;
                container.setTag(null);
                // Here the icon is in slot 3 and the title and message are in slots 1 and 2,
                // unlike the image-name order.
                extraView = (ImageView) views[3];
                ((ImageView) extraView).setTag(null);
                titleView = (TextView) views[1];
                titleView.setTag(null);
                secondaryView = (TextView) views[2];
                secondaryView.setTag(null);
                setRootTag(root);

                synchronized (this) {
                    dirtyFlags = 0x2L;
                }
                requestRebind();
                return;

            case 1: // YearMonthImageItem
                container = (ConstraintLayout) views[0];
                // The thumbnail view goes into model, leaving extraView to hold the YearMonthModel
                // later.
                model = ((ShapeableImageView) views[1]);
                dirtyFlags = -1L;
                container.setTag(null);
                ((ShapeableImageView) model).setTag(null);
                titleView = (TextView) views[2];
                titleView.setTag(null);
                secondaryView = (TextView) views[3];
                secondaryView.setTag(null);
                setRootTag(root);

                synchronized (this) {
                    dirtyFlags = 0x2L;
                }
                requestRebind();
                return;
        }
    }

    /**
     * Replaces the pending bits with 0x2 rather than adding to them. executeBindings treats 0x1
     * and 0x2 alike, so a pending data change is still bound on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
