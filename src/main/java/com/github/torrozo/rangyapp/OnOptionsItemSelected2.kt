/*
 * A no-op callback: invoking it does nothing and returns Unit.
 */
package com.github.torrozo.rangyapp

internal object OnOptionsItemSelected2 : () -> Unit {
            override fun invoke() {
            }
        }
