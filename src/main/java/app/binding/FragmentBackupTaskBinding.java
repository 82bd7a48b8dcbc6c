/*
 * Holds typed references to the views of a backup-task screen so callers reach them without
 * repeated lookups. inflate builds an instance from fragment_backup_task: it checks each required
 * child id in a fixed order and hands the found views to the thirteen-argument constructor. The
 * other three constructors put differently typed views into the same fields, which is why most
 * fields are declared as View, ViewGroup or Object. A caller must know which constructor filled an
 * instance before casting a field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.drake.brv.PageRefreshLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.cloud_phone.widget.ScreenCopyIndicatorView;

import androidx.viewbinding.ViewBinding;
import app.data.TwoViewBinding;
import app.data.TitleBarBinding;
import app.security.ViewFinder;

public final class FragmentBackupTaskBinding implements ViewBinding {
    /**
     * Returned by getRoot; every constructor stores its first argument here.
     */
    private final View root;
    public final ViewGroup emptyLayout;
    /**
     * Declared as Object because the constructors store a View, a TitleBarBinding, a FrameLayout
     * or the root ConstraintLayout here.
     */
    public final Object rootView;
    public final ViewGroup rootLayout;
    /**
     * An ImageView in three constructors but a TwoViewBinding in the ConstraintLayout/FrameLayout
     * one, so casting to a view type is not always valid.
     */
    public final Object videoFlagLayout;
    /**
     * Holds an AppCompatImageView, a LinearLayout or, for inflated bindings, the TitleBarBinding
     * of include_title_bar.
     */
    public final Object headerBar;
    public final ViewGroup taskList;
    /**
     * For inflated bindings this is the ShapeableImageView iv_icon.
     */
    public final View iconView;
    public final View statusView;
    public final View progressView;
    public final View stepView;
    public final View fileNameView;
    /**
     * Every constructor passes some TextView here, so this field is the one that can be used
     * without a cast.
     */
    public final TextView speedView;
    public final View statusTextView;

    /**
     * The layout argument is kept as root. The three RecyclerViews go to statusView, progressView
     * and stepView, and iconView gets the PageRefreshLayout.
     */
    public FragmentBackupTaskBinding(LinearLayout layout, LinearLayout emptyLayout, View rootView,
            FrameLayout rootLayout, ImageView videoFlagLayout, AppCompatImageView headerBar, LinearLayout taskList,
            PageRefreshLayout iconView, RecyclerView statusView, RecyclerView progressView, RecyclerView stepView,
            TextView fileNameView, TextView speedView, TextView statusTextView) {
        // In this constructor emptyLayout and taskList are LinearLayouts, rootLayout is a
        // FrameLayout, headerBar is an AppCompatImageView and fileNameView is a TextView.
        this.root = layout;
        this.emptyLayout = emptyLayout;
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.videoFlagLayout = videoFlagLayout;
        this.headerBar = headerBar;
        this.taskList = taskList;
        this.iconView = iconView;
        this.statusView = statusView;
        this.progressView = progressView;
        this.stepView = stepView;
        this.fileNameView = fileNameView;
        this.speedView = speedView;
        this.statusTextView = statusTextView;
    }

    /**
     * Inflates fragment_backup_task without attaching it, so parent only supplies layout params
     * and the caller must add the returned root itself. Throws NullPointerException naming the
     * first required id not found.
     */
    public static FragmentBackupTaskBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_backup_task, parent, false);
        // The layout's top view must be a ConstraintLayout, otherwise this cast throws
        // ClassCastException before any lookup runs.
        ConstraintLayout root = (ConstraintLayout) view;
        // id is updated before each lookup, so on failure the message names exactly the id that
        // was missing; for example, a missing iv_icon leaves id at R.id.iv_icon.
        int id = R.id.include_title_bar;
        View titleBarView = ViewFinder.findChild(R.id.include_title_bar, view);
        if (titleBarView != null) {
            // The title bar is an include, so its views are wrapped in their own TitleBarBinding
            // rather than kept as a raw View.
            TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
            id = R.id.iv_flag_video;
            ImageView flagVideoImage = (ImageView) ViewFinder.findChild(R.id.iv_flag_video, view);
            if (flagVideoImage != null) {
                id = R.id.iv_icon;
                ShapeableImageView iconImage = (ShapeableImageView) ViewFinder.findChild(R.id.iv_icon, view);
                if (iconImage != null) {
                    id = R.id.iv_status;
                    ImageView statusImage = (ImageView) ViewFinder.findChild(R.id.iv_status, view);
                    if (statusImage != null) {
                        id = R.id.iv_step;
                        // iv_step, layout_icon, rl_info, rl_right and tv_backup are only checked
                        // for presence and not kept. Removing any of them from the layout still
                        // makes inflate throw.
                        if ((ImageView) ViewFinder.findChild(R.id.iv_step, view) != null) {
                            id = R.id.layout_icon;
                            if ((RelativeLayout) ViewFinder.findChild(R.id.layout_icon, view) != null) {
                                id = R.id.ll_empty;
                                LinearLayout emptyLinearLayout = (LinearLayout) ViewFinder.findChild(R.id.ll_empty, view);
                                if (emptyLinearLayout != null) {
                                    id = R.id.ll_task;
                                    LinearLayout taskLinearLayout = (LinearLayout) ViewFinder.findChild(R.id.ll_task, view);
                                    if (taskLinearLayout != null) {
                                        id = R.id.progress;
                                        ProgressBar progressBar = (ProgressBar) ViewFinder.findChild(R.id.progress, view);
                                        if (progressBar != null) {
                                            id = R.id.rl_info;
                                            if ((RelativeLayout) ViewFinder.findChild(R.id.rl_info, view) != null) {
                                                id = R.id.rl_right;
                                                if ((RelativeLayout) ViewFinder.findChild(R.id.rl_right, view) != null) {
                                                    id = R.id.tv_backup;
                                                    if ((TextView) ViewFinder.findChild(R.id.tv_backup, view) != null) {
                                                        id = R.id.tv_file_name;
                                                        TextView fileNameText = (TextView) ViewFinder.findChild(R.id.tv_file_name, view);
                                                        if (fileNameText != null) {
                                                            id = R.id.tv_speed;
                                                            TextView speedText = (TextView) ViewFinder.findChild(R.id.tv_speed, view);
                                                            if (speedText != null) {
                                                                id = R.id.tv_status;
                                                                TextView statusText = (TextView) ViewFinder.findChild(R.id.tv_status,
                                                                        view);
                                                                if (statusText != null) {
                                                                    id = R.id.tv_step;
                                                                    TextView stepText = (TextView) ViewFinder.findChild(R.id.tv_step,
                                                                            view);
                                                                    if (stepText != null) {
                                                                        // The root is passed twice, and the fourth
                                                                        // constructor also copies its first argument into
                                                                        // rootView. So root, rootView and rootLayout all
                                                                        // point at one ConstraintLayout. The TitleBarBinding
                                                                        // becomes headerBar, the ProgressBar becomes
                                                                        // progressView and tv_step's TextView becomes
                                                                        // stepView.
                                                                        return new FragmentBackupTaskBinding(root, root, titleBar,
                                                                                flagVideoImage, iconImage, statusImage, emptyLinearLayout,
                                                                                taskLinearLayout, progressBar, fileNameText, speedText,
                                                                                statusText, stepText);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName expands the failing id into
        // its full resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The layout argument is kept as root. Here rootView holds a TitleBarBinding, while progressView
     * and stepView hold TextViews.
     */
    public FragmentBackupTaskBinding(LinearLayout layout, LinearLayout emptyLayout, TitleBarBinding rootView,
            ImageView videoFlagLayout, LinearLayout taskList, LinearLayout headerBar, LinearLayout iconView,
            FrameLayout rootLayout, RecyclerView statusView, TextView fileNameView, TextView speedView,
            TextView statusTextView, TextView progressView, TextView stepView) {
        // Here iconView, taskList and headerBar are LinearLayouts, rootLayout is a FrameLayout and
        // statusView is the only RecyclerView. The TitleBarBinding sits in rootView, unlike
        // inflate, which puts it in headerBar.
        this.root = layout;
        this.emptyLayout = emptyLayout;
        this.rootView = rootView;
        this.videoFlagLayout = videoFlagLayout;
        this.taskList = taskList;
        this.headerBar = headerBar;
        this.iconView = iconView;
        this.rootLayout = rootLayout;
        this.statusView = statusView;
        this.fileNameView = fileNameView;
        this.speedView = speedView;
        this.statusTextView = statusTextView;
        this.progressView = progressView;
        this.stepView = stepView;
    }

    /**
     * The layout argument is kept as root. Here videoFlagLayout holds the error include's TwoViewBinding and
     * statusTextView holds a ViewPager2.
     */
    public FragmentBackupTaskBinding(ConstraintLayout layout, FrameLayout rootLayout, FrameLayout emptyLayout,
            FrameLayout taskList, FrameLayout rootView, AppCompatImageView headerBar, TwoViewBinding videoFlagLayout,
            ScreenCopyIndicatorView iconView, AppCompatImageView statusView, AppCompatImageView progressView,
            AppCompatImageView stepView, AppCompatImageView fileNameView, AppCompatTextView speedView,
            ViewPager2 statusTextView) {
        // Here fileNameView is an AppCompatImageView, not a TextView. iconView is a
        // ScreenCopyIndicatorView, and emptyLayout, taskList and rootView are FrameLayouts, so
        // casts that suit inflated bindings fail on these.
        this.root = layout;
        this.rootLayout = rootLayout;
        this.emptyLayout = emptyLayout;
        this.taskList = taskList;
        this.rootView = rootView;
        this.headerBar = headerBar;
        this.videoFlagLayout = videoFlagLayout;
        this.iconView = iconView;
        this.statusView = statusView;
        this.progressView = progressView;
        this.stepView = stepView;
        this.fileNameView = fileNameView;
        this.speedView = speedView;
        this.statusTextView = statusTextView;
    }

    /**
     * Used by inflate. It also keeps its first argument as rootView.
     */
    public FragmentBackupTaskBinding(ConstraintLayout rootView, ConstraintLayout rootLayout, TitleBarBinding headerBar,
            ImageView videoFlagLayout, ShapeableImageView iconView, ImageView statusView, LinearLayout emptyLayout,
            LinearLayout taskList, ProgressBar progressView, TextView fileNameView, TextView speedView,
            TextView statusTextView, TextView stepView) {
        // Parameters are ordered to match the call in inflate, which passes the same
        // ConstraintLayout as both rootView and rootLayout.
        this.root = rootView;
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.headerBar = headerBar;
        this.videoFlagLayout = videoFlagLayout;
        this.iconView = iconView;
        this.statusView = statusView;
        this.emptyLayout = emptyLayout;
        this.taskList = taskList;
        this.progressView = progressView;
        this.fileNameView = fileNameView;
        this.speedView = speedView;
        this.statusTextView = statusTextView;
        this.stepView = stepView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
