/*
 * View binding for a menu entry: bind looks up the icon and title children of a LinearLayoutCompat
 * root and returns them in one holder. Because the root doubles as the menu container, the same
 * view object fills two fields. When a required child is absent, bind throws a
 * NullPointerException naming the resource of the first missing id.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalmerix.cloud.R;

import app.security.ViewFinder;
import androidx.viewbinding.ViewBinding;

public final class MenuItemBinding implements ViewBinding {
    public final AppCompatImageView iconView;
    public final LinearLayoutCompat menuContainer;
    public final LinearLayoutCompat rootView;
    public final AppCompatTextView titleView;

    public MenuItemBinding(
            LinearLayoutCompat rootView,
            AppCompatImageView iconView,
            LinearLayoutCompat menuContainer,
            AppCompatTextView titleView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.menuContainer = menuContainer;
        this.titleView = titleView;
    }

    /**
     * Looks up the icon first, then the title; the first lookup that returns null decides which id
     * the exception reports.
     */
    public static MenuItemBinding bind(View view) {
        int id_iv_cloud_phone_menu_icon;
        AppCompatImageView iconView =
                (AppCompatImageView)ViewFinder.findChildViewById(R.id.iv_cloud_phone_menu_icon, view);
        if(iconView != null) {
            // The passed view must be a LinearLayoutCompat or this cast throws ClassCastException.
            LinearLayoutCompat rootView = (LinearLayoutCompat)view;
            AppCompatTextView titleView =
                    (AppCompatTextView)ViewFinder.findChildViewById(R.id.tv_cloud_phone_menu, view);
            if(titleView != null) {
                // The root is passed for both rootView and menuContainer, so they refer to the
                // same view.
                return new MenuItemBinding(rootView, iconView, rootView, titleView);
            }

            // The icon was found, so the missing one is the title.
            id_iv_cloud_phone_menu_icon = R.id.tv_cloud_phone_menu;
        }
        else {
            id_iv_cloud_phone_menu_icon = R.id.iv_cloud_phone_menu_icon;
        }

        // getResourceName turns the numeric id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_iv_cloud_phone_menu_icon));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
