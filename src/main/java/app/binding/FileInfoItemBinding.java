/*
 * Binds a FileModel, held in the inherited callback field, to an info row of date, name and size
 * texts whose colours follow the model's checked flag. The views arrive through the constructor
 * already located. mDirtyFlags starts at zero, so nothing is written until setVariable raises bit
 * 1 or invalidateAll sets bit 2. Whenever either bit is set, executeBindings formats and colours
 * all three texts.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mime.AppUtilsKt;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.FileModel;

public final class FileInfoItemBinding extends BaseItemBinding2 {

    /**
     * Holds iv_icon at slot 4. viewIdMap names the same instance, so a put on either field shows
     * in both.
     */
    public static final SparseIntArray sViewsWithIds;
    /** The same table under the name the app's binding mapper reads. */
    public static final SparseIntArray viewIdMap;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.iv_icon, 4);
    }

    // The row's views under the names the app's binding mapper clears their tags by
    public final RelativeLayout itemLayout;
    public final TextView subtitleView, durationView, titleView;

    /**
     * Each view is handed to the superclass and also kept in the named fields below, so both names
     * refer to the same view objects.
     */
    public FileInfoItemBinding(View view2, RelativeLayout relativeLayout, TextView textView, TextView textView2, TextView textView3) {
        super(view2, relativeLayout, textView, textView2, textView3);
        this.itemLayout = relativeLayout;
        this.subtitleView = textView;
        this.durationView = textView2;
        this.titleView = textView3;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are snapshotted and cleared under the lock, so a later change starts a new
            // pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        FileModel fileModel = (FileModel) this.callback;
        long changed = dirtyFlags & 3L;
        String date = null;
        int dateColor = 0;
        String name;
        int sizeColor;
        String size;
        int nameColor;
        if (changed != 0L) {
            long fileSize;
            boolean checked;
            long mtime;
            // A null model yields a null name, a size and an mtime of 0 that are still formatted,
            // and the unchecked colours.
            if (fileModel != null) {
                fileSize = fileModel.getSize();
                checked = fileModel.getChecked();
                mtime = fileModel.getMtime();
                name = fileModel.getName();
            } else {
                mtime = 0L;
                name = null;
                checked = false;
                fileSize = 0L;
            }
            if (changed != 0L) {
                dirtyFlags |= checked ? 168L : 84L;
            }
            MMKV lazyValue = AppUtilsKt.getKvStore();
            size = AppUtilsKt.formatFileSize(fileSize);
            TextView dateView = (TextView) this.labelView;
            // labelView carries the date, iconView the size and progressView the name. A checked
            // row colours all three blue. An unchecked row uses toast_bg for date and size and
            // sub_text for the name.
            dateColor = checked ? getColorFromResource(dateView, R.color.blue) : getColorFromResource(dateView, R.color.toast_bg);
            sizeColor = checked ? getColorFromResource((TextView) this.iconView, R.color.blue) : getColorFromResource((TextView) this.iconView, R.color.toast_bg);
            nameColor = checked ? getColorFromResource((TextView) this.progressView, R.color.blue) : getColorFromResource((TextView) this.progressView, R.color.sub_text);
            // mtime is read as seconds: an mtime of 60 is formatted as 60000 milliseconds.
            date = AppUtilsKt.formatDateTime(mtime * 1000L);
        } else {
            name = null;
            size = null;
            nameColor = 0;
            sizeColor = 0;
        }
        // All six writes are skipped when neither bit 1 nor bit 2 was set.
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText((TextView) this.labelView, date);
            ((TextView) this.labelView).setTextColor(dateColor);
            TextViewBindingAdapter.setText((TextView) this.progressView, name);
            ((TextView) this.progressView).setTextColor(nameColor);
            TextViewBindingAdapter.setText((TextView) this.iconView, size);
            ((TextView) this.iconView).setTextColor(sizeColor);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        // Only field id 0 on the model registered in slot 0 raises bit 1.
        if (i == 0) {
            FileModel fileModel = (FileModel) obj;
            if (i2 == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Only variable id 1 is accepted. The model is registered for notices, stored and marked
        // dirty, and a rebind is requested.
        if (1 != i) {
            return false;
        }
        updateRegistration(0, (FileModel) obj);
        this.callback = (FileModel) obj;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only the full-refresh bit is enough to rewrite every text and colour.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    // Public for the app's binding mapper, which builds this row inline
    @Override
    public void setRootTag(View view) {
        super.setRootTag(view);
    }

    @Override
    public void requestRebind() {
        super.requestRebind();
    }
}
