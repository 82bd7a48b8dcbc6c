// Type 0 of app/files2/FileQueryLambda.kt (its constructor and its arm), moved out unchanged:
// nothing constructs this form, and the album query it launches (AlbumQueryFileLambda) stands in
// no file. It stays out of the build.
package app.files2

import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.bean.FileModel
import app.log.LogHelper

/**
 * Works as a one-argument function: the single constructor always sets type to 0, so invoke's
 * type-0 branch is the one that runs.
 */
class FileQueryLambdaUncalled : (Any?) -> Any {

    private val type: Int
    private val key: String?
    private val searchType: Int
    private val scope: Int
    private val fileActionsFragment: FileActionsFragment
    /**
     * files and view are kept as Any? and cast back in invoke to List<FileModel> and CustomDialog;
     * the constructor stores values of exactly those types, so the casts hold.
     */
    private val files: Any?
    private val view: Any?

    constructor(
        searchType: Int,
        scope: Int,
        dialog: CustomDialog,
        key: String?,
        fileModels: List<FileModel>,
        fileActionsFragment: FileActionsFragment,
    ) {
        type = 0
        this.fileActionsFragment = fileActionsFragment
        this.searchType = searchType
        this.scope = scope
        this.files = fileModels
        this.view = dialog
        this.key = key
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        if (type == 0) {
            // A null or non-Boolean argument makes this cast throw before anything is launched.
            val any = p1 as Boolean
            if (any) {
                // Only a true argument starts the album query, in the fragment's scope, with every
                // stored search value and the dialog handed on.
                LogHelper.launchScope(
                    fileActionsFragment,
                    null,
                    AlbumQueryFileLambda(
                        searchType,
                        files as List<FileModel>,
                        scope,
                        view as CustomDialog,
                        fileActionsFragment,
                        key,
                        null,
                    ),
                    7,
                )
            }
            // Unit comes back whether or not the query was launched.
            return Unit
        }
        return Unit
    }
}
