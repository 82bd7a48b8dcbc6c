package app.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
   private final MaterialToolbar rootView;
   public final MaterialToolbar toolbar;
   public final ImageView ivBack;
   public final ImageView backButton;
   public final TextView tvTitle;
   public final TextView titleText;
   public final TextView title;
   public final TextView tvRight;
   public final TextView rightText;
   public final TextView actionText;
   public final TextView selectAllText;
   public final ImageView ivRight;
   public final ImageView ivTask;
   public final TextView startText;
   public final RelativeLayout titleLayout;
   public final RelativeLayout rightAction;

   private TitleBarBinding(MaterialToolbar rootView, ImageView ivBack, TextView tvTitle, TextView tvRight,
         ImageView ivRight, ImageView ivTask, TextView startText, RelativeLayout titleLayout,
         RelativeLayout rightAction) {
      this.rootView = rootView;
      this.toolbar = rootView;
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
   }

   @Override
   public MaterialToolbar getRoot() {
      return rootView;
   }

   public static TitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   public static TitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.include_title_bar, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static TitleBarBinding bind(View rootView) {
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
                              return new TitleBarBinding((MaterialToolbar) rootView, ivBack, tvTitle, tvRight, ivRight,
                                    ivTask, startText, titleLayout, rightAction);
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
