/*
 * Pairs a work spec id with the id it depends on, as in the dependency table's columns.
 */
package app.data

class Dependency(@JvmField
                 val workSpecId: String,
                 @JvmField
                 val prerequisiteId: String)
