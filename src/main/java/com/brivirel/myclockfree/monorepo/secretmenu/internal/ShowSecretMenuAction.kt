/*
 * Sets the secret menu's entry point to an in-application placement with Gestures(4, 3), bound to
 * the running ClockApplication; a null application throws at the !! assertion.
 */
package com.brivirel.myclockfree.monorepo.secretmenu.internal

import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.monorepo.secretmenu.SecretMenuAction
import com.dormevan.secretmenu.SecretMenu

class ShowSecretMenuAction(private val secretMenu: SecretMenu) : SecretMenuAction {
    override fun invoke() {
        val application = ClockApplication.getInstance()
        val gestures = SecretMenu.Placement.Gestures(4, 3)
        val inAppPlacement = SecretMenu.Placement.InApplication(application!!, gestures)

        secretMenu.setEntryPoint(inAppPlacement)
    }
}
