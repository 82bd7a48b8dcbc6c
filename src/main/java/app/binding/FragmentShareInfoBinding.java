/*
 * Maps the share details layout to typed fields. inflate builds the tree, and bind finds ten ids,
 * binding the included title bar from one of them, before the constructor stores the views. Each
 * field holds its own view, except content, which is the root passed a second time. bind throws a
 * NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import app.data.TitleBarBinding;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;

/**
 * Binding of a share's details (layout fragment_share_info): title bar, the file with its date and expiry, the password row, and the cancel-share and copy-link buttons.
 */
public final class FragmentShareInfoBinding implements ViewBinding {
   private final LinearLayout rootView;
   /**
    * negative is the btn_cancel button and action is the btn_copy button.
    */
   public final AppCompatButton negative;
   public final AppCompatButton action;
   public final LinearLayout content;
   /**
    * divider is divider_pwd, held as a plain View, and pwdContainer is rl_pwd.
    */
   public final View divider;
   public final TitleBarBinding titleBar;
   public final ImageView icon;
   public final RelativeLayout pwdContainer;
   public final TextView date;
   public final TextView expire;
   /**
    * title is found by id tv_name, and password by tv_password.
    */
   public final TextView title;
   public final TextView password;

   public FragmentShareInfoBinding(LinearLayout rootView, AppCompatButton negative, AppCompatButton action, LinearLayout content, View divider, TitleBarBinding titleBar, ImageView icon, RelativeLayout pwdContainer, TextView date, TextView expire, TextView title, TextView password) {
      this.rootView = rootView;
      this.negative = negative;
      this.action = action;
      this.content = content;
      this.divider = divider;
      this.titleBar = titleBar;
      this.icon = icon;
      this.pwdContainer = pwdContainer;
      this.date = date;
      this.expire = expire;
      this.title = title;
      this.password = password;
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   /**
    * Inflates without attaching, so a non-null parent only supplies layout params. addView then
    * adds the root when attachToParent is true, which needs a non-null parent.
    */
   public static FragmentShareInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_share_info, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static FragmentShareInfoBinding inflate(LayoutInflater inflater) {
      // With no parent, the root is detached and has no parent layout params.
      return inflate(inflater, null, false);
   }

   public static FragmentShareInfoBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   /**
    * Looks up btn_cancel, btn_copy, divider_pwd, include_title_bar, iv, rl_pwd, tv_date,
    * tv_expire, tv_name and tv_password in that order, and throws at the first one missing.
    */
   public static FragmentShareInfoBinding bind(View rootView) {
      AppCompatButton negative = (AppCompatButton) ViewFinder.findChildViewById(R.id.btn_cancel, rootView);
      if (negative == null) throw missing(rootView, R.id.btn_cancel);
      AppCompatButton action = (AppCompatButton) ViewFinder.findChildViewById(R.id.btn_copy, rootView);
      if (action == null) throw missing(rootView, R.id.btn_copy);
      // Any view found passes this cast, so only a null result can fail here.
      View divider = (View) ViewFinder.findChildViewById(R.id.divider_pwd, rootView);
      if (divider == null) throw missing(rootView, R.id.divider_pwd);
      View titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, rootView);
      if (titleBarView == null) throw missing(rootView, R.id.include_title_bar);
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
      ImageView icon = (ImageView) ViewFinder.findChildViewById(R.id.iv, rootView);
      if (icon == null) throw missing(rootView, R.id.iv);
      RelativeLayout pwdContainer = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_pwd, rootView);
      if (pwdContainer == null) throw missing(rootView, R.id.rl_pwd);
      TextView date = (TextView) ViewFinder.findChildViewById(R.id.tv_date, rootView);
      if (date == null) throw missing(rootView, R.id.tv_date);
      TextView expire = (TextView) ViewFinder.findChildViewById(R.id.tv_expire, rootView);
      if (expire == null) throw missing(rootView, R.id.tv_expire);
      TextView title = (TextView) ViewFinder.findChildViewById(R.id.tv_name, rootView);
      if (title == null) throw missing(rootView, R.id.tv_name);
      TextView password = (TextView) ViewFinder.findChildViewById(R.id.tv_password, rootView);
      if (password == null) throw missing(rootView, R.id.tv_password);
      // The root must be a LinearLayout, or the cast throws. It is used as both rootView and
      // content.
      return new FragmentShareInfoBinding((LinearLayout) rootView, negative, action, (LinearLayout) rootView, divider, titleBar, icon, pwdContainer, date, expire, title, password);
   }

   /**
    * Returned for the caller to throw, with the readable resource name from getResourceName in the
    * message.
    */
   private static NullPointerException missing(View rootView, int id) {
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
