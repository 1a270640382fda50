package com.brivirel.myclockfree.monorepo.secretmenu.internal

import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.monorepo.secretmenu.SecretMenuAction
import com.dormevan.secretmenu.f

class ShowSecretMenuAction(private val secretMenu: f) : SecretMenuAction {
    override fun invoke() {
        val application = ClockApplication.getInstance()
        val gestures = f.d_2.a_2(4, 3)
        // Needs the application instance to exist; the !! throws if getInstance returned null.
        val inAppPlacement = f.d_2.c_2(application!!, gestures)

        secretMenu.d(inAppPlacement)
    }
}
