/*
 * Base for file pages that can be sorted and shown as a grid. It restores both choices from MMKV
 * when created and opens a FileFilterDialog as a bottom sheet. Subclasses supply reload.
 */
package app.files2;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.NameArrowCheckModel;
import com.tencent.mmkv.MMKV;

import app.task.FileFilterDialog;

public abstract class SortableFileFragment extends BaseFragment {
    /**
     * When the key is missing, the page starts in list mode and sortFileType starts at 1.
     */
    public boolean gridType = MMKV.defaultMMKV().decodeBool("grid_type", false);
    public int sortFileType = MMKV.defaultMMKV().decodeInt("sort_file_type", 1);

    /**
     * Maps columns 0 to 2 and a direction to codes 0 to 5, with getUp true giving the even code.
     * For example, column 1 with getUp false yields 3, and any other column yields 1.
     */
    public static int computeSortOrder(int i, NameArrowCheckModel item) {
        if (i == 0) {
            return item.getUp() ? 0 : 1;
        }
        if (i == 1) {
            return item.getUp() ? 2 : 3;
        }
        if (i == 2) {
            return item.getUp() ? 4 : 5;
        }
        return 1;
    }

    /**
     * Mask 0 keeps flag and makes secondFlag true. Mask 3 makes both flags false.
     */
    public static void showBottomDialog(SortableFileFragment fragment, boolean flag, int mask) {
        CustomDialog build = CustomDialog.build();
        // bits of the mask mark arguments left at their defaults
        boolean firstFlag = (mask & 1) != 0 ? false : flag;
        boolean secondFlag = (mask & 2) == 0;
        FileFilterDialog fileFilterDialog = new FileFilterDialog(secondFlag, fragment, firstFlag);
        build.setCustomView(fileFilterDialog).setAutoUnsafePlacePadding(false).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                .show();
    }

    public abstract void reload();
}
