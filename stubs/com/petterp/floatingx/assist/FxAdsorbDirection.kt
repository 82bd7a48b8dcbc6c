/*
 * Stand-in for FloatingX's FxAdsorbDirection (io.github.petterpx:floatingx, not served; its window code is in the
 * tree under app.lanvorio): which screen edges the floating window sticks to. Only the values the app uses.
 */
package com.petterp.floatingx.assist

enum class FxAdsorbDirection { LEFT_OR_RIGHT }
