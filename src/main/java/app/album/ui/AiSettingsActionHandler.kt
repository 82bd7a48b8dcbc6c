/*
 * Runs every action of the AI face settings screen through one callable, chosen by kind. Kind 0
 * goes back, and kind 1 checks the three edited values and applies them. Kinds 2 to 4 put a
 * default back into one field, and any other kind adds the kid pair to the RequestBuilder passed
 * in as data. Kind 1 reads the owner's binding and compares against the values the owner has
 * stored.
 */
package app.album.ui

import app.fade.RequestBuilder
import app.files2.BaseFragment
import app.log.LogHelper
import app.mime.ViewUtils
import app.util.IntParseUtils
import app.util.NumberUtils
import com.dalmerix.cloud.R

class AiSettingsActionHandler(val owner: AiSettingFragment, val kind: Int): Function1<Any?, Unit> {
    override fun invoke(data: Any?) {
        when (kind) {
            0 -> owner.activity!!.onBackPressed()
            1 -> {
                val similarityStr = owner.binding.etSimilarity.text.toString()
                // isNumeric filters first, and the catch turns any string toFloat still rejects
                // into null, so a bad entry never throws here.
                val similarity = try {
                    if (NumberUtils.isNumeric(similarityStr)) similarityStr.toFloat() else null
                } catch (_: NumberFormatException) {
                    null
                }
                val clusterStr = owner.binding.etCluster.text.toString()
                val cluster = try {
                    if (NumberUtils.isNumeric(clusterStr)) clusterStr.toFloat() else null
                } catch (_: NumberFormatException) {
                    null
                }
                val samples = IntParseUtils.parseIntOrNull(owner.binding.etRecognise.text.toString())
                if (similarity == null || cluster == null || samples == null) {
                    LogHelper.showToastRes(R.string.init_storage_confirm_hint)
                } else if (similarity !in 0.55..0.9 || cluster !in 0.1..1.0 || samples !in 2..100) {
                    LogHelper.showToastRes(R.string.init_storage_confirm_hint)
                } else {
                    // A changed similarity asks for a reset with ScoreCallback mode 0. If
                    // similarity is kept, a changed cluster or sample count asks for a recluster
                    // with mode 1. If nothing changed, the screen just goes back.
                    if (similarity == owner.similarityValue) {
                        if (cluster == owner.clusterValue && samples == owner.recognizeValue) {
                            owner.activity!!.onBackPressed()
                        } else {
                            BaseFragment.showLaterTipDialog(
                                owner,
                                R.string.home_album_ai_face_recluster_message,
                                R.string.home_album_ai_face_recluster_title, null, ScoreCallback(owner, similarity, cluster, samples, 1), 28
                            )
                        }
                    } else {
                        BaseFragment.showLaterTipDialog(
                            owner,
                            R.string.home_album_ai_face_reset_message,
                            R.string.home_album_ai_face_reset_title, null, ScoreCallback(owner, similarity, cluster, samples, 0), 28
                        )
                    }
                }
            }
            2 -> owner.binding.etSimilarity.setText(owner.defaultSimilarity.toString())
            3 -> owner.binding.etCluster.setText(owner.defaultCluster.toString())
            4 -> owner.binding.etRecognise.setText(owner.defaultSamples.toString())
            else -> ViewUtils.setJsonBody(data as RequestBuilder, Pair("kid", owner.mainViewModel.kid))
        }
    }
}
