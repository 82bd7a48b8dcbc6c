/*
 * Holds the views of the sheet_cloud_phone_upgrade layout as fifteen final fields: the root and
 * fourteen children covering progress, version texts, error, cancel, update and close. The class
 * has no inflate or bind of its own; the caller finds each view and passes it in. The constructor
 * stores every argument unchanged and checks none for null, so any missing view reaches later code
 * as a null field.
 */
package app.binding;

import android.widget.ProgressBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of sheet_cloud_phone_upgrade; UpgradeSheetFragment looks its views up and builds it. */
public final class SheetCloudPhoneUpgradeBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout progressLayout;
    public final AppCompatImageView closeIcon;
    public final LinearLayoutCompat actionLayout;
    public final ProgressBar progressBar;
    public final AppCompatTextView title;
    public final AppCompatTextView systemSize;
    public final AppCompatTextView systemVersion;
    public final AppCompatTextView version;
    public final AppCompatTextView versionBackEnd;
    public final AppCompatTextView versionCancel;
    public final AppCompatTextView versionDesc;
    public final AppCompatTextView versionError;
    public final AppCompatTextView progressValue;
    public final AppCompatTextView versionUpdate;

    /**
     * The argument order matches the field order, and the two ConstraintLayout arguments come
     * first, so swapping root and progressLayout would compile without error.
     */
    public SheetCloudPhoneUpgradeBinding(ConstraintLayout root, ConstraintLayout progressLayout,
            AppCompatImageView closeIcon, LinearLayoutCompat actionLayout, ProgressBar progressBar,
            AppCompatTextView title, AppCompatTextView systemSize, AppCompatTextView systemVersion,
            AppCompatTextView version, AppCompatTextView versionBackEnd, AppCompatTextView versionCancel,
            AppCompatTextView versionDesc, AppCompatTextView versionError, AppCompatTextView progressValue,
            AppCompatTextView versionUpdate) {
        this.root = root;
        this.progressLayout = progressLayout;
        this.closeIcon = closeIcon;
        this.actionLayout = actionLayout;
        this.progressBar = progressBar;
        this.title = title;
        this.systemSize = systemSize;
        this.systemVersion = systemVersion;
        this.version = version;
        this.versionBackEnd = versionBackEnd;
        this.versionCancel = versionCancel;
        this.versionDesc = versionDesc;
        this.versionError = versionError;
        this.progressValue = progressValue;
        this.versionUpdate = versionUpdate;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
