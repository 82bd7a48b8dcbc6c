/*
 * Holds typed references to the three child views of one auth-manage list row (an avatar image, a
 * switch and a name label) and to its LinearLayoutCompat root, which getRoot returns. bind looks
 * each child up by id through ViewFinder, in a fixed order, and builds the binding only when all
 * three are found.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.kyleduo.switchbutton.SwitchButton;
import com.dalmerix.cloud.R;

import app.security.ViewFinder;

public final class AuthManageItemBinding implements androidx.viewbinding.ViewBinding {
    public final AppCompatImageView avatar;

    public final SwitchButton switchButton;

    public final AppCompatTextView nameView;

    private final LinearLayoutCompat rootView;

    public AuthManageItemBinding(LinearLayoutCompat rootView, AppCompatImageView avatarView, SwitchButton switchButton, AppCompatTextView nameView) {
        this.rootView = rootView;
        this.avatar = avatarView;
        this.switchButton = switchButton;
        this.nameView = nameView;
    }

    public static AuthManageItemBinding bind(View rootView) {
        // missingId is moved to each id just before that id is looked up. When a lookup returns
        // null, the id left here names the absent view; e.g. a found avatar but a missing switch
        // leaves R.id.sb_auth_manage.
        int missingId = R.id.iv_auth_manage_avatar;
        AppCompatImageView avatarView = (AppCompatImageView) ViewFinder.findView(R.id.iv_auth_manage_avatar, rootView);
        if (avatarView != null) {
            // the root view must be a LinearLayoutCompat
            LinearLayoutCompat root = (LinearLayoutCompat) rootView;
            missingId = R.id.sb_auth_manage;
            SwitchButton switchButton = (SwitchButton) ViewFinder.findView(R.id.sb_auth_manage, rootView);
            if (switchButton != null) {
                missingId = R.id.tv_auth_manage_name;
                AppCompatTextView nameView = (AppCompatTextView) ViewFinder.findView(R.id.tv_auth_manage_name, rootView);
                if (nameView != null)
                    return new AuthManageItemBinding(root, avatarView, switchButton, nameView);
            }
        }
        // Reached when any of the three lookups returned null. The id is resolved through the
        // root's Resources, so the exception message carries the resource name rather than a raw
        // integer.
        String name = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
