/*
 * Stand-in for FloatingX's FxDisplayMode (io.github.petterpx:floatingx, not served; its window code is in the
 * tree under app.lanvorio): how the floating window may be moved. Only the values the app uses.
 */
package com.petterp.floatingx.assist

enum class FxDisplayMode { Normal }
