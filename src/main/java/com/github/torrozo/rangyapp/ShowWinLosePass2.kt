package com.github.torrozo.rangyapp

/**
 * A no-op callback: invoking it does nothing and returns Unit.
 */
internal object ShowWinLosePass2 : () -> Unit {
                override fun invoke() {
                }
            }
