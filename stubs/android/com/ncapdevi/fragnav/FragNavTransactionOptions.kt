/*
 * Replacement for FragNav's transaction options (see FragNavController): the animations of each
 * transaction.
 */
package com.ncapdevi.fragnav

/**
 * Only the four animations are kept here, while FragNav's options also carry shared elements and a
 * transition.
 */
class FragNavTransactionOptions private constructor(builder: Builder) {
    val enterAnimation = builder.enterAnimation
    val exitAnimation = builder.exitAnimation
    val popEnterAnimation = builder.popEnterAnimation
    val popExitAnimation = builder.popExitAnimation

    class Builder {
        var enterAnimation = 0
        var exitAnimation = 0
        var popEnterAnimation = 0
        var popExitAnimation = 0

        fun customAnimations(enter: Int, exit: Int, popEnter: Int, popExit: Int) = apply {
            enterAnimation = enter
            exitAnimation = exit
            popEnterAnimation = popEnter
            popExitAnimation = popExit
        }

        fun build() = FragNavTransactionOptions(this)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
