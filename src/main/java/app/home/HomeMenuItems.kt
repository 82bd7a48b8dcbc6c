package app.home

import app.files2.BaseFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ImageNameModel

/**
 * The function tiles of the home grid, in the order HomeActionHandler2 (kind 3) tells them apart by
 * their label. Rights and device features are checked by the handlers when a tile is tapped.
 */
fun BaseFragment.getHomeMenuItems(): List<ImageNameModel> = listOf(
    ImageNameModel(getString(R.string.home_baidu_disk), R.drawable.ic_home_baidu_disk),
    ImageNameModel(getString(R.string.home_deduplicate), R.drawable.ic_home_deduplicate),
    ImageNameModel(getString(R.string.home_my_share), R.drawable.ic_home_share),
    ImageNameModel(getString(R.string.home_share_album), R.drawable.ic_home_share_album),
    ImageNameModel(getString(R.string.home_remote_desktop), R.drawable.ic_home_remote_desktop),
    ImageNameModel(getString(R.string.home_album), R.drawable.ic_home_album),
    ImageNameModel(getString(R.string.home_backup), R.drawable.ic_home_backup),
    ImageNameModel(getString(R.string.home_file_manager), R.drawable.ic_home_file_manager),
    ImageNameModel(getString(R.string.home_file_protocol), R.drawable.ic_home_file_protocol),
    ImageNameModel(getString(R.string.file_space_pc), R.drawable.ic_home_pc),
    ImageNameModel(getString(R.string.home_my_favorite), R.drawable.ic_home_favorite),
    ImageNameModel(getString(R.string.home_samba), R.drawable.ic_home_samba),
    ImageNameModel(getString(R.string.file_space_efs), R.drawable.ic_home_efs),
    ImageNameModel(getString(R.string.home_my_download), R.drawable.ic_home_downloaded),
    ImageNameModel(getString(R.string.file_space_public), R.drawable.ic_home_public),
    ImageNameModel(getString(R.string.file_space_external), R.drawable.ic_home_external),
    ImageNameModel(getString(R.string.home_recycle_bin), R.drawable.ic_home_recycle_bin),
    ImageNameModel(getString(R.string.file_action_tag), R.drawable.ic_home_tag),
    ImageNameModel(getString(R.string.home_movie_wall), R.drawable.ic_home_movie_wall),
    ImageNameModel(getString(R.string.home_docker), R.drawable.ic_home_docker),
    ImageNameModel(getString(R.string.home_sd_backup), R.drawable.ic_home_sd_backup),
)

/**
 * The all-functions page lists the home tiles that HomeMenuLambda (case 5) opens (all but the file
 * manager, which only the home grid's handler opens) and the entries only it opens: authorised login,
 * the meta-human knowledge base and the cloud phone.
 */
fun AllFuncFragment.getFuncModels(): List<ImageNameModel> = getHomeMenuItems().filter { it.name != getString(R.string.home_file_manager) } + listOf(
    ImageNameModel(getString(R.string.home_auth_login), R.drawable.ic_home_auth_login),
    ImageNameModel(getString(R.string.home_meta_human), R.drawable.ic_home_meta_human),
    ImageNameModel(getString(R.string.tab_cloud_phone), R.drawable.ic_home_cloud_phone),
)
