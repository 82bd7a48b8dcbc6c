/*
 * Holds the shared title bar's views once bind has found them in an inflated include_title_bar.
 * bind looks up ten required children by id in a fixed order and throws with the resource name of
 * the first one missing. The private constructor then assigns each found view to every alias field
 * and looks up five more views without checking them. inflate only creates the layout and hands it
 * to bind, so both ways of getting a binding go through the same checks.
 */
package app.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalmerix.cloud.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.security.ViewFinder;

/**
 * Binding of the shared title bar (layout include_title_bar, included as include_title_bar or
 * include_titlebar): back icon, title, right-hand text and icon, task icon. The callers name the
 * same views several ways; each alias holds the same view.
 */
public final class TitleBarBinding implements ViewBinding {
   /**
    * Private, so the root is reached through getRoot, while toolbar and toolbarLayout give out the
    * same object publicly.
    */
   private final MaterialToolbar rootView;
   public final MaterialToolbar toolbar, toolbarLayout;
   public final ImageView ivBack;
   /**
    * The same ImageView as ivBack, not a copy: a listener or visibility set under either name acts
    * on the one back icon.
    */
   public final ImageView backButton;
   public final TextView tvTitle;
   public final TextView titleText;
   public final TextView title;
   /**
    * tvRight has the most aliases (actionText, selectAllText, tvAction, endText, tvTips and more,
    * set in the constructor); all hold one TextView, so text set under one name replaces text set
    * under another.
    */
   public final TextView tvRight;
   public final TextView rightText;
   public final TextView actionText;
   public final TextView selectAllText;
   public final ImageView ivRight;
   public final ImageView ivTask;
   public final TextView startText;
   public final RelativeLayout titleLayout;
   public final RelativeLayout rightAction;
   public final LinearLayout menuLayout;
   /**
    * Three names for the one title arrow found under iv_arrow.
    */
   public final ImageView ivArrow, arrowIcon, arrowImage;
   // The same views under the names the screens give them.
   public final ImageView backIcon, back, backImage, ivTitleBack, startIcon, selectIcon, sixth, clTitle, backLayout, layoutBack;
   public final ImageView moreIcon, menuImage, ivRefresh, rightIcon, iconView, addIcon, addContainer, refresh;
   public final ImageView actionIcon, ivMore, helpIcon, icon, toolbarHelp, scanIcon, ivScan;
   public final RelativeLayout actionLayout, rlRefresh, rlMore, helpLayout, languageLayout, scanContainer, menuView, selectBar;
   public final LinearLayout rightContainer, llRight, list, llTitle;
   public final TextView cancelText, cancelButton, tvCancel, doneText, selectTitle, leftText, cancel;
   public final TextView tvAction, saveButton, rightLayout, selectText, tvSelect, languageText, action, manageText, titleView, label, fourteenth;
   public final RelativeLayout titleBarLayout;
   /** The progress shown beside the right icon while a screen loads (gone until a screen shows it). */
   public final ProgressBar loading;
   /** The bar shown only in edit mode (gone otherwise). */
   public final RelativeLayout selectLayout;
   public final TextView selectedTitle, endText, actionBar;
   public final ImageView editIcon, endIcon, backView;
   public final LinearLayout listContainer;
   /**
    * FileSelectionListener's names (the album folder browser's selection mode): ivSearch is the row of the
    * second button (rl_task, the folder's +), hidden in select mode beside tv_right (Select all).
    */
   public final ImageView tvMenu;
   public final TextView ivDone, tvTips;
   public final LinearLayout ivSearch;
   public final RelativeLayout leftLayout, hintLayout, bottomBar, defaultLayout;

   /**
    * Takes only the ten views bind has checked; every other field is either one of these or looked
    * up from rootView, so each final field is set exactly once.
    */
   private TitleBarBinding(MaterialToolbar rootView, ImageView ivBack, TextView tvTitle, TextView tvRight,
         ImageView ivRight, ImageView ivTask, TextView startText, RelativeLayout titleLayout,
         RelativeLayout rightAction, LinearLayout menuLayout, ImageView ivArrow) {
      this.rootView = rootView;
      this.toolbar = this.toolbarLayout = rootView;
      this.ivBack = ivBack;
      this.backButton = ivBack;
      this.tvTitle = tvTitle;
      this.titleText = tvTitle;
      this.title = tvTitle;
      this.tvRight = tvRight;
      this.rightText = tvRight;
      this.actionText = tvRight;
      this.selectAllText = tvRight;
      this.ivRight = ivRight;
      this.ivTask = ivTask;
      this.startText = startText;
      this.titleLayout = titleLayout;
      this.rightAction = rightAction;
      this.menuLayout = menuLayout;
      this.ivArrow = this.arrowIcon = this.arrowImage = ivArrow;
      // Chained assignment runs right to left, giving all ten names the same ivBack reference.
      this.backIcon = this.back = this.backImage = this.ivTitleBack = this.startIcon = this.selectIcon = this.sixth = this.clTitle = this.backLayout = this.layoutBack = ivBack;
      this.moreIcon = this.menuImage = this.rightIcon = this.iconView = this.addIcon = this.addContainer = this.refresh = ivRight;
      this.actionIcon = this.ivMore = this.helpIcon = this.icon = this.toolbarHelp = this.scanIcon = this.ivScan = ivTask;
      this.actionLayout = this.rlMore = this.helpLayout = this.languageLayout = this.scanContainer = this.menuView = this.selectBar = rightAction;
      this.rightContainer = this.llRight = this.list = menuLayout;
      this.cancelText = this.cancelButton = this.tvCancel = this.doneText = this.selectTitle = this.leftText = this.cancel = startText;
      this.tvAction = this.saveButton = this.rightLayout = this.selectText = this.tvSelect = this.languageText = this.action = this.manageText = tvRight;
      this.titleView = this.label = this.fourteenth = tvTitle;
      this.titleBarLayout = titleLayout;
      // What the title's popups hide while they show (ll_menu), shown again as they close
      this.llTitle = menuLayout;
      // Unlike the ten arguments, pb_title_loading is not checked: findViewById gives null when
      // the layout has no such id, so loading is then null rather than bind failing.
      this.loading = rootView.findViewById(R.id.pb_title_loading);
      // The refresh is a button of its own beside the more (rl_task), in the bar's last slot.
      this.rlRefresh = rootView.findViewById(R.id.rl_settings);
      // rl_settings and iv_settings are found the same unchecked way, so rlRefresh and ivRefresh
      // are null on a layout without them.
      this.ivRefresh = rootView.findViewById(R.id.iv_settings);
      // selectLayout is also looked up unchecked and may be null.
      this.selectLayout = rootView.findViewById(R.id.rl_select);
      this.selectedTitle = tvTitle;
      this.endText = this.actionBar = tvRight;
      this.editIcon = this.endIcon = ivRight;
      this.backView = ivBack;
      this.listContainer = menuLayout;
      this.tvMenu = ivRight;
      this.ivDone = startText;
      this.tvTips = tvRight;
      // ll_right_action is looked up unchecked too; the field's LinearLayout type means a
      // different view type under that id throws ClassCastException here.
      this.ivSearch = rootView.findViewById(R.id.ll_right_action);
      this.leftLayout = this.hintLayout = this.bottomBar = this.defaultLayout = rightAction;
   }

   @Override
   public MaterialToolbar getRoot() {
      return rootView;
   }

   /**
    * Delegates with attachToParent false, so parent only lends layout parameters to the inflated
    * root and the caller adds the bar itself.
    */
   public static TitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   public static TitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attachToRoot false even when attaching, so the returned view is the bar
      // rather than parent; addView then attaches it, which needs a non-null parent.
      View root = inflater.inflate(R.layout.include_title_bar, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /** For callers whose view lookup is untyped. */
   public static TitleBarBinding bind(Object rootView) {
      // Casts to View first, so a non-View argument throws ClassCastException before any lookup.
      return bind((View) rootView);
   }

   public static TitleBarBinding bind(View rootView) {
      // id always holds the view being looked up, so the final exception names the first missing
      // one; for example, if tv_right is absent, id is still R.id.tv_right when the nesting falls
      // through.
      int id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (ivBack != null) {
         id = R.id.tv_title;
         TextView tvTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
         if (tvTitle != null) {
            id = R.id.tv_right;
            TextView tvRight = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (tvRight != null) {
               id = R.id.iv_right;
               ImageView ivRight = (ImageView) ViewFinder.findChildViewById(id, rootView);
               if (ivRight != null) {
                  id = R.id.iv_task;
                  ImageView ivTask = (ImageView) ViewFinder.findChildViewById(id, rootView);
                  if (ivTask != null) {
                     id = R.id.tv_left;
                     TextView startText = (TextView) ViewFinder.findChildViewById(id, rootView);
                     if (startText != null) {
                        id = R.id.rl_title;
                        RelativeLayout titleLayout = (RelativeLayout) ViewFinder.findChildViewById(id, rootView);
                        if (titleLayout != null) {
                           id = R.id.rl_task;
                           RelativeLayout rightAction = (RelativeLayout) ViewFinder.findChildViewById(id, rootView);
                           if (rightAction != null) {
                              id = R.id.ll_menu;
                              LinearLayout menuLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
                              // iv_arrow is looked up even when ll_menu is missing, but id moves
                              // to it only when ll_menu was found, so a missing ll_menu is
                              // reported ahead of a missing iv_arrow.
                              if (menuLayout != null) id = R.id.iv_arrow;
                              ImageView ivArrow = (ImageView) ViewFinder.findChildViewById(R.id.iv_arrow, rootView);
                              if (menuLayout != null && ivArrow != null) {
                                 // The root is cast to MaterialToolbar only after every child is
                                 // found; a root of another view type throws ClassCastException
                                 // here.
                                 return new TitleBarBinding((MaterialToolbar) rootView, ivBack, tvTitle, tvRight, ivRight,
                                       ivTask, startText, titleLayout, rightAction, menuLayout, ivArrow);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // Reached only when a required child is missing; getResourceName turns the id into its full
      // resource name for the message.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
