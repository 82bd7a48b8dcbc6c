/*
 * Binds one record row: a time label, up to four file thumbnails taken from the record's
 * aggregation list, video markers on the first three, and a "+N" badge with a divider when the
 * record counts more than four files. setVariable stores the RecordModel and sets bit 0x100; the
 * constructor and invalidateAll set 0x200; onFieldChange sets one of eight low bits when a
 * registered FileModel reports a whole-object change. executeBindings snapshots and clears those
 * bits, derives extra local bits from the list length, and then writes only the view groups whose
 * mask intersects the result. Each position's FileModel is registered in two slots, so a change to
 * it refreshes only that position's views.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.FileModel;
import com.dalmerix.cloud.bean.RecordModel;

import app.mime.AppUtilsKt;

import java.util.List;
import com.qiyukf.zd0;

public final class RecordItemBinding2 extends BindingBase {

    /**
     * Maps extra view ids to slots in the 16-entry array filled by mapBindings; iv_clear takes the
     * last slot, 15.
     */
    public static final SparseIntArray indexByViewId = new SparseIntArray();
    // bits 0x1-0x80: list item fields, 0x100: record, 0x200: full rebind
    public long dirtyFlags = -1L;

    static {
        indexByViewId.put(R.id.iv_clear, 15);
    }

    public final TextView timeView;
    public final ImageView iconView;
    /**
     * Shown and hidden together with extraCountView, from the same visibility value.
     */
    public final View divider;
    /**
     * Shows "+N", where N is file_count minus four.
     */
    public final TextView extraCountView;
    public final ShapeableImageView thumb1;
    /**
     * Video marker over thumb1; overlay2 plays the same role for thumb2, and iconView for thumb3.
     */
    public final ImageView overlay1;
    public final ShapeableImageView thumb2;
    public final ImageView overlay2;
    public final ShapeableImageView thumb3;

    public RecordItemBinding2(View root) {
        this(root, mapBindings(null, root, 16, null, indexByViewId));
    }

    /**
     * Slots 0, 2, 5, 8, 11 and 12 go to the base class as the row root, the four item containers
     * and the fourth thumbnail; the remaining views are kept here. Every view's tag is cleared
     * once its reference is taken.
     */
    private RecordItemBinding2(View root, Object[] bindings) {
        super(root,
                (LinearLayout) bindings[0],
                (ConstraintLayout) bindings[2],
                (ConstraintLayout) bindings[5],
                (ConstraintLayout) bindings[8],
                (ConstraintLayout) bindings[11],
                (ShapeableImageView) bindings[12]);
        this.root.setTag(null);
        this.firstItem.setTag(null);
        this.secondItem.setTag(null);
        this.thirdItem.setTag(null);
        this.fourthItem.setTag(null);
        this.fourthImage.setTag(null);
        this.timeView = (TextView) bindings[1];
        this.timeView.setTag(null);
        this.iconView = (ImageView) bindings[10];
        this.iconView.setTag(null);
        this.divider = (View) bindings[13];
        this.divider.setTag(null);
        this.extraCountView = (TextView) bindings[14];
        this.extraCountView.setTag(null);
        this.thumb1 = (ShapeableImageView) bindings[3];
        this.thumb1.setTag(null);
        this.overlay1 = (ImageView) bindings[4];
        this.overlay1.setTag(null);
        this.thumb2 = (ShapeableImageView) bindings[6];
        this.thumb2.setTag(null);
        this.overlay2 = (ImageView) bindings[7];
        this.overlay2.setTag(null);
        this.thumb3 = (ShapeableImageView) bindings[9];
        this.thumb3.setTag(null);
        setRootTag(root);

        synchronized (this) {
            // Starting with only the full-rebind bit makes the first executeBindings write every
            // view group.
            dirtyFlags = 512L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock keeps a change reported during binding in the field
        // for the next pass instead of wiping it.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        RecordModel record = (RecordModel) model;
        List<FileModel> list;
        boolean hasSecond;
        boolean hasFirst;
        boolean hasFourth;
        boolean hasThird;
        int extraVisibility;
        String timeText;
        String extraText;
        int secondVisibility;
        int firstVisibility;
        int thirdVisibility;
        int fourthVisibility;
        // 0x3ff covers the eight slot bits plus the record and full-rebind bits. Every higher bit
        // is a local derived flag and can't be set yet at this point.
        if ((dirtyFlags & 0x3ffL) != 0L) {
            if (record != null) {
                list = record.getAggregation_list();
            } else {
                list = null;
            }
            // A null record and a null aggregation list both count as zero items, so every
            // position becomes invisible.
            int itemCount;
            if (list != null) {
                itemCount = list.size();
            } else {
                itemCount = 0;
            }
            // Each position's mask joins the record/full bits 0x300 with the slot bits of the
            // FileModels it shows; for the second position, 0x388 covers slots 3 and 7.
            if ((dirtyFlags & 0x388L) != 0L) {
                hasSecond = itemCount > 1;
                if ((dirtyFlags & 0x380L) != 0L) {
                    // The bits ORed in here are flags on the local copy only. Later steps test
                    // them to decide whether to fetch an item from the list and whether it counts
                    // as present.
                    dirtyFlags |= hasSecond ? 0x2000L : 0x1000L;
                }
                if ((dirtyFlags & 0x300L) != 0L) {
                    dirtyFlags |= hasSecond ? 131072L : 65536L;
                }
                if ((dirtyFlags & 0x388L) != 0L) {
                    dirtyFlags |= hasSecond ? 8388608L : 4194304L;
                }
                // Visibility 4 is View.INVISIBLE, so a missing position keeps its space in the
                // grid. e.g. a one-item list leaves the first container visible and the second,
                // third and fourth invisible.
                secondVisibility = (dirtyFlags & 0x300L) != 0L && !hasSecond ? 4 : 0;
            } else {
                hasSecond = false;
                secondVisibility = 0;
            }
            long firstDirty = dirtyFlags & 0x344L;
            if (firstDirty != 0L) {
                // hasFirst sets bit 0x80000 and, under 0x340, bit 0x2000000000; either bit later
                // makes the code read list index 0.
                hasFirst = itemCount > 0;
                if (firstDirty != 0L) {
                    dirtyFlags |= hasFirst ? 524288L : 262144L;
                }
                if ((dirtyFlags & 0x300L) != 0L) {
                    dirtyFlags |= hasFirst ? 8589934592L : 4294967296L;
                }
                if ((dirtyFlags & 0x340L) != 0L) {
                    dirtyFlags |= hasFirst ? 0x2000000000L : 0x1000000000L;
                }
                firstVisibility = (dirtyFlags & 0x300L) != 0L && !hasFirst ? 4 : 0;
            } else {
                firstVisibility = 0;
                hasFirst = false;
            }
            // The fourth position is keyed on slots 1 and 5 (0x322) and needs more than three
            // items.
            if ((dirtyFlags & 0x322L) != 0L) {
                hasFourth = itemCount > 3;
                if ((dirtyFlags & 0x300L) != 0L) {
                    dirtyFlags |= hasFourth ? 2097152L : 1048576L;
                }
                if ((dirtyFlags & 0x322L) != 0L) {
                    dirtyFlags |= hasFourth ? 0x20000000L : 0x10000000L;
                }
                fourthVisibility = (dirtyFlags & 0x300L) != 0L && !hasFourth ? 4 : 0;
            } else {
                hasFourth = false;
                fourthVisibility = 0;
            }
            // The third position is keyed on slots 0 and 4 (0x311). Bit 0x800 marks it present for
            // the video-icon check, and bit 0x8000000 marks it present for the thumbnail.
            if ((dirtyFlags & 0x311L) != 0L) {
                hasThird = itemCount > 2;
                if ((dirtyFlags & 0x301L) != 0L) {
                    dirtyFlags |= hasThird ? 0x800L : 0x400L;
                }
                if ((dirtyFlags & 0x311L) != 0L) {
                    dirtyFlags |= hasThird ? 134217728L : 67108864L;
                }
                if ((dirtyFlags & 0x300L) != 0L) {
                    dirtyFlags |= hasThird ? 34359738368L : 17179869184L;
                }
                thirdVisibility = (dirtyFlags & 0x300L) != 0L && !hasThird ? 4 : 0;
            } else {
                hasThird = false;
                thirdVisibility = 0;
            }
            // The time text and the badge depend only on the record. They are rebuilt for bit
            // 0x100 or 0x200, not when a single item reports a change.
            long recordDirty = dirtyFlags & 0x300L;
            if (recordDirty != 0L) {
                long recordTime;
                int fileCount;
                if (record != null) {
                    fileCount = record.getFile_count();
                    recordTime = record.getRecord_time();
                } else {
                    fileCount = 0;
                    recordTime = 0L;
                }
                // The badge counts files beyond the four positions. e.g. file_count 7 gives
                // remaining 3, so the badge reads "+3" and is shown with its divider; file_count 4
                // gives "+0", with both views gone (8).
                int remaining = fileCount - 4;
                boolean more = fileCount > 4;
                // record_time is scaled by 1000, so it is treated as seconds and formatted as
                // milliseconds.
                long timestamp = recordTime * 1000L;
                if (recordDirty != 0L) {
                    dirtyFlags |= more ? 2147483648L : 1073741824L;
                }
                String remainingText = String.valueOf(remaining);
                extraVisibility = more ? 0 : 8;
                MMKV dateFormatter = AppUtilsKt.getKvStore();
                timeText = AppUtilsKt.formatDateTime(timestamp);
                extraText = kotlin.jvm.internal.Intrinsics.stringPlus("+", remainingText);
            } else {
                extraVisibility = 0;
                extraText = null;
                timeText = null;
            }
        } else {
            extraVisibility = 0;
            hasThird = false;
            secondVisibility = 0;
            firstVisibility = 0;
            hasSecond = false;
            hasFirst = false;
            hasFourth = false;
            thirdVisibility = 0;
            list = null;
            extraText = null;
            timeText = null;
            fourthVisibility = 0;
        }

        FileModel third;
        boolean thirdIsVideo;
        // An item is read only when a derived bit shows the list is longer than its index, so
        // index 2 is never read from a two-item list. The item is then registered in slot 0, whose
        // changes set bit 0x1.
        if ((dirtyFlags & 0x8000800L) != 0L) {
            if (list != null) {
                third = (FileModel) getFromList(list, 2);
            } else {
                third = null;
            }
            this.updateRegistration(0, third);
            // A file counts as a video when file_type is 1; a null item reads as type 0. The check
            // needs bit 0x800, so it runs only when the third position is present.
            thirdIsVideo = (dirtyFlags & 0x800L) != 0L && (third != null ? third.getFile_type() : 0) == 1;
        } else {
            thirdIsVideo = false;
            third = null;
        }
        FileModel fourth;
        // The fourth item gets no video check; it is read only for its thumbnail and is registered
        // in slot 1.
        if ((dirtyFlags & 0x20000000L) != 0L) {
            if (list != null) {
                fourth = (FileModel) getFromList(list, 3);
            } else {
                fourth = null;
            }
            this.updateRegistration(1, fourth);
        } else {
            fourth = null;
        }
        FileModel first;
        boolean firstIsVideo;
        // The first item sits at index 0 and is registered in slot 6, whose changes set bit 0x40.
        if ((dirtyFlags & 0x2000080000L) != 0L) {
            if (list != null) {
                first = (FileModel) getFromList(list, 0);
            } else {
                first = null;
            }
            this.updateRegistration(6, first);
            firstIsVideo = (dirtyFlags & 0x2000000000L) != 0L && (first != null ? first.getFile_type() : 0) == 1;
        } else {
            first = null;
            firstIsVideo = false;
        }
        FileModel second;
        boolean secondIsVideo;
        // The second item is registered in slot 7, whose changes set bit 0x80.
        if ((dirtyFlags & 0x802000L) != 0L) {
            if (list != null) {
                second = (FileModel) getFromList(list, 1);
            } else {
                second = null;
            }
            this.updateRegistration(7, second);
            secondIsVideo = (dirtyFlags & 0x2000L) != 0L && (second != null ? second.getFile_type() : 0) == 1;
        } else {
            second = null;
            secondIsVideo = false;
        }

        long iconDirty = dirtyFlags & 0x301L;
        int iconVisibility;
        // Visibility 0 shows the video icon over thumb3, and 8 (View.GONE) hides it.
        if (iconDirty != 0L) {
            if (!hasThird) {
                thirdIsVideo = false;
            }
            if (iconDirty != 0L) {
                dirtyFlags |= thirdIsVideo ? 32768L : 16384L;
            }
            iconVisibility = thirdIsVideo ? 0 : 8;
        } else {
            iconVisibility = 0;
        }
        long overlay2Dirty = dirtyFlags & 0x380L;
        int overlay2Visibility;
        if (overlay2Dirty != 0L) {
            if (!hasSecond) {
                secondIsVideo = false;
            }
            if (overlay2Dirty != 0L) {
                dirtyFlags |= secondIsVideo ? 549755813888L : 274877906944L;
            }
            overlay2Visibility = secondIsVideo ? 0 : 8;
        } else {
            overlay2Visibility = 0;
        }
        // Slots 2 to 5 are registered again here, with the item or with null when its position is
        // past the list end, so each slot follows what its thumbnail shows.
        if ((dirtyFlags & 0x344L) != 0L) {
            if (!hasFirst) {
                first = null;
            }
            this.updateRegistration(2, first);
        } else {
            first = null;
        }
        if ((dirtyFlags & 0x388L) != 0L) {
            if (!hasSecond) {
                second = null;
            }
            this.updateRegistration(3, second);
        } else {
            second = null;
        }
        if ((dirtyFlags & 0x311L) != 0L) {
            if (!hasThird) {
                third = null;
            }
            this.updateRegistration(4, third);
        } else {
            third = null;
        }
        if ((dirtyFlags & 0x322L) != 0L) {
            if (!hasFourth) {
                fourth = null;
            }
            this.updateRegistration(5, fourth);
        } else {
            fourth = null;
        }
        long overlay1Dirty = dirtyFlags & 0x340L;
        int overlay1Visibility;
        if (overlay1Dirty != 0L) {
            if (!hasFirst) {
                firstIsVideo = false;
            }
            if (overlay1Dirty != 0L) {
                dirtyFlags |= firstIsVideo ? 33554432L : 16777216L;
            }
            overlay1Visibility = firstIsVideo ? 0 : 8;
        } else {
            overlay1Visibility = 0;
        }

        // Views that depend only on the record are written together under 0x300, after every value
        // above is final.
        if ((dirtyFlags & 0x300L) != 0L) {
            ((ConstraintLayout) this.firstItem).setVisibility(firstVisibility);
            ((ConstraintLayout) this.secondItem).setVisibility(secondVisibility);
            ((ConstraintLayout) this.thirdItem).setVisibility(thirdVisibility);
            ((ConstraintLayout) this.fourthItem).setVisibility(fourthVisibility);
            TextViewBindingAdapter.setText(this.timeView, timeText);
            this.divider.setVisibility(extraVisibility);
            this.extraCountView.setVisibility(extraVisibility);
            TextViewBindingAdapter.setText(this.extraCountView, extraText);
        }
        if ((dirtyFlags & 0x322L) != 0L) {
            // fourthImage shows the fourth item (index 3), while thumb1 to thumb3 show the first three.
            AppUtilsKt.loadFileThumbnail((ShapeableImageView) this.fourthImage, fourth);
        }
        // Each remaining block writes one view group under its own mask, so a change in one
        // FileModel touches only that position. e.g. slot 7 changing sets 0x80, which matches only
        // 0x388 and 0x380, so only thumb2 and overlay2 are rewritten.
        if ((dirtyFlags & 0x301L) != 0L) {
            this.iconView.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 0x344L) != 0L) {
            AppUtilsKt.loadFileThumbnail(this.thumb1, first);
        }
        if ((dirtyFlags & 0x340L) != 0L) {
            this.overlay1.setVisibility(overlay1Visibility);
        }
        if ((dirtyFlags & 0x388L) != 0L) {
            AppUtilsKt.loadFileThumbnail(this.thumb2, second);
        }
        if ((dirtyFlags & 0x380L) != 0L) {
            this.overlay2.setVisibility(overlay2Visibility);
        }
        if ((dirtyFlags & 0x311L) != 0L) {
            AppUtilsKt.loadFileThumbnail(this.thumb3, third);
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
        // Field id 0 means the whole FileModel changed, and the slot index picks the bit: 1
        // shifted left by the index, from 0x1 for slot 0 up to 0x80 for slot 7. True reports that
        // a rebind is needed; any other field id or slot returns false.
        switch (index) {
            case 0: {
                FileModel model = (FileModel) second;
                if (value == 0) {
                    synchronized (this) {
                        dirtyFlags |= 1;
                        return true;
                    }
                }
                return false;
            }
            case 1: {
                FileModel model = (FileModel) second;
                if (value == 0) {
                    synchronized (this) {
                        dirtyFlags |= 2;
                        return true;
                    }
                }
                return false;
            }
            case 2: {
                FileModel model = (FileModel) second;
                if (value == 0) {
                    synchronized (this) {
                        dirtyFlags |= 4;
                        return true;
                    }
                }
                return false;
            }
            case 3: {
                FileModel model = (FileModel) second;
                if (value == 0) {
                    synchronized (this) {
                        dirtyFlags |= 8;
                        return true;
                    }
                }
                return false;
            }
            case 4: {
                FileModel model = (FileModel) second;
                if (value == 0) {
                    synchronized (this) {
                        dirtyFlags |= 16;
                        return true;
                    }
                }
                return false;
            }
            case 5: {
                FileModel model = (FileModel) second;
                if (value == 0) {
                    synchronized (this) {
                        dirtyFlags |= 32;
                        return true;
                    }
                }
                return false;
            }
            case 6: {
                FileModel model = (FileModel) second;
                if (value == 0) {
                    synchronized (this) {
                        dirtyFlags |= 64;
                        return true;
                    }
                }
                return false;
            }
            case 7: {
                FileModel model = (FileModel) second;
                if (value == 0) {
                    synchronized (this) {
                        dirtyFlags |= 128;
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
        // Variable id 1 is the record, which sets bit 0x100 and requests a rebind. Unlike the
        // items, the record gets no registration slot, so its own changes reach the views only
        // through another setVariable or invalidateAll.
        if (1 == variableId) {
            model = (RecordModel) value;
            synchronized (this) {
                dirtyFlags |= 256;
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
            // Assigns rather than ORs, since 0x200 alone already matches every view group's mask.
            this.dirtyFlags = 512L;
        }
        requestRebind();
    }
}
