/*
 * Renders one tag row from a TagModel: setVariable with id 1 registers the model in slot 0 and
 * marks bit 0x1, field changes on the model mark the same bit, invalidateAll marks 0x2, and
 * executeBindings derives colours, icons, visibilities, margins and a background from the model's
 * edit, checked, whole, top and bottom flags. Inside executeBindings higher bits of the local
 * dirtyFlags copy record which extra reads are needed, so top and bottom are read only for tags
 * that are not whole, and the position background is chosen from them.
 */
package app.binding;

import androidx.core.content.ContextCompat;
import app.mime.AppUtilsKt;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.TagModel;


public final class TagItemBinding extends androidx.databinding.ViewDataBinding {
    public final ImageView icon;
    public final RelativeLayout deleteLayout;
    public final RelativeLayout editLayout;
    public final LinearLayoutCompat mboundView0;
    public final TextView tagCount;
    public final TextView tagFileAmount;
    public final TextView tagName;
    public final RelativeLayout tagLayout;
    public TagModel tag;
    /**
     * Bit 0x1 means the tag was replaced or changed and 0x2 a full refresh; the -1 set below is
     * replaced by 0x2 so the first pass writes every view.
     */
    public long mDirtyFlags;

    public TagItemBinding(View root) {
        super((Object) null, root, 1);
        final Object[] bindings;
        // Slots: 0 tagLayout, 1 mboundView0, 2 tagName, 3 tagCount, 4 tagFileAmount, 5 editLayout,
        // 6 icon, 7 deleteLayout.
        bindings = mapBindings(null, root, 8, null, null);
        this.icon = ((ImageView) bindings[6]);
        this.tagLayout = ((RelativeLayout) bindings[0]);
        this.tagName = ((TextView) bindings[2]);
        this.tagCount = ((TextView) bindings[3]);
        this.tagFileAmount = ((TextView) bindings[4]);
        this.editLayout = ((RelativeLayout) bindings[5]);
        this.deleteLayout = ((RelativeLayout) bindings[7]);
        this.mboundView0 = ((LinearLayoutCompat) bindings[1]);
        this.mDirtyFlags = -1L;
        icon.setTag(null);
        tagLayout.setTag(null);
        tagName.setTag(null);
        tagCount.setTag(null);
        tagFileAmount.setTag(null);
        editLayout.setTag(null);
        deleteLayout.setTag(null);
        mboundView0.setTag(null);
        setRootTag(root);
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            TagModel model = (TagModel) variable;
            // Slot 0 now watches only this tag, so field changes of a previously bound tag stop
            // reaching onFieldChange.
            updateRegistration(0, model);
            this.tag = model;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            return onChangeTag((TagModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTag(TagModel tag, int fieldId) {
        // fieldId 0 reports a change of the whole tag; returning true lets the base binding
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock lets a change that arrives during this pass set
            // fresh bits for another pass.
            mDirtyFlags = 0;
        }
        TagModel tag = this.tag;
        long tagDirty = dirtyFlags & 0x3L;
        int topMargin = 8;
        int bottomMargin = 0;
        boolean dataWhole;
        int editVisibility;
        int deleteVisibility;
        Drawable selectedTagDrawable;
        int amountColor;
        Drawable selectedTagItemDrawable;
        int nameColor;
        int countColor;
        String amountText;
        String tagUseString;
        if (tagDirty != 0) {
            boolean isEdit;
            boolean isChecked;
            int tagFileCount;
            // A null tag behaves like an unchecked, non-edit, non-whole tag with no name and a
            // count of 0, so amountText becomes "0".
            if (tag != null) {
                // read tag.edit
                isEdit = tag.getEdit();
                // read tag.checked
                isChecked = tag.getChecked();
                // read tag.tag_file_amount
                tagFileCount = tag.getTag_file_amount();
                // read tag.whole
                dataWhole = tag.getWhole();
                // read tag.tag_name
                tagUseString = tag.getTag_name();
            } else {
                isEdit = false;
                isChecked = false;
                tagFileCount = 0;
                dataWhole = false;
                tagUseString = null;
            }
            if (tagDirty != 0) {
                // The edit and checked masks share no bits with the position masks tested further
                // down, so they do not change which top and bottom reads follow.
                dirtyFlags |= isEdit ? 532480L : 266240L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= isChecked ? 33587368L : 16793684L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // whole chooses between two disjoint masks: a whole tag gets 0x20200800, a grouped
                // tag 0x10100400, whose parts 0x10000000, 0x100000 and 0x400 enable the top and
                // bottom reads below.
                if (dataWhole) {
                    dirtyFlags |= 0x20200800L;
                } else {
                    dirtyFlags |= 0x10100400L;
                }
            }

            // read tag.edit ? View.VISIBLE : View.GONE
            editVisibility = isEdit ? View.VISIBLE : View.GONE;
            // read tag.edit ? View.GONE : View.VISIBLE
            deleteVisibility = isEdit ? View.GONE : View.VISIBLE;
            // read tag.checked ? R.drawable.bg_tag_selected : R.drawable.bg_grey_8
            selectedTagDrawable = ContextCompat.getDrawable(mboundView0.getContext(), isChecked ? R.drawable.bg_tag_selected : R.drawable.bg_grey_8);
            // Colours resolve through getColorFromResource against each text view: checked paints
            // name, count and amount blue, unchecked paints them black.
            amountColor = isChecked ? getColorFromResource(tagFileAmount, R.color.blue) : getColorFromResource(tagFileAmount, R.color.black);
            // read tag.checked ? R.drawable.ic_checked : R.drawable.ic_uncheck
            selectedTagItemDrawable = ContextCompat.getDrawable(icon.getContext(), isChecked ? R.drawable.ic_checked : R.drawable.ic_uncheck);
            nameColor = isChecked ? getColorFromResource(tagName, R.color.blue) : getColorFromResource(tagName, R.color.black);
            countColor = isChecked ? getColorFromResource(tagCount, R.color.blue) : getColorFromResource(tagCount, R.color.black);
            // read String.valueOf(tag.tag_file_amount)
            amountText = String.valueOf(tagFileCount);
        } else {
            countColor = 0;
            amountColor = 0;
            editVisibility = 0;
            nameColor = 0;
            deleteVisibility = 0;
            dataWhole = false;
            selectedTagDrawable = null;
            amountText = null;
            selectedTagItemDrawable = null;
            tagUseString = null;
        }

        // top and bottom are only read when the tag is not the whole group
        boolean dataTop;
        boolean dataBottom;
        if ((dirtyFlags & 0x10100400L) != 0) {
            // For a grouped tag top is read, and bit 0x10000 is set only when top is false,
            // marking the tag for the bottom-or-center background choice below.
            if ((dirtyFlags & 0x10100000L) != 0) {
                if (tag != null) {
                    // read tag.top
                    dataTop = tag.getTop();
                } else {
                    dataTop = false;
                }
                if ((dirtyFlags & 0x100000L) != 0) {
                    if (dataTop) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            } else {
                dataTop = false;
            }
            if ((dirtyFlags & 0x400L) != 0) {
                // bottom is read for every grouped tag, whether or not top is true.
                if (tag != null) {
                    // read tag.bottom
                    dataBottom = tag.getBottom();
                } else {
                    dataBottom = false;
                }
                if ((dirtyFlags & 0x10000L) != 0) {
                    if (dataBottom) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
            } else {
                dataBottom = false;
            }
        } else {
            dataTop = false;
            dataBottom = false;
        }

        long marginDirty = dirtyFlags & 0x3L;
        if (marginDirty != 0) {
            // read tag.whole || tag.bottom
            boolean wholeOrBottom = dataWhole || dataBottom;
            // read tag.whole || tag.top
            boolean wholeOrTop = dataWhole || dataTop;
            if (marginDirty != 0) {
                dirtyFlags |= wholeOrBottom ? 8388608L : 4194304L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= wholeOrTop ? 134217728L : 67108864L;
            }
            // Margins start at top 8 and bottom 0; whole or bottom raises bottom to 12, whole or
            // top raises top to 12. A middle tag gets 8/0, a first tag 12/0, a last tag 8/12 and a
            // whole tag 12/12.
            if (wholeOrBottom) {
                bottomMargin = 12;
            }
            if (wholeOrTop) {
                topMargin = 12;
            }
        } else {
            topMargin = 0;
        }

        // background of a tag inside a group depends on its position
        long centerDirty = dirtyFlags & 0x10000L;
        Drawable itemBackground;
        // Only a grouped tag that is not top reaches here: bottom picks bg_tag_manager_bottom,
        // otherwise bg_tag_manager_center, so a null tag ends with the center background.
        if (centerDirty != 0) {
            if (tag != null) {
                // read tag.bottom
                dataBottom = tag.getBottom();
            }
            if (centerDirty != 0) {
                if (dataBottom) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            // read tag.bottom ? R.drawable.bg_tag_manager_bottom : R.drawable.bg_tag_manager_center
            itemBackground = ContextCompat.getDrawable(tagLayout.getContext(), dataBottom ? R.drawable.bg_tag_manager_bottom : R.drawable.bg_tag_manager_center);
        } else {
            itemBackground = null;
        }
        // Bit 0x100000 marks every grouped tag; a top one switches to bg_tag_manager_top even when
        // bottom is also true, and a whole tag gets null here.
        if ((dirtyFlags & 0x100000L) != 0) {
            if (dataTop) {
                itemBackground = ContextCompat.getDrawable(tagLayout.getContext(), R.drawable.bg_tag_manager_top);
            }
        } else {
            itemBackground = null;
        }
        // A whole tag ignores the position background and uses bg_white_12 instead.
        long bindDirty = dirtyFlags & 0x3L;
        // read tag.whole ? R.drawable.bg_white_12 : position background
        Drawable tagBackground = bindDirty != 0 ? dataWhole ? ContextCompat.getDrawable(tagLayout.getContext(), R.drawable.bg_white_12) : itemBackground : null;
        if (bindDirty != 0) {
            this.icon.setImageDrawable(selectedTagItemDrawable);
            // The position background goes on tagLayout, while the margins and the checked
            // background go on the inner mboundView0; tagCount gets only a colour in this method,
            // no text.
            this.tagLayout.setBackground(tagBackground);
            TextViewBindingAdapter.setText(this.tagName, tagUseString);
            this.tagName.setTextColor(nameColor);
            this.tagCount.setTextColor(countColor);
            TextViewBindingAdapter.setText(this.tagFileAmount, amountText);
            this.tagFileAmount.setTextColor(amountColor);
            // Edit shows editLayout and hides deleteLayout, and a non-edit tag shows the delete
            // layout instead, so one of the two is visible at a time.
            this.editLayout.setVisibility(editVisibility);
            this.deleteLayout.setVisibility(deleteVisibility);
            AppUtilsKt.setMarginTop(this.mboundView0, topMargin);
            AppUtilsKt.setMarginBottom(this.mboundView0, bottomMargin);
            this.mboundView0.setBackground(selectedTagDrawable);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x2 is kept, which still rewrites every view since executeBindings tests both
            // low bits together.
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
