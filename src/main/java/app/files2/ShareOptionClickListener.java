/*
 * Reads a share dialog's choices on click: whether the second option of a radio group is checked
 * and whether a switch is on. It passes both, together with the dialog, to a
 * ShareOrLogoutCoroutine started through LogHelper.attachRefreshFragment. Kind 0 passes false as
 * the fourth task argument and other kinds pass true; nothing else differs.
 */
package app.files2;

import android.view.View;
import android.widget.RadioGroup;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kyleduo.switchbutton.SwitchButton;

import app.log.LogHelper;

public final class ShareOptionClickListener implements View.OnClickListener {
    public final FileActionsFragment page;
    public final RadioGroup radioGroup;
    public final View contentView;
    public final CustomDialog dialog;
    public final SwitchButton switchButton;
    public final int kind;

    public ShareOptionClickListener(RadioGroup radioGroup, View view, FileActionsFragment fileActionsFragment, CustomDialog customDialog, SwitchButton switchButton, int i) {
        this.kind = i;
        this.radioGroup = radioGroup;
        this.contentView = view;
        this.page = fileActionsFragment;
        this.dialog = customDialog;
        this.switchButton = switchButton;
    }

    @Override
    public final void onClick(View it) {
        switch (kind) {
            case 0: {
                int checkedId = radioGroup.getCheckedRadioButtonId();
                // The position counts all children of the group, so index 1 means the second child
                // view. When nothing is checked, the id is -1, findViewById returns null and
                // indexOfChild gives -1, so the result is false.
                boolean secondChecked = radioGroup.indexOfChild(contentView.findViewById(checkedId)) == 1;
                boolean switchChecked = switchButton.isChecked();
                FileActionsFragment refreshFragment = page;
                LogHelper.attachRefreshFragment(refreshFragment, null, new ShareOrLogoutCoroutine(refreshFragment, secondChecked, switchChecked, false, dialog, null), 7);
                break;
            }
            default: {
                int checkedId = radioGroup.getCheckedRadioButtonId();
                boolean secondChecked = radioGroup.indexOfChild(contentView.findViewById(checkedId)) == 1;
                boolean switchChecked = switchButton.isChecked();
                FileActionsFragment refreshFragment2 = page;
                LogHelper.attachRefreshFragment(refreshFragment2, null, new ShareOrLogoutCoroutine(refreshFragment2, secondChecked, switchChecked, true, dialog, null), 7);
                break;
            }
        }
    }
}
