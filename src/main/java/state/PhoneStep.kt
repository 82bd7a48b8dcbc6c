package state

/**
 * The step a new cloud phone is in while it is being created: the create dialog shows its
 * progress as creating, then installing.
 */
enum class PhoneStep {
    CREATE,
    INSTALL,
}
