/*
 * Click listener bound to one dialog and an int id. Every case from 0 to 28, and the default for
 * any other value, dismisses the dialog on click.
 */
package app.login;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;

public final class DialogDismissListener implements View.OnClickListener {
	/**
	 * Only read to pick a switch case in onClick, and every case does the same.
	 */
	public final int id;
	public final CustomDialog dialog;

	public DialogDismissListener(CustomDialog customDialog, int id) {
		this.id = id;
		this.dialog = customDialog;
	}

	@Override
	public final void onClick(View view) {
		final int id = this.id;
		final CustomDialog dialog = this.dialog;
		// The clicked view is not read, so the outcome depends only on the stored dialog.
		switch (id) {
			case 0:
				dialog.dismiss();
				return;
			case 1:
				dialog.dismiss();
				return;
			case 2:
				dialog.dismiss();
				return;
			case 3:
				dialog.dismiss();
				return;
			case 4:
				dialog.dismiss();
				return;
			case 5:
				dialog.dismiss();
				return;
			case 6:
				dialog.dismiss();
				return;
			case 7:
				dialog.dismiss();
				return;
			case 8:
				dialog.dismiss();
				return;
			case 9:
				dialog.dismiss();
				return;
			case 10:
				dialog.dismiss();
				return;
			case 11:
				dialog.dismiss();
				return;
			case 12:
				dialog.dismiss();
				return;
			case 13:
				dialog.dismiss();
				return;
			case 14:
				dialog.dismiss();
				return;
			case 15:
				dialog.dismiss();
				return;
			case 16:
				dialog.dismiss();
				return;
			case 17:
				dialog.dismiss();
				return;
			case 18:
				dialog.dismiss();
				return;
			case 19:
				dialog.dismiss();
				return;
			case 20:
				dialog.dismiss();
				return;
			case 21:
				dialog.dismiss();
				return;
			case 22:
				dialog.dismiss();
				return;
			case 23:
				dialog.dismiss();
				return;
			case 24:
				dialog.dismiss();
				return;
			case 25:
				dialog.dismiss();
				return;
			case 26:
				dialog.dismiss();
				return;
			case 27:
				dialog.dismiss();
				return;
			case 28:
				dialog.dismiss();
				return;
			default:
				dialog.dismiss();
				return;
		}
	}
}
