/*
 * Holds three ad-gating flags and notifies java.util.Observable observers when they change. Each
 * setter returns early when the value is unchanged, so observers hear only real transitions;
 * setChanged must come before notifyObservers, or the notification is skipped.
 */
package com.brivirel.ads.advertiser.interhelper

import java.util.Observable

class InterstitialState : Observable() {

    var premium: Boolean = false
        private set

    var paused: Boolean = false
        private set

    var activeUserSession: Boolean = false
        private set

    /**
     * resume notifies even when already unpaused; coming from paused, observers are notified
     * twice.
     */
    fun resume() {
        setPaused(false)
        setChanged()
        notifyObservers()
    }

    fun setActiveUserSession(active: Boolean) {
        if (activeUserSession == active) {
            return
        }
        activeUserSession = active
        setChanged()
        notifyObservers()
    }

    fun setPaused(paused: Boolean) {
        if (this.paused == paused) {
            return
        }
        this.paused = paused
        setChanged()
        notifyObservers()
    }

    fun setPremium(premium: Boolean) {
        if (this.premium == premium) {
            return
        }
        this.premium = premium
        setChanged()
        notifyObservers()
    }

    override fun toString(): String =
        "State(premium=$premium, paused=$paused, activeUserSession=$activeUserSession)"
}
