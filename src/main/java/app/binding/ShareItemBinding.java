/*
 * Binds a ShareModel to a list row with a check icon, a link or password icon, edit and share
 * panels, and time, name and expiry texts. setVariable and onFieldChange only mark mDirtyFlags and
 * request a rebind. executeBindings copies those flags, reads the model, and derives visibility,
 * drawables, strings and a colour, then writes them all in one final block. The expiry text and
 * colour come from a chain of derived flag bits: status picks expired versus active, and for an
 * active share, expire picks permanent versus a formatted validity.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.ShareModel;

import app.mime.AppUtilsKt;

public final class ShareItemBinding extends BaseShareBinding {

    /**
     * Maps the ids of views the row does not bind to slots 8 to 12 of a bindings array.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /** The same table under the name the app's binding mapper reads. */
    public static final SparseIntArray idToViewMap = sViewsWithIds;
    static {
        sViewsWithIds.put(R.id.rl_right, 8);
        sViewsWithIds.put(R.id.layout_icon, 9);
        sViewsWithIds.put(R.id.rl_info, 10);
        sViewsWithIds.put(R.id.ll_name, 11);
        sViewsWithIds.put(R.id.ll_info_text, 12);
    }

    /**
     * Starts at 0, and the constructor queues nothing, so hasPendingBindings reports false until
     * setVariable or invalidateAll runs.
     */
    public long mDirtyFlags;
    // The row's views under the names the app's binding mapper clears their tags by
    public final RelativeLayout itemLayout, checkLayout, moreLayout;
    public final ShapeableImageView avatarView;
    public final TextView titleView, subtitleView, descView;

    public ShareItemBinding(View root, ImageView checkView, RelativeLayout editLayout, ShapeableImageView iconView, RelativeLayout shareLayout, RelativeLayout rightLayout, TextView timeView, TextView nameView, TextView expireView) {
        super(root, checkView, editLayout, iconView, shareLayout, rightLayout, timeView, nameView, expireView);
        // Each alias points at the same view object as the matching superclass field, so both
        // names see the same state.
        this.itemLayout = editLayout;
        this.avatarView = iconView;
        this.checkLayout = shareLayout;
        this.moreLayout = rightLayout;
        this.titleView = timeView;
        this.subtitleView = nameView;
        this.descView = expireView;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if(1 == variableId) {
            ShareModel Model = (ShareModel) variable;
            // Registering under local field 0 routes the model's change notifications to
            // onFieldChange.
            updateRegistration(0, Model);
            this.model = Model;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            // invalidateAll overwrites mDirtyFlags with 2, replacing the 0x1 just set; both bits
            // lie in the 0x3 mask, so the bind does the same work.
            invalidateAll();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int langIdx) {
        // Only field id 0 on the model in slot 0 counts; it marks the model dirty and returns true
        // to ask for a rebind.
        if (localFieldId == 0) {
            ShareModel model = (ShareModel) object;
            if (langIdx == 0) {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShareModel Model = (ShareModel) this.model;
        // When neither 0x1 nor 0x2 is set, nothing is derived, every value keeps its default, and
        // no view is written.
        long modelDirty = dirtyFlags & 0x3L;
        int expireColorTmpColor0 = 0;
        String modelName;
        long modelCreateTime;
        int modelRightVisibleViewGONEViewVISIBLE;
        int modelEditViewVISIBLEViewGONE;
        Drawable modelEditImgCanvasAppCompatDrawableByLazy;
        boolean modelStatusNe1;
        Drawable modelRightImgCanvasAppCompatDrawableByLazy;
        String modelTime;

        if (modelDirty != 0) {
            boolean modelEdit;
            boolean modelChecked;
            int modelStatus;
            int modelHavePwd;
        if (Model != null) {
            // read Model.edit
            modelEdit = Model.getEdit();
            // read Model.checked
            modelChecked = Model.getChecked();
            // read Model.have_pwd
            modelHavePwd = Model.getHave_pwd();
            // read Model.create_time
            modelCreateTime = Model.getCreate_time();
            // read Model.name
            modelName = Model.getName();
            // read Model.status
            modelStatus = Model.getStatus();
        } else {
            // A null model binds as unchecked, not in edit mode, without a password, with status
            // 0, create time 0 and no name.
            modelCreateTime = 0L;
            modelHavePwd = 0;
            modelStatus = 0;
            modelEdit = false;
            modelChecked = false;
            modelName = null;
        }
        if(modelDirty != 0) {
            // edit decides which panel shows: true makes the edit layout VISIBLE and the share
            // layout GONE, and false does the reverse.
            if(modelEdit) {
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x100L;
            }
        }
        if((dirtyFlags & 0x3L) != 0) {
            if(modelChecked) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }

            // read modelEdit ? View.VISIBLE : View.GONE
            modelEditViewVISIBLEViewGONE = ((modelEdit) ? (View.VISIBLE) : (View.GONE));
            // read modelEdit ? View.GONE : View.VISIBLE
            modelRightVisibleViewGONEViewVISIBLE = ((modelEdit) ? (View.GONE) : (View.VISIBLE));
            // checked picks ic_checked when true and ic_uncheck otherwise, loaded through the
            // check view's context.
            modelEditImgCanvasAppCompatDrawableByLazy = AppCompatResources.getDrawable(((ImageView) checkView).getContext(), ((modelChecked) ? (R.drawable.ic_checked) : (R.drawable.ic_uncheck)));
            // read modelHavePwd == 1
            boolean modelHavePwdEq1 = modelHavePwd == 1;
            // read (modelCreateTime * 1000)
            long    modelCreateTimeMul1000 = modelCreateTime * 1000;
            // read (modelStatus != 1)
            modelStatusNe1 = modelStatus != 1;

        if((dirtyFlags & 0x3L) != 0) {
            if(modelHavePwdEq1) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }
        // A status other than 1 sets 0x20000 and 0x800; status 1 sets 0x10000 and 0x400, the two
        // bits that later open the expiry computation.
        if((dirtyFlags & 0x3L) != 0) {
            if(modelStatusNe1) {
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x400L;
            }
        }

            // A have_pwd of exactly 1 selects ic_share_pwd; any other value, including the 0 from
            // a null model, selects ic_share_link.
            modelRightImgCanvasAppCompatDrawableByLazy = AppCompatResources.getDrawable(((ShapeableImageView) iconView).getContext(), ((modelHavePwdEq1) ? (R.drawable.ic_share_pwd) : (R.drawable.ic_share_link)));
            MMKV kvStore = AppUtilsKt.getKvStore();
            // create_time is scaled by 1000 before formatDate receives it (90 becomes 90000), and
            // the formatted result is then inserted into the file_share_time format string.
            String formatTimestampResult = AppUtilsKt.formatDate(modelCreateTimeMul1000, timeView.getResources().getString(R.string.file_share_time_pattern));
            modelTime = String.format(timeView.getResources().getString(R.string.file_share_time), formatTimestampResult);
        } else {
            modelStatusNe1 = false;
            modelRightVisibleViewGONEViewVISIBLE = 0;
            modelEditViewVISIBLEViewGONE = 0;
            modelCreateTime = 0L;
            modelRightImgCanvasAppCompatDrawableByLazy = null;
            modelName = null;
            modelTime = null;
            modelEditImgCanvasAppCompatDrawableByLazy = null;
        }
        int modelExpire;
        boolean modelExpireEqs0;
        int expireForegroundColorTmpColor;
        // This block runs only for status 1, because 0x10000 and 0x400 are set together in that
        // branch alone; for any other status, expire stays 0 and no colour is looked up.
        if ((dirtyFlags & 0x10400L) != 0) {
            if (Model != null) {
                // read Model.expire
                modelExpire = Model.getExpire();
            } else {
                modelExpire = 0;
            }

        // read (modelExpire == 0)
        modelExpireEqs0 = modelExpire == 0;

        if((dirtyFlags & 0x400L) != 0) {
            if(modelExpireEqs0) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }
        if((dirtyFlags & 0x10000L) != 0) {
            if(modelExpireEqs0) {
                    dirtyFlags |= 0x8000L;
            }
            else {
                    dirtyFlags |= 0x4000L;
            }
        }

            // For status 1, an expire of 0 gives black and any other value gives blue.
            expireForegroundColorTmpColor = (dirtyFlags & 0x400L) != 0
                    ? getColorFromResource((TextView) expireView, modelExpireEqs0 ? R.color.black : R.color.blue) : 0;
        } else {
            modelExpire = 0;
            modelExpireEqs0 = false;
            expireForegroundColorTmpColor = 0;
        }
        long bindDirty = dirtyFlags & 0x3L;
        if (bindDirty != 0) {
            // A status other than 1 overrides that colour with red.
            expireColorTmpColor0 = modelStatusNe1 ? getColorFromResource((TextView) expireView, R.color.red) : expireForegroundColorTmpColor;
        }
        String modelExpireTxt;
        // 0x4000 means status 1 with a nonzero expire; only then is the validity text built from
        // expire and the create time.
        if ((dirtyFlags & 0x4000L) != 0) {
            long expireCreateTime = Model != null ? Model.getCreate_time() : modelCreateTime;
            MMKV kvStore = AppUtilsKt.getKvStore();
            modelExpireTxt = AppUtilsKt.formatShareValidity(modelExpire, expireCreateTime);
        } else {
            modelExpireTxt = null;
        }
        // With status 1 and expire 0, the text becomes the permanent string; with status 1 and a
        // nonzero expire, the validity text is kept; otherwise it is null, and the expired string
        // is chosen below.
        if ((dirtyFlags & 0x10000L) != 0) {
            if (modelExpireEqs0) {
                modelExpireTxt = ((TextView) expireView).getResources().getString(R.string.file_share_permanent);
            }
        } else {
            modelExpireTxt = null;
        }
        // read modelStatusNe1 ? @string/file_share_expired : modelExpireTxt
        String modelExpireExpirePERMANENTExpirePERMANENT = bindDirty != 0
                ? modelStatusNe1 ? ((TextView) expireView).getResources().getString(R.string.file_share_expired) : modelExpireTxt
                : null;
        // Traced through: status 1 with expire 0 shows the permanent string in black, status 1
        // with expire 7 shows formatShareValidity(7, create_time) in blue, and status 2 shows the
        // expired string in red.
        if (bindDirty != 0) {
            ((ImageView) this.checkView).setImageDrawable(modelEditImgCanvasAppCompatDrawableByLazy);
            ((ShapeableImageView) this.iconView).setImageDrawable(modelRightImgCanvasAppCompatDrawableByLazy);
            ((RelativeLayout) this.editLayout).setVisibility(modelEditViewVISIBLEViewGONE);
            ((RelativeLayout) this.shareLayout).setVisibility(modelRightVisibleViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.timeView, modelTime);
            TextViewBindingAdapter.setText(this.nameView, modelName);
            TextViewBindingAdapter.setText((TextView) this.expireView, modelExpireExpirePERMANENTExpirePERMANENT);
            ((TextView) this.expireView).setTextColor(expireColorTmpColor0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Keeps only the full-rebind bit, dropping any other pending bit, then asks for a new
            // pass.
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
