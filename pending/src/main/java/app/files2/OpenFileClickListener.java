/*
 * Turns a click into a TaskCoroutine for the first file of a list, started through
 * LogHelper.attachRefreshFragment with the index, dialog, page and mode.
 */
package app.files2;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.dalmerix.cloud.bean.FileModel;

import java.util.List;

import app.log.LogHelper;

public final class OpenFileClickListener implements View.OnClickListener {
    public final FileActionsFragment page;
    public final CustomDialog dialog;
    public final List files;
    public final int mode;
    public final int index;

    public OpenFileClickListener(FileActionsFragment page, int i, List list, int mode, CustomDialog dialog) {
        this.page = page;
        this.index = i;
        this.files = list;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        // Only the first entry is read, so the list must be non-empty and must start with a
        // FileModel.
        FileModel data = (FileModel) files.get(0);
        LogHelper.attachRefreshFragment(page, null, new TaskCoroutine(index, data, dialog, page, mode, null), 7);
    }
}
