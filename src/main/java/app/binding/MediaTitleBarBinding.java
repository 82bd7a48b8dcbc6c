/*
 * Wraps the title bar layout include_media_title_bar as a ViewBinding that keeps eight child views
 * plus the root. The inflate overloads all inflate detached, optionally add the view to the
 * parent, then hand it to bind. bind looks each view up by id through ViewFinder, in the same
 * order as the constructor's arguments, and stops at the first one that is absent. The constructor
 * only stores the views it is given, so a binding built directly skips those checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;

/**
 * Binding of the photo and video screens' title bar (layout include_media_title_bar): back, title, the folder filter and task entries (the task icon shows the task state), and in select mode cancel and select all.
 */
public final class MediaTitleBarBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final ImageView backButton;
   public final TextView titleText;
   public final TextView cancelButton;
   public final TextView selectAllButton;
   public final LinearLayout selectionBar;
   /**
    * Holds the view with id tv_classification, which is a TextView despite the field's name.
    */
   public final TextView classificationLayout;
   /**
    * Holds rl_task, the task entry; icon below holds iv_task, the icon inside it.
    */
   public final RelativeLayout timelineLayout;
   public final ImageView icon;

   public MediaTitleBarBinding(LinearLayout rootView, ImageView backButton, TextView titleText, TextView cancelButton, TextView selectAllButton, LinearLayout selectionBar, TextView classificationLayout, RelativeLayout timelineLayout, ImageView icon) {
      this.rootView = rootView;
      this.backButton = backButton;
      this.titleText = titleText;
      this.cancelButton = cancelButton;
      this.selectAllButton = selectAllButton;
      this.selectionBar = selectionBar;
      this.classificationLayout = classificationLayout;
      this.timelineLayout = timelineLayout;
      this.icon = icon;
   }

   /** The select-all label under the name ToolbarClickListener reads. */
   public TextView getSelectText() {
      return selectAllButton;
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   public static MediaTitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The inflater never attaches the view itself; attaching is done by addView only when
      // attachToParent is true, which then needs a non-null parent.
      View root = inflater.inflate(R.layout.include_media_title_bar, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static MediaTitleBarBinding inflate(LayoutInflater inflater) {
      // Without a parent the view is inflated detached and nothing is added anywhere.
      return inflate(inflater, null, false);
   }

   public static MediaTitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      // Passing a parent here still never attaches the view; it only lets the inflater see that
      // parent.
      return inflate(inflater, parent, false);
   }

   /**
    * Each lookup is cast to the type its layout entry must have, and a wrong type fails as a
    * ClassCastException rather than the missing-view error.
    */
   public static MediaTitleBarBinding bind(View rootView) {
      ImageView backButton = (ImageView) ViewFinder.findChildViewById(R.id.iv_back, rootView);
      if (backButton == null) throw missing(rootView, R.id.iv_back);
      TextView titleText = (TextView) ViewFinder.findChildViewById(R.id.tv_title, rootView);
      if (titleText == null) throw missing(rootView, R.id.tv_title);
      TextView cancelButton = (TextView) ViewFinder.findChildViewById(R.id.tv_cancel, rootView);
      if (cancelButton == null) throw missing(rootView, R.id.tv_cancel);
      TextView selectAllButton = (TextView) ViewFinder.findChildViewById(R.id.tv_select_all, rootView);
      if (selectAllButton == null) throw missing(rootView, R.id.tv_select_all);
      LinearLayout selectionBar = (LinearLayout) ViewFinder.findChildViewById(R.id.ll_media_tabs, rootView);
      if (selectionBar == null) throw missing(rootView, R.id.ll_media_tabs);
      TextView classificationLayout = (TextView) ViewFinder.findChildViewById(R.id.tv_classification, rootView);
      if (classificationLayout == null) throw missing(rootView, R.id.tv_classification);
      RelativeLayout timelineLayout = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_task, rootView);
      if (timelineLayout == null) throw missing(rootView, R.id.rl_task);
      ImageView icon = (ImageView) ViewFinder.findChildViewById(R.id.iv_task, rootView);
      if (icon == null) throw missing(rootView, R.id.iv_task);
      // The root must itself be a LinearLayout, or this cast throws after every child was found.
      return new MediaTitleBarBinding((LinearLayout) rootView, backButton, titleText, cancelButton, selectAllButton, selectionBar, classificationLayout, timelineLayout, icon);
   }

   private static NullPointerException missing(View rootView, int id) {
      // getResourceName turns the id into its package:type/name form, so the message names the
      // absent view instead of a raw number.
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
