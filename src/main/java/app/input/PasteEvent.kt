package app.input

/** Text from the phone's clipboard to set on the remote device's clipboard and paste there. */
class PasteEvent(@JvmField val text: String)
