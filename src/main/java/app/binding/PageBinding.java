/*
 * Each constructor pours one layout's widgets into the same loosely typed fields, so the widget
 * behind a field depends on which constructor built the instance. Callers must know that before
 * casting a field. getRoot returns root, which the first and third constructors set to the outer
 * layout. In the second and fourth constructors, root and container are the same object.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.TitleBarBinding;

import com.drake.brv.PageRefreshLayout;
import com.dalmerix.cloud.ui.album.FavoriteCollageView;
import com.dalmerix.cloud.ui.widget.StorageProgressBar;

// View binding shared by several layouts; each constructor fills the fields for one layout.
public final class PageBinding implements androidx.viewbinding.ViewBinding {
   /**
    * Holds a LinearLayout in the first constructor and a ConstraintLayout in the others.
    */
   public final ViewGroup container;
   public final View headerView;
   /**
    * Typed as Object because it receives a TitleBarBinding in the first and third constructors, a
    * FrameLayout in the second and a ConstraintLayout in the fourth.
    */
   public final Object included;
   public final View endView;
   public final ViewGroup panel;
   public final View section;
   public final ViewGroup frame;
   public final View topView;
   public final View bottomView;
   public final View innerView;
   public final View startView;
   public final View centerView;
   /**
    * The only field typed as TextView. Every constructor passes a text view for it.
    */
   public final TextView label;
   public final View outerView;
   public final View footerView;
   /** The layout's root view (getRoot). */
   public final View root;

   /**
    * The root LinearLayout parameter is kept as root. container is a separate child passed in second
    * position.
    */
   public PageBinding(LinearLayout layout, LinearLayout container, FavoriteCollageView headerView, TitleBarBinding included, ImageView endView, LinearLayout panel,
         LinearLayout section, LinearLayout frame, LinearLayout topView, PageRefreshLayout bottomView, RecyclerView innerView, RecyclerView startView,
         RecyclerView centerView, TextView label, TextView outerView, TextView footerView) {
      // In this layout, headerView is a FavoriteCollageView, bottomView is the PageRefreshLayout,
      // and innerView, startView and centerView are three RecyclerViews.
      this.root = layout;
      this.container = container;
      this.headerView = headerView;
      this.included = included;
      this.endView = endView;
      this.panel = panel;
      this.section = section;
      this.frame = frame;
      this.topView = topView;
      this.bottomView = bottomView;
      this.innerView = innerView;
      this.startView = startView;
      this.centerView = centerView;
      this.label = label;
      this.outerView = outerView;
      this.footerView = footerView;
   }

   /**
    * This layout has four image buttons (endView, bottomView, innerView, outerView), a plain image
    * in topView and a LinearLayout in footerView.
    */
   public PageBinding(ConstraintLayout container, FrameLayout panel, FrameLayout section, FrameLayout frame, FrameLayout headerView, FrameLayout included,
         AppCompatImageButton endView, AppCompatImageButton bottomView, AppCompatImageButton innerView, AppCompatImageButton outerView,
         AppCompatImageView topView, LinearLayout footerView, AppCompatTextView startView, AppCompatTextView centerView, AppCompatTextView label) {
      // The root ConstraintLayout also serves as container.
      this.root = container;
      this.container = container;
      this.panel = panel;
      this.section = section;
      this.frame = frame;
      this.headerView = headerView;
      this.included = included;
      this.endView = endView;
      this.bottomView = bottomView;
      this.innerView = innerView;
      this.outerView = outerView;
      this.topView = topView;
      this.footerView = footerView;
      this.startView = startView;
      this.centerView = centerView;
      this.label = label;
   }

   /**
    * As in the first constructor, the root layout is kept as root and container is an inner
    * ConstraintLayout.
    */
   public PageBinding(ConstraintLayout layout, AppCompatButton headerView, ConstraintLayout container, TitleBarBinding included, LinearLayout endView, LinearLayout panel,
         StorageProgressBar section, RecyclerView frame, TextView topView, TextView bottomView, TextView innerView, TextView startView, TextView centerView,
         TextView label, TextView outerView, TextView footerView) {
      this.root = layout;
      // Here headerView is a button, section is a StorageProgressBar and frame is the
      // RecyclerView.
      this.headerView = headerView;
      this.container = container;
      this.included = included;
      this.endView = endView;
      this.panel = panel;
      this.section = section;
      this.frame = frame;
      this.topView = topView;
      this.bottomView = bottomView;
      this.innerView = innerView;
      this.startView = startView;
      this.centerView = centerView;
      this.label = label;
      this.outerView = outerView;
      this.footerView = footerView;
   }

   public PageBinding(ConstraintLayout container, ConstraintLayout headerView, ConstraintLayout included, ConstraintLayout endView, FrameLayout panel,
         FrameLayout section, FrameLayout frame, AppCompatImageView topView, AppCompatImageView bottomView, AppCompatImageView innerView,
         AppCompatTextView startView, AppCompatTextView centerView, AppCompatTextView label, AppCompatTextView outerView, View footerView) {
      // The root ConstraintLayout doubles as container. footerView accepts any View in this
      // constructor.
      this.root = container;
      this.container = container;
      this.headerView = headerView;
      this.included = included;
      this.endView = endView;
      this.panel = panel;
      this.section = section;
      this.frame = frame;
      this.topView = topView;
      this.bottomView = bottomView;
      this.innerView = innerView;
      this.startView = startView;
      this.centerView = centerView;
      this.label = label;
      this.outerView = outerView;
      this.footerView = footerView;
   }

   @Override
   public View getRoot() {
      // Returns root rather than container. The two differ in the first and third constructors.
      return root;
   }
}
