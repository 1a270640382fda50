/*
 * Declares an action object exposing a single argument-free invoke call.
 */
package com.brivirel.myclockfree.monorepo.secretmenu

interface SecretMenuAction {
    fun invoke()
}
