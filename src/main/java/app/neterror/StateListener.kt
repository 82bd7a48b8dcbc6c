package app.neterror

/** Marker of the R8-merged state listeners (app.ui2.ImeShiftListener). */
interface StateListener
