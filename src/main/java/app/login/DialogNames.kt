package app.login

/** The album dialogs' cancel click under the name they import: it closes the dialog. */
typealias DialogCloseAction = DismissDialogListener

/**
 * The album folders' remove confirmation (GalleryDirActions: SyncingDialogBinder(owner, paths, 9)):
 * DialogBinder3's tip-layout form, kind 9.
 */
typealias SyncingDialogBinder = DialogBinder3
