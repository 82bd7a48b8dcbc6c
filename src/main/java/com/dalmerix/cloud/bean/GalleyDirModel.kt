package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any key.
 */
@Serializable
@Keep
data class GalleyDirModel(val isDefault: Boolean=false, val name: String="",
                          val path: String="", val photoCount: Int=0,
                          var status: Int=0, val videoCount: Int=0,
                          var display:String="", var mtime:Long=0, var checked:Boolean=false, var edit:Boolean=false) : BaseBean(0) {
}

/** The getter-call form the selection flow uses for [GalleyDirModel.status]. */
fun GalleyDirModel.getStatus() = status

/** The setter-call forms the album selection handlers use for [GalleyDirModel.checked] / [GalleyDirModel.edit]. */
fun GalleyDirModel.setChecked(checked: Boolean) {
    this.checked = checked
}

fun GalleyDirModel.setEdit(edit: Boolean) {
    this.edit = edit
}
