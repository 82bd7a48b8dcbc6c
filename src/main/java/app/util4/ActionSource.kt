package app.util4

// Interfaces of the R8-merged lambda classes in app.ui2 (PermissionRequestHandler, ImeShiftListener,
// BleEnableListener): one action step handed to a sink, the branch picked by the class's kind.

interface ActionArg

interface ActionSink {
    fun request(arg: ActionArg)
    fun dismiss()
    fun enable(arg: ActionArg)
    fun confirm(arg: ActionArg)
    fun reset()
}

interface ActionSource {
    fun dispatch(sink: ActionSink, arg: ActionArg, flag: Boolean)
}
