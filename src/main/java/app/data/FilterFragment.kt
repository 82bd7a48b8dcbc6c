package app.data

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** Views of sheet_socket_repeat that RepeatDaysSheet keeps: the root, the close icon and the week list. */
class FilterFragment(
    val root: ConstraintLayout,
    val closeIcon: AppCompatImageView,
    val weekList: RecyclerView
)
