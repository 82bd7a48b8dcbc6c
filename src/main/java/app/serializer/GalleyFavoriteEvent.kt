/*
 * Immutable pair of an add flag and a list of path strings.
 */
package app.serializer

data class GalleyFavoriteEvent(val add:Boolean,val paths:List<String>)
