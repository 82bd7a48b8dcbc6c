package app.serializer

/**
 * A skeleton row of the album search results, shown in place of a photo while a search runs.
 */
class PlaceholderItem

/**
 * The skeleton row of the album search's file list (item_album_search_placeholder).
 */
class PlaceholderItemMarker
