/*
 * A function object that sets up a list of storage spaces and handles taps on them, with
 * lambdaType choosing the role. Type 0 registers the space layout and makes type 1 the row click
 * handler. A tap turns the space into a FileModel and adds a fragment to the owner's host, with
 * the screen chosen by the owner's operation code.
 */
package app.filebrowser

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView

import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.SpaceModel

import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.brv.onClick

/**
 * 空间设置item
 */
class SpaceSetupLambda(private val owner: FolderSelectFragment2, private val lambdaType: Int) :
    (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? =
        when(lambdaType) {
            0 -> {
                (p1 as RecyclerSetupScope).run {
                    (p2 as RecyclerView)

                    this.addType<SpaceModel> { R.layout.fragment_source_dir }
                    this.onClick(
                        intArrayOf(
                            R.id.item
                        ),
                        SpaceSetupLambda(owner, 1)
                    )
                }
                Unit
            }
            else -> {
                (p1 as ItemHolder).getModel<SpaceModel>().let {
                    // Only the space's name and path are carried over.
                    val pub = FileModel(it.name, it.path)
                    println("xxx pub path:$pub")
                    val opr = owner.operation

                    // Operation 4 opens FolderSelectFragment3 and 10 opens FileListFragment
                    // without an operation argument; any other code opens FolderSelectFragment.
                    when(opr) {
                        4 -> {
                            val fragment = owner.getFragmentHost()
                            fragment.addFragment(FolderSelectFragment3().apply {
                                arguments = Bundle().apply {
                                    putSerializable("path", pub)
                                    putInt("opr", owner.operation)
                                    putStringArrayList("folder", owner.folderList)
                                }
                            })
                        }
                        10 -> {
                            val fragment = owner.getFragmentHost()
                            fragment.addFragment(FileListFragment().apply {
                                //传递用户点击的目录
                                arguments = Bundle().apply {
                                    putSerializable("path", pub)
                                    putStringArrayList("folder", owner.folderList)
                                }
                            })
                        }
                        else -> {
                            val fragment = owner.getFragmentHost()
                            fragment.addFragment(FolderSelectFragment().apply {
                                //传递用户点击的目录
                                arguments = Bundle().apply {
                                    putSerializable("path", pub)
                                    putInt("opr", owner.operation)
                                    // FolderSelectFragment reads this list as its initial path bar
                                    // names and places the space's name after them.
                                    putStringArrayList("folder", owner.folderList)
                                }
                            })
                        }
                    }
                }
                Unit
            }
        }
}
