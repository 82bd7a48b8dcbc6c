package app.files2

/**
 * The add-to-album dialog's create buttons (kind 0 the empty state's, 1 the one above the list):
 * the first commit's DismissAndRefreshClick (closes it, opens the create-album dialog, the list
 * reloads after the album is made).
 */
typealias CreateButtonListener = DismissAndRefreshClick
