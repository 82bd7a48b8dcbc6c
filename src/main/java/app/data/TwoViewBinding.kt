package app.data

/**
 * View binding with two bound views, [first] and [second], in the order each caller passes them:
 * the cloud phone cards "not started" ([kind] 13) and "create" (root, action row), the card list's
 * error include (reload button, image; kind 13) and the login guide (root, title bar). R8 had
 * merged these into PreferenceStore / WorkRepository / EnvConfig.
 */
class TwoViewBinding(@JvmField var first: Any?, @JvmField val kind: Int, @JvmField var second: Any?) {
    constructor(first: Any?, second: Any?) : this(first, 0, second)
    constructor() : this(null, null)
}
