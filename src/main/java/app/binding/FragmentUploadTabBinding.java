/*
 * Binds the document upload picker in the same way as the other upload bindings. The inflate
 * overloads end in the three-argument form, which inflates fragment_upload_tab detached, adds it
 * to the parent if asked, and then calls bind. bind finds each required child by id and throws on
 * the first one absent. It passes the views to the constructor, where the root also serves as
 * content. Two views are stored a second time under the names the selection handler reads.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of the document upload picker (layout fragment_upload_tab): back, title and select all, the type tabs over their pages, and the bottom bar with the upload target and the upload button.
 */
public final class FragmentUploadTabBinding implements ViewBinding {
   private final ConstraintLayout rootView;
   public final AppCompatButton btnOk;
   public final ConstraintLayout content;
   public final ImageView icBack;
   public final RelativeLayout rlPath;
   public final TabLayout tabLayout;
   public final TextView toolbarTitle;
   public final TextView tvAll;
   public final TextView tvUploadPath;
   public final ViewPager2 viewPager;
   // Names SelectionAction (document check handler) reads: the select-all text and the upload button
   public final TextView layout;
   public final AppCompatButton stepText;

   public FragmentUploadTabBinding(ConstraintLayout rootView, AppCompatButton btnOk, ConstraintLayout content, ImageView icBack, RelativeLayout rlPath, TabLayout tabLayout, TextView toolbarTitle, TextView tvAll, TextView tvUploadPath, ViewPager2 viewPager) {
      this.rootView = rootView;
      this.btnOk = btnOk;
      this.content = content;
      this.icBack = icBack;
      this.rlPath = rlPath;
      this.tabLayout = tabLayout;
      this.toolbarTitle = toolbarTitle;
      this.tvAll = tvAll;
      this.tvUploadPath = tvUploadPath;
      this.viewPager = viewPager;
      // layout is the same TextView as tvAll, and stepText is the same button as btnOk, so a
      // change made through either name lands on one view.
      this.layout = tvAll;
      this.stepText = btnOk;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }

   public static FragmentUploadTabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_upload_tab, parent, false);
      // The view is added after an unattached inflate so that root stays the layout's own view,
      // since inflating with attach true would return the parent instead.
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static FragmentUploadTabBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static FragmentUploadTabBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   /**
    * Ids are checked in this order: btn_ok, ic_back, rl_path, tabLayout, toolbar_title, tv_all,
    * tv_upload_path, viewPager. If, say, ic_back and tv_all are both absent, the message names
    * ic_back.
    */
   public static FragmentUploadTabBinding bind(View rootView) {
      AppCompatButton btnOk = (AppCompatButton) ViewFinder.findChildViewById(R.id.btn_ok, rootView);
      if (btnOk == null) throw missing(rootView, R.id.btn_ok);
      ImageView icBack = (ImageView) ViewFinder.findChildViewById(R.id.ic_back, rootView);
      if (icBack == null) throw missing(rootView, R.id.ic_back);
      RelativeLayout rlPath = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_path, rootView);
      if (rlPath == null) throw missing(rootView, R.id.rl_path);
      TabLayout tabLayout = (TabLayout) ViewFinder.findChildViewById(R.id.tabLayout, rootView);
      if (tabLayout == null) throw missing(rootView, R.id.tabLayout);
      TextView toolbarTitle = (TextView) ViewFinder.findChildViewById(R.id.toolbar_title, rootView);
      if (toolbarTitle == null) throw missing(rootView, R.id.toolbar_title);
      TextView tvAll = (TextView) ViewFinder.findChildViewById(R.id.tv_all, rootView);
      if (tvAll == null) throw missing(rootView, R.id.tv_all);
      // tv_upload_path is looked up from the root here, whereas the phone-file picker searches for
      // it inside its path bar.
      TextView tvUploadPath = (TextView) ViewFinder.findChildViewById(R.id.tv_upload_path, rootView);
      if (tvUploadPath == null) throw missing(rootView, R.id.tv_upload_path);
      ViewPager2 viewPager = (ViewPager2) ViewFinder.findChildViewById(R.id.viewPager, rootView);
      if (viewPager == null) throw missing(rootView, R.id.viewPager);
      // The root is passed twice, as rootView and content, and must be a ConstraintLayout or the
      // cast throws.
      return new FragmentUploadTabBinding((ConstraintLayout) rootView, btnOk, (ConstraintLayout) rootView, icBack, rlPath, tabLayout, toolbarTitle, tvAll, tvUploadPath, viewPager);
   }

   /**
    * The exception is built here and thrown by the caller; getResourceName turns the int id into
    * its full resource name for the message.
    */
   private static NullPointerException missing(View rootView, int id) {
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
