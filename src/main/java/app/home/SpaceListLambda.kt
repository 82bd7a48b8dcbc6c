/*
 * Sets up and handles the PC space list. Case 0 registers SpaceModel rows and sends taps on
 * R.id.item to a new instance, and any other case opens the tapped space. That click builds a
 * FileModel from the space's name and path and pushes a FileListFragment onto the fragment's file
 * session.
 */
package app.home

import android.os.Bundle
import app.filebrowser.FileListFragment
import app.filebrowser.LayoutTypeResolver
import com.drake.brv.BindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.SpaceModel

class SpaceListLambda(private val fragment: PcSpaceFragment, private val caseId: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (caseId) {
            0 -> {
                val bindingAdapter = p1 as BindingAdapter
                bindingAdapter.addType<SpaceModel>(LayoutTypeResolver(19))
                bindingAdapter.onClick(R.id.item, block = SpaceListLambda(fragment, 1))
            }
            else -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                val model = holder.getModel<SpaceModel>()
                val newPath = FileModel(
                    name = model.name,
                    path = model.path,
                )
                val session = fragment.fileSession()
                // The fragment's current tabTitles list is passed on as the folder trail.
                val folders = fragment.tabTitles
                val bundle = Bundle()
                bundle.putSerializable("path", newPath)
                bundle.putStringArrayList("folder", folders)
                val fileListFragment = FileListFragment()
                fileListFragment.arguments = bundle
                session.push(fileListFragment)
            }
        }
    }
}
