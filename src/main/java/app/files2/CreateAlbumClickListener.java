/*
 * Checks the name typed into an album-creation dialog. When the name passes, it hides the keyboard
 * and starts a CreateFileTask with the dialog, the three flags and the trimmed name.
 */
package app.files2;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.ui.widget.ClearableEditText;

import app.log.LogHelper;
import kotlin.text.StringsKt;
import app.util2.CommonUtils;

public final class CreateAlbumClickListener implements View.OnClickListener {
    public final ClearableEditText nameInput;
    public final TextView errorView;
    public final FileActionsFragment page;
    public final boolean optionOne;
    public final Dialog dialog;
    public final boolean optionTwo;
    public final boolean optionThree;

    public CreateAlbumClickListener(ClearableEditText nameInput, TextView errorView, FileActionsFragment fileActionsFragment, boolean openInShare, Dialog dialog, boolean z2, boolean z3) {
        this.nameInput = nameInput;
        this.errorView = errorView;
        this.page = fileActionsFragment;
        this.optionOne = openInShare;
        this.dialog = dialog;
        this.optionTwo = z2;
        this.optionThree = z3;
    }

    @Override
    public final void onClick(View it) {
        // The text is trimmed before the check, so "  Trip  " is tested as "Trip". A null text
        // becomes the string "null" through String.valueOf.
        if (!app.util2.CommonUtilsKt.isValidFileName(StringsKt.trim((CharSequence) String.valueOf(nameInput.getText())).toString())) {
            // On failure the error label is made visible (0 is View.VISIBLE) and its message is
            // set. The method returns without dismissing the dialog, so the name can be corrected
            // and submitted again.
            errorView.setVisibility(0);
            errorView.setText(R.string.home_album_create_name_error);
            return;
        }
        // The name passed on is the same trimmed text that was validated.
        String albumName = StringsKt.trim((CharSequence) String.valueOf(nameInput.getText())).toString();
        page.hideKeyboard();
        LogHelper.attachRefreshFragment(page, null, new CreateFileTask(dialog, optionOne, page, optionTwo, optionThree, albumName, null), 7);
    }
}
