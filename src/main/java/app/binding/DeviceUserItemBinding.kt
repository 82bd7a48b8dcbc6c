/*
 * Binds one row of a device's user list: a round avatar loaded through Glide, with
 * ic_default_avatar shown on error, and a nickname, both read from a DeviceUserModel item. The
 * secondary constructor resolves six views from the root and hands the first three to
 * BaseRowBinding. dirtyFlags uses bit 1 for a new item and bit 2 for a full refresh. init,
 * setVariable and invalidateAll set bits and request a rebind, and executeBindings takes and
 * clears them under the object's lock before writing views.
 */
package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceUserModel
import de.hdodenhof.circleimageview.CircleImageView
import androidx.databinding.adapters.TextViewBindingAdapter
import com.bumptech.glide.Glide

class DeviceUserItemBinding private constructor(root: View, views: Array<Any?>) : BaseRowBinding(
    root,
    views[0] as RelativeLayout,
    views[1] as CircleImageView,
    views[2] as TextView
) {
    var dirtyFlags: Long = -1L

    /**
     * mapBindings fills a six-slot array; slots 3 to 5 come from sViewsWithIds and are resolved
     * but not passed on.
     */
    constructor(root: View) : this(root, mapBindings(null, root, 6, null, sViewsWithIds))

    init {
        rowLayout.tag = null
        ivIcon.tag = null
        tvLabel.tag = null
        setRootTag(root)
        // Bit 2 alone makes the first pass write both views, even before any item is set.
        synchronized(this) {
            dirtyFlags = 2L
        }
        requestRebind()
    }

    override fun executeBindings() {
        var dirtyFlags: Long
        // Reading and zeroing the flags in one locked step keeps any bit set by another thread
        // during the pass for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0L
        }
        val device = this.item as DeviceUserModel?
        val deviceChanged = dirtyFlags and 3L
        val userImage: String?
        val nickName: String?
        if (deviceChanged != 0L && device != null) {
            // read device.userImage
            userImage = device.userImage
            // read device.nickName
            nickName = device.nickName
        } else {
            userImage = null
            nickName = null
        }
        // The mask 3 covers both bits: flags 2 after invalidateAll give 2 and 3 = 2, so both views
        // are rewritten. A null item then passes null to both Glide and the text.
        if (deviceChanged != 0L) {
            val avatar = ivIcon
            Glide.with(avatar.context).load(userImage)
                .error(R.drawable.ic_default_avatar).centerCrop().into(avatar)
            TextViewBindingAdapter.setText(tvLabel, nickName)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (dirtyFlags == 0L) {
                return false
            }
        }
        return true
    }

    /**
     * The item is never registered for observation, so changes to its fields cause no rebind.
     */
    override fun onFieldChange(localFieldId: Int, sender: Any?, fieldId: Int): Boolean {
        return false
    }

    /**
     * Only id 1 is accepted; any other id returns false, so the caller can tell the variable was
     * not handled here.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (1 == variableId) {
            item = variable as DeviceUserModel?
            synchronized(this) {
                dirtyFlags = dirtyFlags or 1L
            }
            notifyPropertyChanged(1)
            requestRebind()
            return true
        }
        return false
    }

    /**
     * Assigning 2 instead of or-ing still leaves a value that the mask in executeBindings picks
     * up.
     */
    override fun invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2L
        }
        requestRebind()
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        /**
         * Ids of laid-out views without bindings, mapped to slots 3 to 5 of the array that
         * mapBindings returns.
         */
        init {
            sViewsWithIds.put(R.id.arrow, 3)
            sViewsWithIds.put(R.id.tv_permit, 4)
            sViewsWithIds.put(R.id.rl_civ, 5)
        }
    }
}
