/*
 * Turns a list of TelriBexCard items into RecyclerView rows and picks one of five row layouts from
 * each card's status. getItemViewType reads status.viewType. onCreateViewHolder maps that number
 * to a layout, checks the layout's required child views and builds the holder with one of the
 * three listener fields. onBindViewHolder gives the card to the holder and fills in the texts that
 * depend on it. The listener fields must be set before rows are created, because each holder
 * receives the listener value when it is built and later reassignment does not reach existing
 * holders.
 */
package app.cloud.card

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder as v1_2

import app.data.ConfirmTwiceBinding
import app.data.TwoViewBinding as PreferenceStore
import app.data.TwoViewBinding as WorkRepository

import telribex.cardlist.TelriBexUiHandler

import binding.BackupBinding
import android.view.View
import androidx.viewbinding.ViewBindings

class TelriBexCardAdapter(c: DiffUtil.ItemCallback<Any>) : ListAdapter<Any, v1_2>(c) {
    /**
     * Given to holders built for any view type that no earlier branch of onCreateViewHolder
     * matches.
     */
    var createListener: TelriBexUiHandler? = null
    /**
     * Shared by the holders for view types 0, 2 to 8.
     */
    var operateListener: TelriBexUiHandler? = null
    /**
     * Used only by the started layout, view type 1.
     */
    var startedListener: TelriBexUiHandler? = null

    /**
     * Items are stored as Any, and every caller casts the result to TelriBexCard, so submitting
     * anything else fails with ClassCastException.
     */
    private fun p(position: Int): Any = getItem(position)

    override fun getItemViewType(position: Int): Int {
        val item = p(position) as TelriBexCard
        // The returned number selects the layout in onCreateViewHolder, so the status.viewType
        // values and the branches there must stay in step.
        return item.status.viewType
    }

    override fun onBindViewHolder(holder: v1_2, position: Int) {
        val telriBexCard = p(position) as TelriBexCard
        // Dispatch is by holder class, which mirrors the view type chosen in onCreateViewHolder,
        // and every branch first gives the holder the current card.
        if (holder is PhoneCardViewHolder) {
            holder.card = telriBexCard
        } else {
            if (holder is AnimatedCardHolder) {
                holder.card = telriBexCard
                val binding = holder.binding
                (binding.tvTelriBexTime as AppCompatTextView).text = telriBexCard.time
                (binding.tvTelriBexDate as AppCompatTextView).text = telriBexCard.date
            } else if (holder is PhoneCardLinearHolder) {
                holder.card = telriBexCard
            } else if (holder is PhoneCardBindingHolder) {
                holder.card = telriBexCard
                val appCompatTextView = holder.binding.labelView as AppCompatTextView
                // The label depends on status.ordinal rather than viewType, so reordering the
                // status enum changes these texts. For example, a card whose status has ordinal 6
                // shows the rebooting string, and any ordinal not listed shows the creating
                // string.
                when (telriBexCard.status.ordinal) {
                    4 -> appCompatTextView.setText(R.string.cloud_phone_card_status_starting)
                    5 -> appCompatTextView.setText(R.string.cloud_phone_card_status_shutdown)
                    6 -> appCompatTextView.setText(R.string.cloud_phone_card_status_rebooting)
                    7 -> appCompatTextView.setText(R.string.cloud_phone_card_status_recovery)
                    9 -> appCompatTextView.setText(R.string.cloud_phone_card_status_uninstall)
                    else -> appCompatTextView.setText(R.string.cloud_phone_card_status_creating)
                }
            } else if (holder is PhoneCardFrameHolder) {
                holder.card = telriBexCard
                // The progress bar and the label show the same value: an upgradeProgress of 42
                // sets the bar to 42 and the label to "42%".
                val binding = holder.binding
                (binding.indicatorView as ProgressBar).progress = telriBexCard.upgradeProgress
                (binding.labelView as AppCompatTextView).text = telriBexCard.upgradeProgress.toString() + "%"
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): v1_2 {
        val inflater = LayoutInflater.from(viewGroup.context)
        // View type 1, the started layout, needs three image views, the date and time text views
        // and a LinearLayoutCompat root. missingId is updated before each lookup so that the
        // exception below names the first view that was absent.
        if (i == 1) {
            val view = inflater.inflate(R.layout.item_cloud_phone_card_started, viewGroup, false)
            var missingId = R.id.iv_cloud_phone_into1
            val imageView = ViewBindings.findChildViewById<View>(view, missingId) as AppCompatImageView?
            if (imageView != null) {
                missingId = R.id.iv_cloud_phone_into2
                val imageView2 = ViewBindings.findChildViewById<View>(view, missingId) as AppCompatImageView?
                if (imageView2 != null) {
                    missingId = R.id.iv_cloud_phone_into3
                    val imageView3 = ViewBindings.findChildViewById<View>(view, missingId) as AppCompatImageView?
                    if (imageView3 != null) {
                        val root = view as LinearLayoutCompat
                        missingId = R.id.tv_cloud_phone_date
                        val textView = ViewBindings.findChildViewById<View>(view, missingId) as AppCompatTextView?
                        if (textView != null) {
                            missingId = R.id.tv_cloud_phone_time
                            val textView2 = ViewBindings.findChildViewById<View>(view, missingId) as AppCompatTextView?
                            if (textView2 != null) {
                                val binding = BackupBinding(
                                    root,
                                    imageView,
                                    imageView2,
                                    imageView3,
                                    root,
                                    textView,
                                    textView2
                                )
                                return AnimatedCardHolder(binding, startedListener)
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null, so a layout that lacks a required id fails
            // here when the row is created.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // View type 0 is the not-started layout, and its launch container is required.
        if (i == 0) {
            val view = inflater.inflate(R.layout.item_cloud_phone_card_not_started, viewGroup, false)
            val launchLayout = ViewBindings.findChildViewById<View>(view, R.id.ll_cloud_phone_launch) as LinearLayoutCompat?
            if (launchLayout == null) {
                val resourceName = view.resources.getResourceName(R.id.ll_cloud_phone_launch)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            val binding = PreferenceStore(view as FrameLayout, 13, launchLayout)
            return PhoneCardLinearHolder(binding, operateListener)
        }
        // View types 2 to 6 and 8 share the loading layout, and their rows differ only in the
        // label that onBindViewHolder sets from status.ordinal.
        if (i == 2 || i == 3 || i == 4 || i == 5 || i == 6 || i == 8) {
            val view = inflater.inflate(R.layout.item_cloud_phone_card_loading, viewGroup, false)
            var missingId = R.id.iv_cloud_phone_loading
            val imageView = ViewBindings.findChildViewById<View>(view, R.id.iv_cloud_phone_loading) as AppCompatImageView?
            if (imageView != null) {
                missingId = R.id.ll_cloud_phone_create
                // The create container is only checked for presence, and a missing one still
                // aborts with its id name.
                if ((ViewBindings.findChildViewById<View>(view, R.id.ll_cloud_phone_create) as LinearLayoutCompat?) != null) {
                    missingId = R.id.tv_cloud_phone_loading
                    val textView = ViewBindings.findChildViewById<View>(view, R.id.tv_cloud_phone_loading) as AppCompatTextView?
                    if (textView != null) {
                        val binding = ConfirmTwiceBinding(view as FrameLayout, imageView, textView, 28)
                        return PhoneCardBindingHolder(binding, operateListener)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // View type 7 is the upgrade layout, with a progress bar and a percentage label.
        if (i == 7) {
            val view = inflater.inflate(R.layout.item_cloud_phone_card_upgrade, viewGroup, false)
            var missingId = R.id.pb_tv_cloud_phone_upgrading
            val progressBar = ViewBindings.findChildViewById<View>(view, R.id.pb_tv_cloud_phone_upgrading) as ProgressBar?
            if (progressBar != null) {
                missingId = R.id.tv_cloud_phone_upgrading
                val textView = ViewBindings.findChildViewById<View>(view, R.id.tv_cloud_phone_upgrading) as AppCompatTextView?
                if (textView != null) {
                    val binding = ConfirmTwiceBinding(view as FrameLayout, progressBar, textView, 29)
                    return PhoneCardFrameHolder(binding, operateListener)
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // Every other view type falls through to the create layout, which is served by
        // createListener.
        val view = inflater.inflate(R.layout.item_cloud_phone_card_create, viewGroup, false)
        val createLayout = ViewBindings.findChildViewById<View>(view, R.id.ll_cloud_phone_create) as LinearLayoutCompat?
        if (createLayout == null) {
            val resourceName = view.resources.getResourceName(R.id.ll_cloud_phone_create)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val binding = WorkRepository(view as FrameLayout, createLayout)
        return PhoneCardViewHolder(binding, createListener)
    }
}
