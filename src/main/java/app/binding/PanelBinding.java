/*
 * Holds the views of several different screens in one ViewBinding: each of the five constructors
 * takes a different set of view types and stores them into the same twelve final fields, and
 * getRoot returns the root layout it was given. Because one field can hold a button in one layout
 * and a TitleBarBinding or a list in another, code reading the Object-typed fields must cast to
 * what its chosen constructor passed.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.PageRefreshLayout;
import com.dalmerix.cloud.ui.widget.ClearableEditText;

import app.data.TitleBarBinding;

public final class PanelBinding implements androidx.viewbinding.ViewBinding {
    public final View containerView;
    /**
     * actionText receives an AppCompatButton from most constructors and a ClearableEditText from
     * the third; the TextView type covers both.
     */
    public final TextView actionText;
    /**
     * actionItem, sectionItem, extraItem and iconItem are Object-typed because they hold plain
     * views in some constructors and a TitleBarBinding in others; for example sectionItem is a
     * TitleBarBinding after the first constructor but a LinearLayout after the second or third.
     */
    public final Object actionItem;
    public final View sectionView;
    public final Object sectionItem;
    public final Object extraItem;
    public final View detailView;
    public final View contentView;
    public final Object iconItem;
    public final View labelView;
    public final TextView titleText;
    /**
     * root is the first constructor argument: a LinearLayout in the first three constructors and a
     * ConstraintLayout in the last two.
     */
    public final View root;

    /**
     * Pairs a LinearLayout root with two buttons, a TitleBarBinding in sectionItem and plain
     * TextViews in labelView, extraItem and contentView.
     */
    public PanelBinding(LinearLayout layout, AppCompatButton actionText, AppCompatButton actionItem,
            LinearLayout containerView, View sectionView, TitleBarBinding sectionItem, ImageView iconItem,
            RelativeLayout detailView, TextView titleText, TextView labelView, TextView extraItem,
            TextView contentView) {
        this.root = layout;
        this.actionText = actionText;
        this.actionItem = actionItem;
        this.containerView = containerView;
        this.sectionView = sectionView;
        this.sectionItem = sectionItem;
        this.iconItem = iconItem;
        this.detailView = detailView;
        this.titleText = titleText;
        this.labelView = labelView;
        this.extraItem = extraItem;
        this.contentView = contentView;
    }

    /**
     * extraItem holds a TitleBarBinding and contentView a RecyclerView.
     */
    public PanelBinding(LinearLayout layout, AppCompatButton actionText, AppCompatButton actionItem,
            LinearLayout containerView, TitleBarBinding extraItem, ImageView iconItem, LinearLayout sectionView,
            LinearLayout sectionItem, RelativeLayout detailView, RecyclerView contentView, TextView titleText,
            TextView labelView) {
        this.root = layout;
        this.actionText = actionText;
        this.actionItem = actionItem;
        this.containerView = containerView;
        this.extraItem = extraItem;
        this.iconItem = iconItem;
        this.sectionView = sectionView;
        this.sectionItem = sectionItem;
        this.detailView = detailView;
        this.contentView = contentView;
        this.titleText = titleText;
        this.labelView = labelView;
    }

    /**
     * The only constructor whose iconItem and labelView are RecyclerViews and whose extraItem is a
     * PageRefreshLayout; actionItem holds the TitleBarBinding here.
     */
    public PanelBinding(LinearLayout layout, LinearLayout containerView, ClearableEditText actionText,
            TitleBarBinding actionItem, LinearLayout sectionView, LinearLayout sectionItem,
            PageRefreshLayout extraItem, RelativeLayout detailView, RecyclerView contentView, RecyclerView iconItem,
            RecyclerView labelView, TextView titleText) {
        this.root = layout;
        this.containerView = containerView;
        this.actionText = actionText;
        this.actionItem = actionItem;
        this.sectionView = sectionView;
        this.sectionItem = sectionItem;
        this.extraItem = extraItem;
        this.detailView = detailView;
        this.contentView = contentView;
        this.iconItem = iconItem;
        this.labelView = labelView;
        this.titleText = titleText;
    }

    /**
     * All twelve arguments are plain views, so no field holds a TitleBarBinding; iconItem,
     * sectionItem and extraItem are ImageViews.
     */
    public PanelBinding(ConstraintLayout layout, AppCompatButton actionText, AppCompatButton actionItem,
            ConstraintLayout sectionView, ImageView iconItem, ImageView sectionItem, LinearLayout containerView,
            ImageView extraItem, TextView titleText, TextView labelView, TextView detailView, TextView contentView) {
        this.root = layout;
        this.actionText = actionText;
        this.actionItem = actionItem;
        this.sectionView = sectionView;
        this.iconItem = iconItem;
        this.sectionItem = sectionItem;
        this.containerView = containerView;
        this.extraItem = extraItem;
        this.titleText = titleText;
        this.labelView = labelView;
        this.detailView = detailView;
        this.contentView = contentView;
    }

    /**
     * The TitleBarBinding goes into iconItem and the list into contentView, whereas the second
     * constructor puts the TitleBarBinding in extraItem.
     */
    public PanelBinding(ConstraintLayout layout, View actionItem, View containerView, View sectionView,
            AppCompatButton actionText, ConstraintLayout sectionItem, View extraItem, TitleBarBinding iconItem,
            View detailView, View labelView, RecyclerView contentView, TextView titleText) {
        this.root = layout;
        this.actionItem = actionItem;
        this.containerView = containerView;
        this.sectionView = sectionView;
        this.actionText = actionText;
        this.sectionItem = sectionItem;
        this.extraItem = extraItem;
        this.iconItem = iconItem;
        this.detailView = detailView;
        this.labelView = labelView;
        this.contentView = contentView;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
