package app.telribex

/** Power action of the cloud-phone manage route (/aircloud/v1/telribex/manage, body key "action"). */
enum class RestartMode(val mode: String) {
    RESTART("restart"),
    OFF("off"),
}
