/*
 * Binds one gallery-directory card from a GalleyDirModel: a checked or unchecked mark, edit-mode
 * container and divider visibility, the display text, a photo/video count footer, a scan-status
 * label and titleText, which is shown only for the default idle directory. setVariable registers
 * and stores the model and sets bit 1; onFieldChange sets bit 1 when that model reports a
 * whole-object change; the constructor and invalidateAll set bit 2. executeBindings takes and
 * clears those bits under the lock. When either bit is set, it recomputes every value and writes
 * all views in one block.
 */
package app.binding;

import androidx.appcompat.content.res.AppCompatResources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.GalleyDirModel;


public final class DirItemBinding2 extends CardItemBinding {

    /**
     * Gives the listed ids slots 8 to 13 in the 14-entry array filled by mapBindings; the
     * constructor reads only slots 0 to 7.
     */
    public static final SparseIntArray indexByViewId = new SparseIntArray();
    // bit 1: model changed, bit 2: full rebind
    public long dirtyFlags = -1L;

    static {
        indexByViewId.put(R.id.rl_right, 8);
        indexByViewId.put(R.id.layout_icon, 9);
        indexByViewId.put(R.id.iv_icon, 10);
        indexByViewId.put(R.id.rl_info, 11);
        indexByViewId.put(R.id.ll_name, 12);
        indexByViewId.put(R.id.ll_info_text, 13);
    }

    public final TextView scanStatusView;

    public DirItemBinding2(View root) {
        this(root, mapBindings(null, root, 14, null, indexByViewId));
    }

    /**
     * Slots 0 to 7 fill the base-class fields and scanStatusView; each view's tag is cleared once
     * its reference is taken.
     */
    private DirItemBinding2(View root, Object[] bindings) {
        super(root,
                (ImageView) bindings[2],
                (RelativeLayout) bindings[0],
                (RelativeLayout) bindings[1],
                (RelativeLayout) bindings[3],
                (TextView) bindings[6],
                (TextView) bindings[4],
                (TextView) bindings[7]);
        coverImage.setTag(null);
        rootLayout.setTag(null);
        scanStatusView = (TextView) bindings[5];
        scanStatusView.setTag(null);
        container.setTag(null);
        divider.setTag(null);
        titleText.setTag(null);
        subtitleText.setTag(null);
        footer.setTag(null);
        setRootTag(root);

        // Starting with only the full-rebind bit makes the first executeBindings write every view.
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a change that arrives while binding runs stays
        // in the field for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        GalleyDirModel model = (GalleyDirModel) item;
        // Only bits 1 and 2 are ever set from outside, and both lead to the same full recompute,
        // since the card depends on a single model.
        long modelDirty = dirtyFlags & 3L;
        String footerText = null;
        int titleVisibility = 0;
        boolean defaultDir;
        String textValue;
        int containerVisibility;
        Drawable checkedDrawable;
        boolean idle;
        int footerVisibility;
        int statusColor;
        String scanStatusText;
        int dividerGone;
        int scanStatusVisibility;

        if (modelDirty != 0L) {
            boolean editMode;
            boolean checked;
            int photoCount;
            int videoCount;
            int status;
            // A null model binds as not editing, unchecked, non-default and idle, with zero counts
            // and no display text.
            if (model != null) {
                editMode = model.getEdit();
                checked = model.getChecked();
                defaultDir = model.isDefault();
                textValue = model.getDisplay();
                photoCount = model.getPhotoCount();
                videoCount = model.getVideoCount();
                status = model.getStatus();
            } else {
                textValue = null;
                status = 0;
                editMode = false;
                checked = false;
                defaultDir = false;
                photoCount = 0;
                videoCount = 0;
            }
            if (modelDirty != 0L) {
                // The bits ORed in here and below only mark the local copy and are never tested
                // again; each view choice follows the boolean itself.
                dirtyFlags |= editMode ? 10240L : 5120L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= checked ? 128L : 64L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= defaultDir ? 512L : 256L;
            }
            // Visibility 0 is View.VISIBLE and 8 is View.GONE. Edit mode shows the container and
            // hides the divider; outside edit mode it is the reverse.
            containerVisibility = editMode ? 0 : 8;
            dividerGone = editMode ? 8 : 0;
            checkedDrawable = checked ?
                    AppCompatResources.getDrawable(coverImage.getContext(), R.drawable.ic_checked)
                    : AppCompatResources.getDrawable(coverImage.getContext(), R.drawable.ic_uncheck);

            // The format string receives photoCount first and videoCount second; e.g. 12 photos
            // and 3 videos pass 12 and 3.
            footerText = String.format(((TextView) footer).getResources().getString(R.string.home_album_manager_dir_contain), Integer.valueOf(photoCount), Integer.valueOf(videoCount));

            // Status 0 counts as idle and 1 as scanning; any other value takes the failed-scan
            // branch below.
            idle = status == 0;
            boolean scanning = status == 1;

            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= idle ? 32776L : 16388L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= scanning ? 655360L : 327680L;
            }
            // When idle, the footer shows and the scan label is gone. Otherwise the label shows
            // the scanning text in blue for status 1, or the failure text in red for any other
            // status; e.g. status 2 gives a red failure label and no footer.
            footerVisibility = idle ? 0 : 8;
            scanStatusVisibility = idle ? 8 : 0;
            statusColor = getColorFromResource(scanStatusView, scanning ? R.color.blue : R.color.red);

            scanStatusText = scanStatusView.getResources().getString(
                    scanning
                            ? R.string.home_album_manager_dir_scanning
                            : R.string.home_album_manager_dir_scan_fail
            );
        } else {
            // These values never reach a view, because every write below is also gated on bits 1
            // and 2; they exist only so every local is definitely assigned.
            checkedDrawable = null;
            scanStatusText = null;
            textValue = null;
            footerVisibility = 0;
            dividerGone = 0;
            statusColor = 0;
            containerVisibility = 0;
            scanStatusVisibility = 0;
            defaultDir = false;
            idle = false;
        }
        long defaultDirty = dirtyFlags & 3L;
        if (defaultDirty != 0L) {
            // the title only shows for the default directory while it is idle
            if (!defaultDir) {
                idle = false;
            }
            if (defaultDirty != 0L) {
                dirtyFlags |= idle ? 32L : 16L;
            }
            // e.g. a default directory with status 0 shows titleText; a default one that is
            // scanning, or a non-default one at any status, hides it.
            titleVisibility = idle ? 0 : 8;
        }
        if ((dirtyFlags & 3L) != 0L) {
            this.coverImage.setImageDrawable(checkedDrawable);
            this.scanStatusView.setVisibility(scanStatusVisibility);
            TextViewBindingAdapter.setText(this.scanStatusView, scanStatusText);
            this.scanStatusView.setTextColor(statusColor);
            ((RelativeLayout) this.container).setVisibility(containerVisibility);
            ((RelativeLayout) this.divider).setVisibility(dividerGone);
            this.titleText.setVisibility(titleVisibility);
            TextViewBindingAdapter.setText(this.subtitleText, textValue);
            ((TextView) this.footer).setVisibility(footerVisibility);
            TextViewBindingAdapter.setText((TextView) this.footer, footerText);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int index, Object second, int value) {
        switch (index) {
            case 0: {
                GalleyDirModel model = (GalleyDirModel) second;
                if (value == 0) {
                    synchronized (this) {
                        dirtyFlags |= 1;
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // Variable id 1 is the model. It is registered in slot 0 before being stored in item, so
        // its later whole-object changes arrive through onFieldChange.
        if (1 == variableId) {
            GalleyDirModel model = (GalleyDirModel) value;
            updateRegistration(0, model);
            item = model;
            synchronized (this) {
                dirtyFlags |= 1;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, since bit 2 alone already causes the same full recompute.
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
