/*
 * Stand-in for FloatingX's FxGravity (io.github.petterpx:floatingx, not served; its window code is in the
 * tree under app.lanvorio): where the floating window sits. Only the values the app uses.
 */
package com.petterp.floatingx.assist

enum class FxGravity { DEFAULT, LEFT_OR_BOTTOM }
