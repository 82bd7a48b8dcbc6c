package com.dalmerix.cloud.cloud_phone.widget

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.TransitionFactory

// The latency icon's Glide transition as TelriBexFloatingButton writes it (R8 forms):
// `DrawableTransitionOptions().apply { factory = AnimationOwner(4, false) }`.

/** Sets the options' transition factory (Glide's TransitionOptions.transition(factory)). */
var DrawableTransitionOptions.factory: TransitionFactory<in Drawable>
    @Deprecated("write-only", level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException()
    set(value) {
        transition(value)
    }

/** The icon swap's fade; [crossFade] false fades the new icon in over the old one's place. */
@Suppress("UNUSED_PARAMETER")
fun AnimationOwner(kind: Int, crossFade: Boolean): TransitionFactory<Drawable> =
    DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(crossFade).build()
