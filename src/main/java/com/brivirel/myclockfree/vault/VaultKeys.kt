/*
 * Holds three fixed string values as plain val properties of a singleton object, read through
 * getters.
 */
package com.brivirel.myclockfree.vault

object VaultKeys {
    val firstSecret = "1WR83n3vNiOJReCmeuny2Qqkk7ZPFQlmImZSWaEYWJhz6//Rd5im7dv11xHB51Q8iEdXjoPgKwYEvGo9rQ3cbH=="
    val secondSecret = "uOfDKJ1bsOH+RM7GNHIx8+mijXuM5Gik8PfgXMZlLjg2Occy8X5YwunNCBbvP9baT2L8pwJkhcUkVpAdt2uJUw=="
    val thirdSecret = "O5vcNboWaQf0RDcGUUTzut6UhAv6QMu1QGIFXkPnVNUpCRi0RHSOlqMGlMToj4a0"

}
