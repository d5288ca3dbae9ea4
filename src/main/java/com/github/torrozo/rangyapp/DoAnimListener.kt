/*
 * Listener for a piece animation. When the animation ends it puts the view back at its stored x, y
 * and z, then runs onEnd. Start and repeat events do nothing.
 */
package com.github.torrozo.rangyapp

import android.view.View
import android.view.animation.Animation

internal class DoAnimListener(private val view: View, private val coordFromX: Float, private val coordFromY: Float, private val oldZ: Float, private val onEnd: () -> Unit) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        view.x = coordFromX
        view.y = coordFromY
        view.z = oldZ

        onEnd()
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
