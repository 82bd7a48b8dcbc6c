/*
 * Binds one record row that previews up to four files from the record's aggregation list, shows
 * the record time and a "+N" badge once the file count passes four. executeBindings takes and
 * clears mDirtyFlags under the lock, derives per-slot facts from the list size, fetches each
 * present file model, registers it for change callbacks, and then touches only the views whose
 * masks meet the pending bits. Bits above 0x200 live only in the local copy and record which
 * branch was taken (slot present or absent, play icon shown or hidden), so later steps evaluate
 * only what that branch needs. A field change on a registered file arrives through onFieldChange
 * and sets its registration bit; a new record arrives through setVariable and a full refresh
 * through invalidateAll.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.FileModel;
import com.dalmerix.cloud.bean.RecordModel;

import java.util.List;

import app.mime.AppUtilsKt;
import com.qiyukf.zd0;

public final class RecordItemBinding4 extends BindingBase {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   @NonNull
   public final ShapeableImageView firstImage;
   @NonNull
   public final ImageView firstPlayIcon;
   @NonNull
   public final ImageView fileTypeIcon;
   @NonNull
   public final View moreMask;
   @NonNull
   public final ShapeableImageView secondImage;
   @NonNull
   public final ImageView secondPlayIcon;
   @NonNull
   public final ShapeableImageView thirdImage;
   @NonNull
   public final TextView timeText;
   @NonNull
   public final TextView moreCountText;
   // Bits 0x1-0x80 mark the registered file models, 0x100 the record variable, 0x200 the first binding.
   public long mDirtyFlags;
   
   static {
      // The clear icon is the only view located by id, at slot 15 of the 16-slot array; every
      // other view is read by fixed index below.
      sViewsWithIds.put(R.id.iv_clear, 15);
   }
   
   public RecordItemBinding4(@NonNull View view) {
      this(view, mapBindings(null, view, 16, null, sViewsWithIds));
   }
   
   private RecordItemBinding4(View view, Object[] bindings) {
      // Slots 2, 5, 8 and 11 are the four slot containers and slot 12 the fourth image, handed to
      // the superclass constructor; the fields assigned below take the remaining indices.
      super(view, (LinearLayout) bindings[0], (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[5], (ConstraintLayout) bindings[8], (ConstraintLayout) bindings[11], (ShapeableImageView) bindings[12]);
      ImageView clearIcon = (ImageView) bindings[15];
      this.mDirtyFlags = -1L;
      ((LinearLayout) this.root).setTag(null);
      ((ConstraintLayout) this.firstItem).setTag(null);
      ((ConstraintLayout) this.secondItem).setTag(null);
      ((ConstraintLayout) this.thirdItem).setTag(null);
      ((ConstraintLayout) this.fourthItem).setTag(null);
      ((ShapeableImageView) this.fourthImage).setTag(null);
      // Each view's tag is cleared once the view has been placed in the array, since mapBindings
      // has already used it.
      this.timeText = (TextView) bindings[1];
      this.timeText.setTag(null);
      this.fileTypeIcon = (ImageView) bindings[10];
      this.fileTypeIcon.setTag(null);
      this.moreMask = (View) bindings[13];
      this.moreMask.setTag(null);
      this.moreCountText = (TextView) bindings[14];
      this.moreCountText.setTag(null);
      this.firstImage = (ShapeableImageView) bindings[3];
      this.firstImage.setTag(null);
      this.firstPlayIcon = (ImageView) bindings[4];
      this.firstPlayIcon.setTag(null);
      this.secondImage = (ShapeableImageView) bindings[6];
      this.secondImage.setTag(null);
      this.secondPlayIcon = (ImageView) bindings[7];
      this.secondPlayIcon.setTag(null);
      this.thirdImage = (ShapeableImageView) bindings[9];
      this.thirdImage.setTag(null);
      setRootTag(view);
      // Replacing the all-ones value with 512 leaves only the invalidate bit, and every mask in
      // executeBindings includes 0x200, so the first pass sets all slot visibilities, the time,
      // the badge, the play icons and the images.
      synchronized (this) {
         this.mDirtyFlags = 512L;
      }
      requestRebind();
   }
   
   @Override
   public void executeBindings() {
      long l;
      // Bits set after this swap, by a later field change or setVariable, stay stored for the next
      // pass.
      synchronized (this) {
         l = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }
      RecordModel recordModel = (RecordModel) this.model;
      List<FileModel> list;
      boolean hasSecond;
      boolean hasFirst;
      boolean hasFourth;
      boolean hasThird;
      int moreVisibility;
      String timeString;
      String moreString;
      int secondVisibility;
      int firstVisibility;
      int fourthVisibility;
      int thirdVisibility;
      // 0x3FF covers every stored bit; if none is set, nothing below is computed and every derived
      // value keeps its default.
      if ((0x3FFL & l) != 0L) {
         if (recordModel != null) {
            list = recordModel.getAggregation_list();
         } else {
            list = null;
         }
         // A missing record or list counts as size 0, which marks all four slots absent.
         int size = list != null ? list.size() : 0;
         // 0x388 groups everything that depends on the second slot: invalidate, record, and the
         // second file's two registrations (0x80 and 0x8).
         if ((l & 0x388L) != 0L) {
            hasSecond = size > 1;
            if ((l & 0x380L) != 0L) {
               // 0x2000 means the second play icon must be evaluated and 0x800000 that the second
               // model must be fetched; their partners 0x1000 and 0x400000 mark the absent case.
               l |= hasSecond ? 0x2000L : 0x1000L;
            }
            if ((l & 0x300L) != 0L) {
               l |= hasSecond ? 0x20000L : 0x10000L;
            }
            if ((l & 0x388L) != 0L) {
               l |= hasSecond ? 0x800000L : 0x400000L;
            }
            // A missing slot is hidden with INVISIBLE (4), not GONE, and only when the record or
            // invalidate bit is pending; a list of 2 files, for example, leaves slots one and two
            // VISIBLE (0) and slots three and four INVISIBLE.
            secondVisibility = (l & 0x300L) != 0L && !hasSecond ? 4 : 0;
         } else {
            hasSecond = false;
            secondVisibility = 0;
         }
         // 0x344 groups the first slot: invalidate, record and the first file's registrations
         // under ids 6 (0x40) and 2 (0x4).
         long firstFlags = 0x344L & l;
         if (firstFlags != 0L) {
            hasFirst = size > 0;
            if (firstFlags != 0L) {
               l |= hasFirst ? 0x80000L : 0x40000L;
            }
            if ((l & 0x300L) != 0L) {
               l |= hasFirst ? 0x200000000L : 0x100000000L;
            }
            if ((l & 0x340L) != 0L) {
               // 0x2000000000 records that the first file exists, which gates both its play-icon
               // check and its model fetch below.
               l |= hasFirst ? 0x2000000000L : 0x1000000000L;
            }
            firstVisibility = (l & 0x300L) != 0L && !hasFirst ? 4 : 0;
         } else {
            firstVisibility = 0;
            hasFirst = false;
         }
         // 0x322 groups the fourth slot (ids 1 and 5); it has no play icon, so later only its
         // fetch bit 0x20000000 is read.
         if ((0x322L & l) != 0L) {
            hasFourth = size > 3;
            if ((l & 0x300L) != 0L) {
               l |= hasFourth ? 0x200000L : 0x100000L;
            }
            if ((l & 0x322L) != 0L) {
               l |= hasFourth ? 0x20000000L : 0x10000000L;
            }
            fourthVisibility = (l & 0x300L) != 0L && !hasFourth ? 4 : 0;
         } else {
            hasFourth = false;
            fourthVisibility = 0;
         }
         // 0x311 groups the third slot (ids 0 and 4); 0x800 gates the third play icon and
         // 0x8000000 the third model fetch.
         if ((l & 0x311L) != 0L) {
            hasThird = size > 2;
            if ((l & 0x301L) != 0L) {
               l |= hasThird ? 0x800L : 0x400L;
            }
            if ((l & 0x311L) != 0L) {
               l |= hasThird ? 0x8000000L : 0x4000000L;
            }
            if ((l & 0x300L) != 0L) {
               l |= hasThird ? 0x800000000L : 0x400000000L;
            }
            thirdVisibility = (l & 0x300L) != 0L && !hasThird ? 4 : 0;
         } else {
            hasThird = false;
            thirdVisibility = 0;
         }
         // The time and the badge depend only on the record, so a change to a single file's fields
         // never recomputes them.
         long recordFlags = l & 0x300L;
         if (recordFlags != 0L) {
            long recordTime;
            int fileCount;
            if (recordModel != null) {
               fileCount = recordModel.getFile_count();
               recordTime = recordModel.getRecord_time();
            } else {
               fileCount = 0;
               recordTime = 0L;
            }
            // The four slots hold four files, so the badge counts the rest: a file_count of 7
            // gives "+3" with mask and text VISIBLE, while a count of 4 or less makes both GONE
            // (8) even though a text such as "+0" is still built.
            int extraCount = fileCount - 4;
            boolean hasMore = fileCount > 4;
            // record_time is scaled by 1000 before it is formatted with the
            // file_share_time_pattern string; for example, 90 becomes 90000.
            long recordMillis = recordTime * 1000L;
            if (recordFlags != 0L) {
               l |= hasMore ? 0x80000000L : 0x40000000L;
            }
            String extraText = String.valueOf(extraCount);
            moreVisibility = hasMore ? 0 : 8;
            MMKV kvStore = AppUtilsKt.getKvStore();
            timeString = AppUtilsKt.formatDate(recordMillis, this.timeText.getResources().getString(R.string.file_share_time_pattern));
            moreString = kotlin.jvm.internal.Intrinsics.stringPlus("+", extraText);
         } else {
            moreVisibility = 0;
            timeString = null;
            moreString = null;
         }
      } else {
         moreVisibility = 0;
         hasThird = false;
         secondVisibility = 0;
         firstVisibility = 0;
         fourthVisibility = 0;
         hasSecond = false;
         hasFirst = false;
         hasFourth = false;
         thirdVisibility = 0;
         list = null;
         timeString = null;
         moreString = null;
      }
      FileModel thirdModel;
      boolean thirdIconShown;
      // Both bits in this mask are set only when the list has a third entry, so index 2 exists;
      // registering the file under id 0 makes its field changes set bit 0x1.
      if ((0x8000800L & l) != 0L) {
         if (list != null) {
            thirdModel = (FileModel) getFromList(list, 2);
         } else {
            thirdModel = null;
         }
         this.updateRegistration(0, thirdModel);
         // The play icon counts as shown only for file_type 1; a null model counts as type 0.
         thirdIconShown = (0x800L & l) != 0L && (thirdModel != null ? thirdModel.getFile_type() : 0) == 1;
      } else {
         thirdIconShown = false;
         thirdModel = null;
      }
      FileModel fourthModel;
      // Index 3 is read only for a list of four or more; registration id 1 feeds bit 0x2.
      if ((0x20000000L & l) != 0L) {
         if (list != null) {
            fourthModel = (FileModel) getFromList(list, 3);
         } else {
            fourthModel = null;
         }
         this.updateRegistration(1, fourthModel);
      } else {
         fourthModel = null;
      }
      FileModel firstModel;
      boolean firstIconShown;
      // The first file, at index 0, is fetched only when the list is non-empty and is registered
      // under id 6, which feeds bit 0x40.
      if ((0x2000080000L & l) != 0L) {
         if (list != null) {
            firstModel = (FileModel) getFromList(list, 0);
         } else {
            firstModel = null;
         }
         this.updateRegistration(6, firstModel);
         firstIconShown = (0x2000000000L & l) != 0L && (firstModel != null ? firstModel.getFile_type() : 0) == 1;
      } else {
         firstModel = null;
         firstIconShown = false;
      }
      FileModel secondModel;
      boolean secondIconShown;
      // The second file, at index 1, is fetched only for a list of two or more and is registered
      // under id 7, which feeds bit 0x80.
      if ((0x802000L & l) != 0L) {
         if (list != null) {
            secondModel = (FileModel) getFromList(list, 1);
         } else {
            secondModel = null;
         }
         this.updateRegistration(7, secondModel);
         secondIconShown = (0x2000L & l) != 0L && (secondModel != null ? secondModel.getFile_type() : 0) == 1;
      } else {
         secondModel = null;
         secondIconShown = false;
      }
      long thirdIconFlags = 0x301L & l;
      int thirdIconVisibility;
      // The third play icon (fileTypeIcon) ends up VISIBLE only when the slot exists and its file
      // is type 1; otherwise it is GONE.
      if (thirdIconFlags != 0L) {
         if (!hasThird) {
            thirdIconShown = false;
         }
         if (thirdIconFlags != 0L) {
            l |= thirdIconShown ? 0x8000L : 0x4000L;
         }
         thirdIconVisibility = thirdIconShown ? 0 : 8;
      } else {
         thirdIconVisibility = 0;
      }
      // Same rule for the second play icon: slot present and file_type 1, otherwise GONE.
      long secondIconFlags = 0x380L & l;
      int secondIconVisibility;
      if (secondIconFlags != 0L) {
         if (!hasSecond) {
            secondIconShown = false;
         }
         if (secondIconFlags != 0L) {
            l |= secondIconShown ? 0x8000000000L : 0x4000000000L;
         }
         secondIconVisibility = secondIconShown ? 0 : 8;
      } else {
         secondIconVisibility = 0;
      }
      // Each file is registered a second time under ids 2 to 5, this time as null when its slot is
      // absent, so a list that shrank drops the listener left from a longer one; changes arriving
      // through these ids rerun the slot's image load.
      if ((0x344L & l) != 0L) {
         if (!hasFirst) {
            firstModel = null;
         }
         this.updateRegistration(2, firstModel);
      } else {
         firstModel = null;
      }
      if ((0x388L & l) != 0L) {
         if (!hasSecond) {
            secondModel = null;
         }
         this.updateRegistration(3, secondModel);
      } else {
         secondModel = null;
      }
      if ((0x311L & l) != 0L) {
         if (!hasThird) {
            thirdModel = null;
         }
         this.updateRegistration(4, thirdModel);
      } else {
         thirdModel = null;
      }
      if ((0x322L & l) != 0L) {
         if (!hasFourth) {
            fourthModel = null;
         }
         this.updateRegistration(5, fourthModel);
      } else {
         fourthModel = null;
      }
      // The first play icon follows the same rule as the others and is computed last, after the
      // first model's second registration.
      long firstIconFlags = 0x340L & l;
      int firstIconVisibility;
      if (firstIconFlags != 0L) {
         if (!hasFirst) {
            firstIconShown = false;
         }
         if (firstIconFlags != 0L) {
            l |= firstIconShown ? 0x2000000L : 0x1000000L;
         }
         firstIconVisibility = firstIconShown ? 0 : 8;
      } else {
         firstIconVisibility = 0;
      }
      // Container visibility, time and badge are written only for a record or invalidate change,
      // matching where their values were computed.
      if ((l & 0x300L) != 0L) {
         ((ConstraintLayout) this.firstItem).setVisibility(firstVisibility);
         ((ConstraintLayout) this.secondItem).setVisibility(secondVisibility);
         ((ConstraintLayout) this.thirdItem).setVisibility(thirdVisibility);
         ((ConstraintLayout) this.fourthItem).setVisibility(fourthVisibility);
         TextViewBindingAdapter.setText(this.timeText, timeString);
         this.moreMask.setVisibility(moreVisibility);
         this.moreCountText.setVisibility(moreVisibility);
         TextViewBindingAdapter.setText(this.moreCountText, moreString);
      }
      // loadFileIcon receives null for an absent slot, because its model was cleared above.
      if ((l & 0x322L) != 0L) {
         AppUtilsKt.loadFileIcon((ShapeableImageView) this.fourthImage, fourthModel);
      }
      if ((l & 0x301L) != 0L) {
         this.fileTypeIcon.setVisibility(thirdIconVisibility);
      }
      if ((l & 0x344L) != 0L) {
         AppUtilsKt.loadFileIcon(this.firstImage, firstModel);
      }
      if ((l & 0x340L) != 0L) {
         this.firstPlayIcon.setVisibility(firstIconVisibility);
      }
      if ((l & 0x388L) != 0L) {
         AppUtilsKt.loadFileIcon(this.secondImage, secondModel);
      }
      if ((l & 0x380L) != 0L) {
         this.secondPlayIcon.setVisibility(secondIconVisibility);
      }
      if ((l & 0x311L) != 0L) {
         AppUtilsKt.loadFileIcon(this.thirdImage, thirdModel);
      }
   }
   
   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         return this.mDirtyFlags != 0L;
      }
   }
   
   @Override
   public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Local field n maps to stored bit 1 << n, so id 6 sets 64; only fieldId 0 marks anything,
      // and any other property id returns false.
      switch (localFieldId) {
         case 0: {
            FileModel fileModel = (FileModel) object;
            if (fieldId != 0) {
               return false;
            }
            synchronized (this) {
               this.mDirtyFlags |= 1L;
               return true;
            }
         }
         case 1: {
            FileModel fileModel = (FileModel) object;
            if (fieldId != 0) {
               return false;
            }
            synchronized (this) {
               this.mDirtyFlags |= 2L;
               return true;
            }
         }
         case 2: {
            FileModel fileModel = (FileModel) object;
            if (fieldId != 0) {
               return false;
            }
            synchronized (this) {
               this.mDirtyFlags |= 4L;
               return true;
            }
         }
         case 3: {
            FileModel fileModel = (FileModel) object;
            if (fieldId != 0) {
               return false;
            }
            synchronized (this) {
               this.mDirtyFlags |= 8L;
               return true;
            }
         }
         case 4: {
            FileModel fileModel = (FileModel) object;
            if (fieldId != 0) {
               return false;
            }
            synchronized (this) {
               this.mDirtyFlags |= 16L;
               return true;
            }
         }
         case 5: {
            FileModel fileModel = (FileModel) object;
            if (fieldId != 0) {
               return false;
            }
            synchronized (this) {
               this.mDirtyFlags |= 32L;
               return true;
            }
         }
         case 6: {
            FileModel fileModel = (FileModel) object;
            if (fieldId != 0) {
               return false;
            }
            synchronized (this) {
               this.mDirtyFlags |= 64L;
               return true;
            }
         }
         case 7: {
            FileModel fileModel = (FileModel) object;
            if (fieldId != 0) {
               return false;
            }
            synchronized (this) {
               this.mDirtyFlags |= 128L;
               return true;
            }
         }
         default: {
            return false;
         }
      }
   }
   
   @Override
   public boolean setVariable(int variableId, @Nullable Object object) {
      if (1 != variableId) {
         return false;
      }
      // The record itself is not registered for changes, so edits to its fields show only after
      // another setVariable or invalidateAll; bit 0x100 then refreshes every slot, the time and
      // the badge.
      this.model = (RecordModel) object;
      synchronized (this) {
         this.mDirtyFlags |= 256L;
      }
      this.notifyPropertyChanged(1);
      this.requestRebind();
      return true;
   }

    @Override
    public void invalidateAll() {
        // This replaces the flags rather than OR-ing into them; bit 0x200 alone meets every mask,
        // so the whole row is rebuilt.
        synchronized (this) {
            this.mDirtyFlags = 512L;
        }
        requestRebind();
    }
}
