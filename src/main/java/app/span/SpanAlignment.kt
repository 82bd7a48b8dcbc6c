package app.span

/** Where CopyIconSpan puts its image against the line of text. */
enum class SpanAlignment {
    TOP,
    CENTER,
    BOTTOM,
}
