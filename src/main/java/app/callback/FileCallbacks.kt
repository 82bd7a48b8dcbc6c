package app.callback

/** A file job's result handler: gets the job's status (1 = done), as the image viewer's operations read it. */
typealias FilesCallback = (Any) -> Unit

/** Runs once a file task (favourite add/remove) has finished. */
typealias TaskCallback = () -> Unit
