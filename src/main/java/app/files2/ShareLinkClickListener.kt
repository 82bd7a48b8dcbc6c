package app.files2

/** The share dialog's buttons (FileDetailBinder calls them by this name): the tree's ShareOptionClickListener. */
typealias ShareLinkClickListener = ShareOptionClickListener
