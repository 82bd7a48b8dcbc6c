package app.device3

import android.view.View
import android.widget.CompoundButton
import com.kyleduo.switchbutton.SwitchButton

// The samba and file-protocol screens' switch sits in a loosely typed slot of their merged binding
// (a SwitchButton in their layouts); these reach it as one.
fun View.setCheckedNoEvent(checked: Boolean) = (this as SwitchButton).setCheckedNoEvent(checked)

fun View.setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) =
    (this as SwitchButton).setOnCheckedChangeListener(listener)
