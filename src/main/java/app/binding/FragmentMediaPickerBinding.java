/*
 * Builds the phone media picker's binding, either by inflating its layout or by binding an
 * existing root, and finds thirteen required views under that root by id. Every inflate overload
 * ends in bind, which looks the views up in a fixed order and throws NullPointerException naming
 * the first id that is absent. Four views get a second field name, and content is the root itself.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;
import com.drake.brv.PageRefreshLayout;

/**
 * Binding of the phone photo and video picker (layout fragment_media_picker): cancel, the album chooser, select all and refresh at the top, the media grid with its fast scroller, and the backup buttons at the bottom.
 */
public final class FragmentMediaPickerBinding implements ViewBinding {
   private final LinearLayout rootView;
   /**
    * Set from the same root that bind passes as rootView, so content and getRoot are one
    * LinearLayout.
    */
   public final LinearLayout content;
   public final TextView btnCancel;
   /**
    * btnMoveToAlbum holds the tv_all view, and selectAllText below is the same TextView.
    */
   public final TextView btnMoveToAlbum;
   public final TextView selectAllText;
   public final ImageView ivRefresh;
   public final RelativeLayout titleLayout;
   public final TextView albumName;
   public final ImageView arrowIcon;
   /**
    * btnStartSlide is the view_slide view, kept as a plain View.
    */
   public final View btnStartSlide;
   public final PageRefreshLayout refreshLayout;
   /**
    * contentView is a second name for refreshLayout.
    */
   public final PageRefreshLayout contentView;
   public final RecyclerView recyclerView;
   /**
    * listContainer is a second name for recyclerView.
    */
   public final RecyclerView listContainer;
   /**
    * The fast_scroller view, typed as a plain View; no scroller-specific methods are reachable
    * through this field without a cast.
    */
   public final View recyclerViewFastScroller;
   /**
    * titleText holds the tv_upload_path view; the album name text is albumName.
    */
   public final TextView titleText;
   public final AppCompatButton btnBackupAlbum;
   public final AppCompatButton btnBackup;
   /**
    * uploadButton is a second name for btnBackup; btnBackupAlbum is a separate button.
    */
   public final AppCompatButton uploadButton;

   /**
    * Fifteen parameters fill nineteen fields: the four aliases are copied from their source
    * parameters rather than passed in.
    */
   public FragmentMediaPickerBinding(LinearLayout rootView, LinearLayout content, TextView btnCancel, TextView btnMoveToAlbum, ImageView ivRefresh, RelativeLayout titleLayout, TextView albumName, ImageView arrowIcon, View btnStartSlide, PageRefreshLayout refreshLayout, RecyclerView recyclerView, View recyclerViewFastScroller, TextView titleText, AppCompatButton btnBackupAlbum, AppCompatButton btnBackup) {
      this.rootView = rootView;
      this.content = content;
      this.btnCancel = btnCancel;
      this.btnMoveToAlbum = btnMoveToAlbum;
      this.selectAllText = btnMoveToAlbum;
      this.ivRefresh = ivRefresh;
      this.titleLayout = titleLayout;
      this.albumName = albumName;
      this.arrowIcon = arrowIcon;
      this.btnStartSlide = btnStartSlide;
      this.refreshLayout = refreshLayout;
      this.contentView = refreshLayout;
      this.recyclerView = recyclerView;
      this.listContainer = recyclerView;
      this.recyclerViewFastScroller = recyclerViewFastScroller;
      this.titleText = titleText;
      this.btnBackupAlbum = btnBackupAlbum;
      this.btnBackup = btnBackup;
      this.uploadButton = btnBackup;
   }

   /**
    * Typed as LinearLayout so callers get the root without a cast.
    */
   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   /**
    * Inflates without attaching so the call returns the layout's own root, then adds it by hand
    * when asked. attachToParent true needs a non-null parent, or parent.addView throws
    * NullPointerException.
    */
   public static FragmentMediaPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_media_picker, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * No parent: nothing is attached, and the root gets no layout params from a container.
    */
   public static FragmentMediaPickerBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Uses the parent for layout params only; the root is never attached by this overload.
    */
   public static FragmentMediaPickerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   /**
    * Lookups run top to bottom in this order, so a layout missing several ids reports only the
    * first. For example, if both tv_cancel and tv_all are absent, the message names tv_cancel.
    */
   public static FragmentMediaPickerBinding bind(View rootView) {
      TextView btnCancel = (TextView) ViewFinder.findChildViewById(R.id.tv_cancel, rootView);
      if (btnCancel == null) throw missing(rootView, R.id.tv_cancel);
      TextView btnMoveToAlbum = (TextView) ViewFinder.findChildViewById(R.id.tv_all, rootView);
      if (btnMoveToAlbum == null) throw missing(rootView, R.id.tv_all);
      ImageView ivRefresh = (ImageView) ViewFinder.findChildViewById(R.id.iv_refresh, rootView);
      if (ivRefresh == null) throw missing(rootView, R.id.iv_refresh);
      RelativeLayout titleLayout = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_album, rootView);
      if (titleLayout == null) throw missing(rootView, R.id.rl_album);
      TextView albumName = (TextView) ViewFinder.findChildViewById(R.id.tv_album_name, rootView);
      if (albumName == null) throw missing(rootView, R.id.tv_album_name);
      ImageView arrowIcon = (ImageView) ViewFinder.findChildViewById(R.id.iv_arrow, rootView);
      if (arrowIcon == null) throw missing(rootView, R.id.iv_arrow);
      // The cast to View always succeeds, so only the null check can fail here.
      View btnStartSlide = (View) ViewFinder.findChildViewById(R.id.view_slide, rootView);
      if (btnStartSlide == null) throw missing(rootView, R.id.view_slide);
      // A view found with the right id but the wrong class fails the cast with ClassCastException
      // before the null check runs.
      PageRefreshLayout refreshLayout = (PageRefreshLayout) ViewFinder.findChildViewById(R.id.page, rootView);
      if (refreshLayout == null) throw missing(rootView, R.id.page);
      RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(R.id.rv, rootView);
      if (recyclerView == null) throw missing(rootView, R.id.rv);
      View recyclerViewFastScroller = (View) ViewFinder.findChildViewById(R.id.fast_scroller, rootView);
      if (recyclerViewFastScroller == null) throw missing(rootView, R.id.fast_scroller);
      TextView titleText = (TextView) ViewFinder.findChildViewById(R.id.tv_upload_path, rootView);
      if (titleText == null) throw missing(rootView, R.id.tv_upload_path);
      AppCompatButton btnBackupAlbum = (AppCompatButton) ViewFinder.findChildViewById(R.id.btn_backup_album, rootView);
      if (btnBackupAlbum == null) throw missing(rootView, R.id.btn_backup_album);
      AppCompatButton btnBackup = (AppCompatButton) ViewFinder.findChildViewById(R.id.btn_backup, rootView);
      if (btnBackup == null) throw missing(rootView, R.id.btn_backup);
      // rootView goes in twice, as root and as content, and must be a LinearLayout or the cast
      // throws ClassCastException.
      return new FragmentMediaPickerBinding((LinearLayout) rootView, (LinearLayout) rootView, btnCancel, btnMoveToAlbum, ivRefresh, titleLayout, albumName, arrowIcon, btnStartSlide, refreshLayout, recyclerView, recyclerViewFastScroller, titleText, btnBackupAlbum, btnBackup);
   }

   /**
    * Returns the exception rather than throwing it, so each check reads throw missing(...).
    */
   private static NullPointerException missing(View rootView, int id) {
      // getResourceName turns the integer id into its package:type/name form, so the message names
      // the view instead of a number.
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
