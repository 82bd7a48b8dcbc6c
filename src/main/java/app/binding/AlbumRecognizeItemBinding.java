/*
 * Binds one album-recognition row from an AlbumRecognizeModel. setVariable stores the model and
 * registers it for change callbacks. onFieldChange and invalidateAll set bits in mDirtyFlags.
 * executeBindings copies and clears those bits under the object lock, then writes the checkbox
 * state, avatar URL, several visibilities and the name and sample texts into the row. Bit 1 means
 * the model was set or changed and bit 2 means rebind everything; either bit makes executeBindings
 * recompute every value.
 */
package app.binding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumRecognizeModel;

import app.mime.AppUtilsKt;

import de.hdodenhof.circleimageview.CircleImageView;

public final class AlbumRecognizeItemBinding extends BaseAlbumRecognizeItemBinding {

    /**
     * Maps views that carry an id but no binding tag to their slot in the bindings array. ll_info
     * lands in slot 7 of the eight slots that mapBindings fills.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set; the constructor overwrites it with 2 before its first rebind.
     */
    public long mDirtyFlags = -1L;
    public final ImageView mboundView4;

    static {
        sViewsWithIds.put(R.id.ll_info, 7);
    }

    public AlbumRecognizeItemBinding(View root) {
        // mapBindings walks the inflated tree and returns eight views. Slots 0 to 6 come from the
        // layout's binding tags and slot 7 from sViewsWithIds, matching the casts in the private
        // constructor.
        this(root, mapBindings(null, root, 8, null, sViewsWithIds));
    }

    private AlbumRecognizeItemBinding(View root, Object[] bindings) {
        super(root, (AppCompatCheckBox) bindings[6], (CircleImageView) bindings[1], (RelativeLayout) bindings[0],
                (RelativeLayout) bindings[5], (TextView) bindings[3], (TextView) bindings[2]);
        LinearLayout infoLayout = (LinearLayout) bindings[7];
        ((AppCompatCheckBox) checkBox).setTag(null);
        ((CircleImageView) avatarView).setTag(null);
        ((RelativeLayout) cardLayout).setTag(null);
        mboundView4 = (ImageView) bindings[4];
        mboundView4.setTag(null);
        ((RelativeLayout) editLayout).setTag(null);
        ((TextView) samplesView).setTag(null);
        ((TextView) nameView).setTag(null);
        // Stores this binding on the root view so it can be recovered from that view later.
        setRootTag(root);
        synchronized (this) {
            // Bit 2 makes the first pass bind defaults before any model exists. showType 0 leaves
            // the name and sample count visible, the count is formatted with 0, the name text is
            // null in black, the edit layout and the slot-4 image are hidden and the checkbox is
            // unchecked.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and resetting in one locked step keeps a change flagged during the bind for the
        // next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        AlbumRecognizeModel model = (AlbumRecognizeModel) this.model;
        // Only bits 1 and 2 trigger work. The higher bits are set only in this local copy, to
        // record which side of each choice was taken.
        long changed = dirtyFlags & 3L;
        String nameText = null;
        int showSamples = 1;
        int samplesVisibility = 0;
        int showType;
        boolean checked;
        String name;
        String pubUrl;
        int editVisibility;
        int typeAll;
        String samplesText;
        boolean empty;
        int nameColor;
        int pinVisibility;
        if (changed != 0L) {
            boolean edit;
            long pinnedAt;
            int samples;
            if (model != null) {
                edit = model.getEdit();
                showType = model.getShowType();
                checked = model.getChecked();
                pinnedAt = model.getPinnedAt();
                name = model.getName();
                samples = model.getSamples();
                pubUrl = model.getPubUrl();
            } else {
                pinnedAt = 0L;
                pubUrl = null;
                name = null;
                edit = false;
                showType = 0;
                checked = false;
                samples = 0;
            }
            if (changed != 0L) {
                dirtyFlags |= edit ? 8192L : 4096L;
            }
            editVisibility = edit ? View.VISIBLE : View.GONE;
            if (showType == 0) {
                typeAll = 1;
            } else {
                typeAll = 0;
            }
            int pinned;
            if (pinnedAt != 0L) {
                pinned = 1;
            } else {
                pinned = 0;
            }
            // The count is inserted into the home_album_face_contain string with String.format in
            // the default locale. This happens on every qualifying pass, even when samplesView
            // ends up hidden.
            samplesText = String.format(((TextView) samplesView).getResources().getString(R.string.home_album_face_contain),
                    Integer.valueOf(samples));
            if ((dirtyFlags & 3L) != 0L) {
                // When typeAll is 0, 65600 sets bits 0x40 and 0x10000, which the showName and
                // typeSamples tests below read. When typeAll is 1, 131200 sets neither, so both
                // tests give 0.
                dirtyFlags |= typeAll != 0 ? 131200L : 65600L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= pinned != 0 ? 32L : 16L;
            }
            // Only a non-null empty name counts as empty. A null name keeps empty false, so the
            // name view gets null text in black rather than the add-name prompt.
            if (name != null) {
                empty = name.isEmpty();
            } else {
                empty = false;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= empty ? 32776L : 16388L;
            }
            pinVisibility = pinned != 0 ? View.VISIBLE : View.GONE;
            // The colour is resolved against the name view's resources: sub_text for the prompt,
            // black for a real name.
            nameColor = getColorFromResource((TextView) nameView, empty ? R.color.sub_text : R.color.black);
        } else {
            pubUrl = null;
            samplesText = null;
            name = null;
            empty = false;
            nameColor = 0;
            pinVisibility = 0;
            editVisibility = 0;
            typeAll = 0;
            showType = 0;
            checked = false;
        }
        // showType 0 shows name and sample count, 1 only the name, 2 only the sample count
        int showName;
        // Example: showType 2 gives typeAll 0, so bits 0x40 and 0x10000 are set; showName is 0 and
        // typeSamples is 1, so the name is hidden and the count is shown. Any showType other than
        // 0, 1 or 2 hides both.
        if ((dirtyFlags & 0x40L) != 0L && showType == 1) {
            showName = 1;
        } else {
            showName = 0;
        }
        int typeSamples = (dirtyFlags & 0x10000L) != 0L && showType == 2 ? 1 : 0;
        long changedNow = dirtyFlags & 3L;
        if (changedNow != 0L) {
            // The add-name prompt is read from resources only for an empty name; otherwise the
            // name, possibly null, is shown as it is.
            nameText = empty ? ((TextView) nameView).getResources().getString(R.string.home_album_face_add_name) : name;
        }
        int nameVisibility;
        if (changedNow != 0L) {
            // showSamples starts at 1, so with typeAll both views stay visible; otherwise each
            // view follows its own showType test.
            if (typeAll != 0) {
                showName = 1;
            }
            if (typeAll == 0) {
                showSamples = typeSamples;
            }
            if (changedNow != 0L) {
                dirtyFlags |= showName != 0 ? 512L : 256L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= showSamples != 0 ? 2048L : 1024L;
            }
            nameVisibility = showName != 0 ? View.VISIBLE : View.GONE;
            samplesVisibility = showSamples != 0 ? View.VISIBLE : View.GONE;
        } else {
            nameVisibility = 0;
        }
        // Views are written in one block after every value is computed. The avatar goes through
        // AppUtilsKt.loadAvatar on each such pass, including with a null URL.
        if ((dirtyFlags & 3L) != 0L) {
            CompoundButtonBindingAdapter.setChecked((AppCompatCheckBox) checkBox, checked);
            AppUtilsKt.loadAvatar((CircleImageView) avatarView, pubUrl);
            mboundView4.setVisibility(pinVisibility);
            ((RelativeLayout) editLayout).setVisibility(editVisibility);
            ((TextView) samplesView).setVisibility(samplesVisibility);
            TextViewBindingAdapter.setText((TextView) samplesView, samplesText);
            ((TextView) nameView).setVisibility(nameVisibility);
            ((TextView) nameView).setTextColor(nameColor);
            TextViewBindingAdapter.setText((TextView) nameView, nameText);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Reports true while any bit is set, including the initial -1.
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the model registered in setVariable. fieldId 0 reports a change to the whole
        // object: it marks bit 1 and returns true so the framework schedules a rebind. Other ids
        // return false and cause no rebind.
        if (localFieldId == 0) {
            AlbumRecognizeModel model = (AlbumRecognizeModel) object;
            if (fieldId == 0) {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the model. Registering it in observable slot 0 routes its callbacks to
        // onFieldChange and replaces any earlier registration. Any other id returns false.
        if (1 == variableId) {
            AlbumRecognizeModel model = (AlbumRecognizeModel) variable;
            updateRegistration(0, model);
            this.model = model;
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending bit 1 is dropped; bit 2 alone still forces a
            // full bind.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }
}
