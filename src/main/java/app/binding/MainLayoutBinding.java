/*
 * Gathers the widgets of three different screen layouts under one set of broadly typed fields,
 * with one constructor per layout. The constructors take concrete widgets, such as a
 * PageRefreshLayout root with a RadioGroup, a ConstraintLayout with a StorageProgressBar, or a
 * ConstraintLayout with two ClearableEditText inputs. They store these in View, ViewGroup,
 * TextView or Object fields, so a reader must cast a field back to the type its constructor
 * supplied. emailInput and spinnerView are typed Object, and a TitleBarBinding, which is not a
 * View, reaches one of them in the second and third constructors.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.PageRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.dalmerix.cloud.ui.widget.ClearableEditText;
import com.dalmerix.cloud.ui.widget.StorageProgressBar;

import app.data.TitleBarBinding;

public final class MainLayoutBinding implements androidx.viewbinding.ViewBinding {
   private final View root;
   /**
    * Holds an AppBarLayout from the first constructor and an AppCompatButton from the other two.
    */
   public final View actionButton;
   /**
    * Holds an ImageView from the first constructor and a ConstraintLayout from the other two.
    */
   public final View searchPanel;
   /**
    * Holds an ImageView, a plain View or a ClearableEditText, depending on the constructor.
    */
   public final View nameInput;
   /**
    * Holds an ImageView, a TitleBarBinding or a ClearableEditText, in constructor order.
    */
   public final Object emailInput;
   /**
    * Holds an ImageView, a plain View or a TitleBarBinding, in constructor order.
    */
   public final Object spinnerView;
   public final View iconView;
   public final View footerView;
   public final View toolbarView;
   public final LinearLayout container;
   public final ViewGroup topBar;
   /**
    * Holds a PageRefreshLayout, a LinearLayout or a RelativeLayout, in constructor order.
    */
   public final ViewGroup sidePanel;
   /**
    * Holds a RadioGroup from the first constructor, otherwise a LinearLayout or a RelativeLayout.
    */
   public final ViewGroup bottomPanel;
   public final ViewGroup overlay;
   /**
    * Holds a RecyclerView from the first two constructors and a RelativeLayout from the third.
    */
   public final ViewGroup listContainer;
   public final View headerView;
   public final TextView titleText;
   public final TextView subtitleText;
   public final TextView valueText;
   public final TextView hintText;
   /**
    * Holds a TextView from the first and third constructors and a LinearLayout from the second.
    */
   public final View dividerView;
   /**
    * Holds a StorageProgressBar from the second constructor and a TextView from the others.
    */
   public final View menuView;
   /**
    * Holds a Toolbar, a LinearLayout or a TextView, in constructor order.
    */
   public final View badgeView;

   /**
    * Every constructor keeps its root argument as root. Many parameters share a type, so
    * swapping two of them still compiles but binds the wrong widget.
    */
   public MainLayoutBinding(PageRefreshLayout root, AppBarLayout actionButton, ImageView searchPanel, View headerView, RelativeLayout topBar, View footerView, ImageView nameInput, ImageView emailInput, ImageView spinnerView, ImageView iconView, LinearLayout container, PageRefreshLayout sidePanel, RadioGroup bottomPanel, RecyclerView listContainer, FrameLayout overlay, Toolbar badgeView, TextView titleText, TextView subtitleText, TextView valueText, TextView hintText, TextView dividerView, TextView menuView, View toolbarView) {
      this.root = root;
      this.actionButton = actionButton;
      this.searchPanel = searchPanel;
      this.headerView = headerView;
      this.topBar = topBar;
      this.footerView = footerView;
      this.nameInput = nameInput;
      this.emailInput = emailInput;
      this.spinnerView = spinnerView;
      this.iconView = iconView;
      this.container = container;
      this.sidePanel = sidePanel;
      this.bottomPanel = bottomPanel;
      this.listContainer = listContainer;
      this.overlay = overlay;
      this.badgeView = badgeView;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.valueText = valueText;
      this.hintText = hintText;
      this.dividerView = dividerView;
      this.menuView = menuView;
      this.toolbarView = toolbarView;
   }

   /**
    * Fits a ConstraintLayout screen with a StorageProgressBar in menuView and a RecyclerView in
    * listContainer, while emailInput receives a TitleBarBinding.
    */
   public MainLayoutBinding(ConstraintLayout root, View headerView, View footerView, View toolbarView, AppCompatButton actionButton, ConstraintLayout searchPanel, View nameInput, TitleBarBinding emailInput, View spinnerView, View iconView, LinearLayout container, LinearLayout topBar, LinearLayout sidePanel, LinearLayout bottomPanel, LinearLayout overlay, LinearLayout badgeView, LinearLayout dividerView, StorageProgressBar menuView, RecyclerView listContainer, TextView titleText, TextView subtitleText, TextView valueText, TextView hintText) {
      this.root = root;
      this.headerView = headerView;
      this.footerView = footerView;
      this.toolbarView = toolbarView;
      this.actionButton = actionButton;
      this.searchPanel = searchPanel;
      this.nameInput = nameInput;
      this.emailInput = emailInput;
      this.spinnerView = spinnerView;
      this.iconView = iconView;
      this.container = container;
      this.topBar = topBar;
      this.sidePanel = sidePanel;
      this.bottomPanel = bottomPanel;
      this.overlay = overlay;
      this.badgeView = badgeView;
      this.dividerView = dividerView;
      this.menuView = menuView;
      this.listContainer = listContainer;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.valueText = valueText;
      this.hintText = hintText;
   }

   /**
    * Fits a ConstraintLayout screen with ClearableEditText in nameInput and emailInput, while
    * spinnerView receives a TitleBarBinding and listContainer a RelativeLayout.
    */
   public MainLayoutBinding(ConstraintLayout root, AppCompatButton actionButton, ConstraintLayout searchPanel, ClearableEditText nameInput, ClearableEditText emailInput, TitleBarBinding spinnerView, AppCompatImageView iconView, AppCompatImageView footerView, AppCompatImageView toolbarView, LinearLayout container, RelativeLayout topBar, RelativeLayout sidePanel, RelativeLayout bottomPanel, RelativeLayout listContainer, RelativeLayout overlay, View headerView, TextView titleText, TextView subtitleText, TextView valueText, TextView hintText, TextView dividerView, TextView menuView, TextView badgeView) {
      this.root = root;
      this.actionButton = actionButton;
      this.searchPanel = searchPanel;
      this.nameInput = nameInput;
      this.emailInput = emailInput;
      this.spinnerView = spinnerView;
      this.iconView = iconView;
      this.footerView = footerView;
      this.toolbarView = toolbarView;
      this.container = container;
      this.topBar = topBar;
      this.sidePanel = sidePanel;
      this.bottomPanel = bottomPanel;
      this.listContainer = listContainer;
      this.overlay = overlay;
      this.headerView = headerView;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.valueText = valueText;
      this.hintText = hintText;
      this.dividerView = dividerView;
      this.menuView = menuView;
      this.badgeView = badgeView;
   }

   @Override
   public View getRoot() {
      // Returns a PageRefreshLayout for the first constructor and a ConstraintLayout for the other
      // two.
      return root;
   }
}
