package com.github.torrozo.rangyapp

/**
 * A no-op callback: invoking it does nothing and returns Unit.
 */
internal object ShowNoConnection1 : () -> Unit {
                override fun invoke() {
                }
            }
