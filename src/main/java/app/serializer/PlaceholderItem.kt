package app.serializer

/**
 * A skeleton row of the album search results, shown in place of a photo while a search runs.
 */
class PlaceholderItem
