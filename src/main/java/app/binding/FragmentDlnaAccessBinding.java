/*
 * Holds the views of one inflated screen in nine generic slots, so callers reach them without
 * repeated lookups. The two static factories inflate a layout without attaching it, look up each
 * required child through ViewFinder.findChildViewById, wrap included bars in their own bindings
 * and pass everything to a constructor. The first missing child aborts with a NullPointerException
 * naming its id. Constructors differ only in parameter types and in which slot each view lands, so
 * a slot's content and runtime type depend entirely on the constructor that filled it. getRoot,
 * getRvData and getTvNotice read the root, progressView and iconView slots.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.PageRefreshLayout;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.ui.widget.ClearableEditText;

import app.bar.PathBarBinding;
import app.data.TitleBarBinding;
import app.security.ViewFinder;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View holder shared by several layouts; each constructor fills the same slots with the views of one layout.
 */
public final class FragmentDlnaAccessBinding implements androidx.viewbinding.ViewBinding {

    /**
     * A View slot whose content varies by constructor, from a LinearLayout to a ClearableEditText
     * or a PageRefreshLayout.
     */
    @NonNull
    public final View container;

    /**
     * Typed Object because some constructors put a TitleBarBinding here and others a
     * RelativeLayout or an AppCompatImageView. Callers must cast to whatever their constructor
     * stored.
     */
    @NonNull
    public final Object titleBar;

    @NonNull
    public final View button;

    @NonNull
    public final View nameInput;

    @NonNull
    public final View dirInput;

    /**
     * Typed Object because it may hold a PathBarBinding, as in bindPathSelect, as well as plain
     * views such as an edit text, button, CircleImageView or RadioGroup.
     */
    @NonNull
    public final Object listView;

    /**
     * Typed Object because two constructors store the TitleBarBinding here; the rest store views.
     */
    @NonNull
    public final Object iconView;

    @NonNull
    public final View progressView;

    /**
     * Every constructor fills this from its first argument, and getRoot returns it.
     */
    @NonNull
    public final View root;

    /**
     * Java picks a constructor by its exact sequence of parameter types, so each layout's view set
     * needs a sequence no other constructor uses; a second constructor with an identical signature
     * does not compile. Here the slots follow the views closely: the button goes to button, the
     * clearable edit texts to nameInput and dirInput, the plain edit text to listView, and the
     * image views to iconView and progressView.
     */
    public FragmentDlnaAccessBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatButton appCompatButton, @NonNull LinearLayout linearLayout2, @NonNull ClearableEditText clearableEditText, @NonNull ClearableEditText clearableEditText2, @NonNull AppCompatEditText appCompatEditText, @NonNull TitleBarBinding titleBarBinding, @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView appCompatImageView2) {
        this.root = linearLayout;
        this.button = appCompatButton;
        this.container = linearLayout2;
        this.nameInput = clearableEditText;
        this.dirInput = clearableEditText2;
        this.listView = appCompatEditText;
        this.titleBar = titleBarBinding;
        this.iconView = appCompatImageView;
        this.progressView = appCompatImageView2;
    }

    @NonNull
    public static FragmentDlnaAccessBinding bindDlnaAccess(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // i2 holds the id currently being looked up. When a nested lookup fails, the chain falls
        // out with i = i2; for example, a missing tv_tip leaves i2 at R.id.tv_tip, so the message
        // names it. The two outer failures set i directly.
        int i;
        // attachToRoot is false, so the parent only supplies layout parameters and the caller must
        // add the returned root itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_dlna_access, viewGroup, false);
        int i2 = R.id.btn_save;
        AppCompatButton appCompatButton = (AppCompatButton) ViewFinder.findChildViewById(R.id.btn_save, inflate);
        if (appCompatButton != null) {
            // The root is cast before the title-bar lookup. A layout whose root is not a
            // ConstraintLayout fails here with ClassCastException rather than the missing-view
            // message.
            ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
            i2 = R.id.include_title_bar;
            View titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, inflate);
            if (titleBarView != null) {
                // The include is wrapped in its own binding, and that binding, not the include's
                // view, is what reaches the titleBar slot.
                TitleBarBinding titleBarBinding = TitleBarBinding.bind(titleBarView);
                i2 = R.id.ll_add;
                LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(R.id.ll_add, inflate);
                if (linearLayout != null) {
                    i2 = R.id.rv;
                    RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(R.id.rv, inflate);
                    if (recyclerView != null) {
                        i2 = R.id.tv_dir_title;
                        TextView textView = (TextView) ViewFinder.findChildViewById(R.id.tv_dir_title, inflate);
                        if (textView != null) {
                            i2 = R.id.tv_tip;
                            TextView textView2 = (TextView) ViewFinder.findChildViewById(R.id.tv_tip, inflate);
                            if (textView2 != null) {
                                // The eight-argument constructor chosen here stores the root in
                                // root, dirInput and iconView, btn_save in listView, ll_add in
                                // container, rv in progressView, and tv_dir_title and tv_tip in
                                // button and nameInput. So getRvData yields the RecyclerView and
                                // getTvNotice yields the root.
                                return new FragmentDlnaAccessBinding(constraintLayout, appCompatButton, constraintLayout, titleBarBinding, linearLayout, recyclerView, textView, textView2);
                            }
                        }
                    }
                }
                i = i2;
            } else {
                i = R.id.include_title_bar;
            }
        } else {
            i = R.id.btn_save;
        }
        // getResourceName gives the full package:type/entry name of the id, so the message names
        // the exact view the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @NonNull
    public static FragmentDlnaAccessBinding bindPathSelect(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        int i;
        View inflate = layoutInflater.inflate(R.layout.fragment_path_select, viewGroup, false);
        int i2 = R.id.bottom;
        // The bottom container must exist, but the binding keeps no reference to it.
        if (((LinearLayout) ViewFinder.findChildViewById(R.id.bottom, inflate)) != null) {
            i2 = R.id.btn_mkdir;
            AppCompatButton appCompatButton = (AppCompatButton) ViewFinder.findChildViewById(R.id.btn_mkdir, inflate);
            if (appCompatButton != null) {
                i2 = R.id.btn_ok;
                AppCompatButton appCompatButton2 = (AppCompatButton) ViewFinder.findChildViewById(R.id.btn_ok, inflate);
                if (appCompatButton2 != null) {
                    // Same ordering as in bindDlnaAccess: a root of any other type fails with
                    // ClassCastException before the remaining lookups.
                    ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                    i2 = R.id.include_path_bar;
                    View pathBarView = ViewFinder.findChildViewById(R.id.include_path_bar, inflate);
                    if (pathBarView != null) {
                        // Both included bars are wrapped in their bindings, path bar first; they
                        // end up in listView and titleBar.
                        PathBarBinding pathBarBinding = PathBarBinding.bind(pathBarView);
                        i2 = R.id.include_title_bar;
                        View titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, inflate);
                        if (titleBarView != null) {
                            TitleBarBinding titleBarBinding = TitleBarBinding.bind(titleBarView);
                            i2 = R.id.page;
                            PageRefreshLayout pageRefreshLayout = (PageRefreshLayout) ViewFinder.findChildViewById(R.id.page, inflate);
                            if (pageRefreshLayout != null) {
                                i2 = R.id.rv;
                                RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(R.id.rv, inflate);
                                if (recyclerView != null) {
                                    // Resolves to the constructor taking two ConstraintLayouts,
                                    // two buttons and two bar bindings. The root goes to root,
                                    // button and container, btn_mkdir to nameInput, btn_ok to
                                    // dirInput, the refresh layout to iconView and rv to
                                    // progressView.
                                    return new FragmentDlnaAccessBinding(constraintLayout, appCompatButton, appCompatButton2, constraintLayout, pathBarBinding, titleBarBinding, pageRefreshLayout, recyclerView);
                                }
                                i = R.id.rv;
                            } else {
                                i = R.id.page;
                            }
                        } else {
                            i = R.id.include_title_bar;
                        }
                    } else {
                        i = R.id.include_path_bar;
                    }
                } else {
                    i = R.id.btn_ok;
                }
            } else {
                i = R.id.btn_mkdir;
            }
        } else {
            i = R.id.bottom;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Six TextViews fill button through progressView in argument order, so iconView holds a
     * TextView that getTvNotice can return.
     */
    public FragmentDlnaAccessBinding(@NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull TitleBarBinding titleBarBinding, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6) {
        this.root = linearLayout;
        this.container = linearLayout2;
        this.titleBar = titleBarBinding;
        this.button = textView;
        this.nameInput = textView2;
        this.dirInput = textView3;
        this.listView = textView4;
        this.iconView = textView5;
        this.progressView = textView6;
    }

    /**
     * The root arrives twice, so root, dirInput and iconView all end up referring to the same view
     * when bindDlnaAccess calls this.
     */
    public FragmentDlnaAccessBinding(@NonNull ConstraintLayout constraintLayout, @NonNull AppCompatButton appCompatButton, @NonNull ConstraintLayout constraintLayout2, @NonNull TitleBarBinding titleBarBinding, @NonNull LinearLayout linearLayout, @NonNull RecyclerView recyclerView, @NonNull TextView textView, @NonNull TextView textView2) {
        this.root = constraintLayout;
        this.dirInput = constraintLayout;
        this.listView = appCompatButton;
        this.iconView = constraintLayout2;
        this.titleBar = titleBarBinding;
        this.container = linearLayout;
        this.progressView = recyclerView;
        this.button = textView;
        this.nameInput = textView2;
    }

    /**
     * The CircleImageView goes to listView. Five TextViews fill button, nameInput, dirInput,
     * iconView and progressView in that order.
     */
    public FragmentDlnaAccessBinding(@NonNull LinearLayout linearLayout, @NonNull CircleImageView circleImageView, @NonNull LinearLayout linearLayout2, @NonNull TitleBarBinding titleBarBinding, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5) {
        this.root = linearLayout;
        this.listView = circleImageView;
        this.container = linearLayout2;
        this.titleBar = titleBarBinding;
        this.button = textView;
        this.nameInput = textView2;
        this.dirInput = textView3;
        this.iconView = textView4;
        this.progressView = textView5;
    }

    /**
     * Three TextViews fill button, nameInput and dirInput, and three edit texts fill listView,
     * iconView and progressView, each group in argument order.
     */
    public FragmentDlnaAccessBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull LinearLayout linearLayout2, @NonNull AppCompatEditText appCompatEditText, @NonNull AppCompatEditText appCompatEditText2, @NonNull AppCompatEditText appCompatEditText3, @NonNull TitleBarBinding titleBarBinding) {
        this.root = linearLayout;
        this.button = textView;
        this.nameInput = textView2;
        this.dirInput = textView3;
        this.container = linearLayout2;
        this.listView = appCompatEditText;
        this.iconView = appCompatEditText2;
        this.progressView = appCompatEditText3;
        this.titleBar = titleBarBinding;
    }

    /**
     * Slot names do not follow the view types here. The button lands in nameInput, the title-bar
     * binding in iconView, the RelativeLayout in titleBar and the TextView in button.
     */
    public FragmentDlnaAccessBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatButton appCompatButton, @NonNull LinearLayout linearLayout2, @NonNull ClearableEditText clearableEditText, @NonNull AppCompatEditText appCompatEditText, @NonNull TitleBarBinding includedLayoutBinding, @NonNull AppCompatImageView appCompatImageView, @NonNull RelativeLayout relativeLayout, @NonNull TextView textView) {
        this.root = linearLayout;
        this.nameInput = appCompatButton;
        this.container = linearLayout2;
        this.dirInput = clearableEditText;
        this.listView = appCompatEditText;
        this.iconView = includedLayoutBinding;
        this.progressView = appCompatImageView;
        this.titleBar = relativeLayout;
        this.button = textView;
    }

    /**
     * The PathBarBinding is why listView is typed Object. On a binding built here, getTvNotice
     * returns the PageRefreshLayout.
     */
    public FragmentDlnaAccessBinding(@NonNull ConstraintLayout constraintLayout, @NonNull AppCompatButton appCompatButton, @NonNull AppCompatButton appCompatButton2, @NonNull ConstraintLayout constraintLayout2, @NonNull PathBarBinding pathBarBinding, @NonNull TitleBarBinding titleBarBinding, @NonNull PageRefreshLayout pageRefreshLayout, @NonNull RecyclerView recyclerView) {
        this.root = constraintLayout;
        this.button = constraintLayout;
        this.nameInput = appCompatButton;
        this.dirInput = appCompatButton2;
        this.container = constraintLayout2;
        this.listView = pathBarBinding;
        this.titleBar = titleBarBinding;
        this.iconView = pageRefreshLayout;
        this.progressView = recyclerView;
    }

    /**
     * Like the dlna-access shape, with an extra RelativeLayout. The button goes to dirInput, the
     * second ConstraintLayout to listView, the RelativeLayout to iconView and the RecyclerView to
     * progressView.
     */
    public FragmentDlnaAccessBinding(@NonNull ConstraintLayout constraintLayout, @NonNull AppCompatButton appCompatButton, @NonNull ConstraintLayout constraintLayout2, @NonNull TitleBarBinding titleBarBinding, @NonNull LinearLayout linearLayout, @NonNull RelativeLayout relativeLayout, @NonNull RecyclerView recyclerView, @NonNull TextView textView, @NonNull TextView textView2) {
        this.root = constraintLayout;
        this.dirInput = appCompatButton;
        this.listView = constraintLayout2;
        this.titleBar = titleBarBinding;
        this.container = linearLayout;
        this.iconView = relativeLayout;
        this.progressView = recyclerView;
        this.button = textView;
        this.nameInput = textView2;
    }

    /**
     * The button goes to dirInput, the CircleImageView to listView, the second LinearLayout to
     * container and the third to iconView. The RecyclerView again sits in progressView for
     * getRvData.
     */
    public FragmentDlnaAccessBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatButton appCompatButton, @NonNull CircleImageView circleImageView, @NonNull LinearLayout linearLayout2, @NonNull TitleBarBinding titleBarBinding, @NonNull LinearLayout linearLayout3, @NonNull RecyclerView recyclerView, @NonNull TextView textView, @NonNull TextView textView2) {
        this.root = linearLayout;
        this.dirInput = appCompatButton;
        this.listView = circleImageView;
        this.container = linearLayout2;
        this.titleBar = titleBarBinding;
        this.iconView = linearLayout3;
        this.progressView = recyclerView;
        this.button = textView;
        this.nameInput = textView2;
    }

    /**
     * Four RecyclerViews fill dirInput, listView, iconView and progressView in order, and
     * getRvData returns the last of them.
     */
    public FragmentDlnaAccessBinding(@NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull TitleBarBinding titleBarBinding, @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerView2, @NonNull RecyclerView recyclerView3, @NonNull RecyclerView recyclerView4, @NonNull TextView textView, @NonNull TextView textView2) {
        this.root = linearLayout;
        this.container = linearLayout2;
        this.titleBar = titleBarBinding;
        this.dirInput = recyclerView;
        this.listView = recyclerView2;
        this.iconView = recyclerView3;
        this.progressView = recyclerView4;
        this.button = textView;
        this.nameInput = textView2;
    }

    /**
     * Rooted in a ConstraintLayout with its own ordering. The clearable edit texts go to container
     * and listView, the title-bar binding to iconView, the first image view to progressView and
     * the second to titleBar.
     */
    public FragmentDlnaAccessBinding(@NonNull ConstraintLayout constraintLayout, @NonNull AppCompatButton appCompatButton, @NonNull ConstraintLayout constraintLayout2, @NonNull ClearableEditText clearableEditText, @NonNull ClearableEditText clearableEditText2, @NonNull TitleBarBinding includedLayoutBinding, @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView appCompatImageView2, @NonNull TextView textView) {
        this.root = constraintLayout;
        this.nameInput = appCompatButton;
        this.dirInput = constraintLayout2;
        this.container = clearableEditText;
        this.listView = clearableEditText2;
        this.iconView = includedLayoutBinding;
        this.progressView = appCompatImageView;
        this.titleBar = appCompatImageView2;
        this.button = textView;
    }

    /**
     * Here the title-bar binding does land in titleBar and the image views in iconView and
     * progressView. The button takes nameInput while the TextView takes button.
     */
    public FragmentDlnaAccessBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatButton appCompatButton, @NonNull LinearLayout linearLayout2, @NonNull ClearableEditText clearableEditText, @NonNull ClearableEditText clearableEditText2, @NonNull TitleBarBinding titleBarBinding, @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView appCompatImageView2, @NonNull TextView textView) {
        this.root = linearLayout;
        this.nameInput = appCompatButton;
        this.container = linearLayout2;
        this.dirInput = clearableEditText;
        this.listView = clearableEditText2;
        this.titleBar = titleBarBinding;
        this.iconView = appCompatImageView;
        this.progressView = appCompatImageView2;
        this.button = textView;
    }

    /**
     * The button keeps the button slot. The plain View goes to dirInput, the refresh layout to
     * container, the RadioGroup to listView, the RecyclerView to iconView and the FrameLayout to
     * progressView, so getRvData here returns the FrameLayout.
     */
    public FragmentDlnaAccessBinding(@NonNull ConstraintLayout constraintLayout, @NonNull AppCompatButton appCompatButton, @NonNull ConstraintLayout constraintLayout2, @NonNull TitleBarBinding titleBarBinding, @NonNull View view, @NonNull PageRefreshLayout pageRefreshLayout, @NonNull RadioGroup radioGroup, @NonNull RecyclerView recyclerView, @NonNull FrameLayout frameLayout) {
        this.root = constraintLayout;
        this.button = appCompatButton;
        this.nameInput = constraintLayout2;
        this.titleBar = titleBarBinding;
        this.dirInput = view;
        this.container = pageRefreshLayout;
        this.listView = radioGroup;
        this.iconView = recyclerView;
        this.progressView = frameLayout;
    }

    /** The user list's names: the empty-list notice and the list (UserManagerFragment's layout). */
    public View getTvNotice() {
        // The cast throws ClassCastException when iconView holds a binding rather than a view, so
        // this getter only fits constructors that store a view there.
        return (View) iconView;
    }

    public View getRvData() {
        // With either static factory this is the rv RecyclerView; with the other constructors it
        // is whatever they put in progressView.
        return progressView;
    }

    @Override
    @NonNull
    public View getRoot() {
        // For both static factories this is the inflated layout itself.
        return root;
    }
}
