/*
 * Binds a SpaceModel to a storage-space row: a selectable background, a type icon, the name, a
 * used/total text and a percent progress bar. setVariable registers the model in observable slot 0
 * and sets bit 0x1. A whole-object notice from the model sets the same bit, and 0x2 marks a full
 * refresh. executeBindings takes and clears the bits under the lock, derives every value from the
 * model in one pass and applies them together. containerLayout, typeIcon, progressBar and space
 * are inherited from SpaceItemBinding5 and filled through its constructor.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mime.AppUtilsKt;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.SpaceModel;

public final class SpaceEjectItemBinding extends SpaceItemBinding5 {
    public long dirtyFlags = -1;

    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The eject layout goes into slot 5 and is found by its id rather than by a binding tag.
        viewIds.put(R.id.rl_eject, 5);
    }

    public final TextView nameView;

    public final TextView usageView;

    public SpaceEjectItemBinding(View root) {
        this(root, mapBindings(null, root, 6, null, viewIds));
    }

    // Completes construction once the layout's views have been mapped.
    private SpaceEjectItemBinding(View root, Object[] bindings) {
        // Slots are 0 containerLayout, 1 typeIcon, 2 name, 3 usage text, 4 progress bar and 5 eject layout.
        super(root, (RelativeLayout) bindings[0], (ImageView) bindings[1], (ProgressBar) bindings[4]);
        RelativeLayout ejectLayout = (RelativeLayout) bindings[5];
        this.containerLayout.setTag(null);
        this.typeIcon.setTag(null);
        this.nameView = (TextView) bindings[2];
        this.nameView.setTag(null);
        this.usageView = (TextView) bindings[3];
        this.usageView.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // The full-refresh bit replaces the initial -1 before the first rebind.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return !(dirtyFlags == 0);
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            SpaceModel model = (SpaceModel) variable;
            // Registering in slot 0 moves the change listener from any previous model to this one.
            updateRegistration(0, model);
            this.space = model;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a notice from slot 0 with field id 0 counts. Any other notice returns false and
        // leaves the flags alone.
        if (localFieldId == 0) {
            SpaceModel model = (SpaceModel) object;
            if (fieldId == 0) {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Takes and clears the bits together, so a change that arrives during the update is
            // kept for the next pass.
            this.dirtyFlags = 0;
        }
        SpaceModel space = this.space;
        long changed = dirtyFlags & 0x3L;
        Drawable background = null;
        int progress = 0;
        String spaceName;
        Drawable iconDrawable;
        String usageText;
        if (changed != 0) {
            boolean spaceChecked;
            long spaceTotal_size;
            long spaceAvailable_size;
            int spaceDisk_type;
            // A null space renders as zero sizes, no name and unchecked, with the USB typeIcon and 0
            // progress.
            if (space != null) {
                spaceChecked = space.getChecked();
                spaceTotal_size = space.getTotal_size();
                spaceName = space.getName();
                spaceAvailable_size = space.getAvailable_size();
                spaceDisk_type = space.getDisk_type();
            } else {
                spaceTotal_size = 0L;
                spaceAvailable_size = 0L;
                spaceName = null;
                spaceDisk_type = 0;
                spaceChecked = false;
            }
            if (changed != 0) {
                dirtyFlags |= spaceChecked ? 32L : 16L;
            }
            // A checked space gets the selected background; any other space gets the normal one.
            background = AppCompatResources.getDrawable(containerLayout.getContext(),
                    spaceChecked ? R.drawable.bg_space_item_selected : R.drawable.bg_space_item_normal);
            // Sizes are scaled by 1024 before formatting. For example, total 1000 and available
            // 250 give used 750, texts formatted from 1,024,000 and 768,000, and progress 75.
            long totalBytes = spaceTotal_size * 1024L;
            long usedSize = spaceTotal_size - spaceAvailable_size;
            // Disk type 2 gets the SD card typeIcon; every other type gets the USB typeIcon.
            boolean isSdCard = spaceDisk_type == 2;
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= isSdCard ? 8L : 4L;
            }
            MMKV lazyValue = AppUtilsKt.getKvStore();
            String totalText = AppUtilsKt.formatFileSize(totalBytes);
            long usedBytes = 1024L * usedSize;
            // Multiplying by 100 before dividing keeps whole percents in integer math. For
            // example, total 3 and available 1 give 200 / 3 = 66, truncated rather than 67.
            long usedTimes100 = usedSize * 100L;
            iconDrawable = AppCompatResources.getDrawable(typeIcon.getContext(),
                    isSdCard ? R.drawable.ic_external_sd : R.drawable.ic_external_usb);
            String usedText = AppUtilsKt.formatFileSize(usedBytes);
            // Used share in percent; an empty total counts as 0 %.
            long usedPercent = spaceTotal_size != 0L ? usedTimes100 / spaceTotal_size : 0L;
            String usedPrefix = usedText.concat("/");
            // The quotient is already whole, so rounding changes nothing here and only yields the
            // int that setProgress takes.
            progress = Math.round(usedPercent);
            // Produces the used text, then a slash, then the total text.
            usageText = kotlin.jvm.internal.Intrinsics.stringPlus(usedPrefix, totalText);
        } else {
            usageText = null;
            iconDrawable = null;
            spaceName = null;
        }
        // Applies only when bit 0x1 or 0x2 is set, so all five views change together.
        if ((dirtyFlags & 0x3L) != 0) {
            containerLayout.setBackground(background);
            typeIcon.setImageDrawable(iconDrawable);
            TextViewBindingAdapter.setText(nameView, spaceName);
            TextViewBindingAdapter.setText(usageView, usageText);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets to the full-refresh bit alone. Any pending 0x1 is dropped because 0x2 already
            // covers it.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
