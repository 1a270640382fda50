package com.dormevan.concierge.domain.entities

/**
 * An identifier of the user or the device.
 */
sealed class Id {
    abstract val value: String

    /** The kinds of predefined ids; they key the ids that the app fixes in its configuration. */
    sealed interface Type

    /** An id that Concierge makes or reads itself. */
    sealed class Predefined : Id() {
        /** An id made on the device: kept across backups or not, or the ANDROID_ID. */
        data class Internal(val type: InternalIdType, override val value: String) : Predefined() {
            enum class InternalIdType : Type { BACKUP_PERSISTENT_ID, NON_BACKUP_PERSISTENT_ID, ANDROID_ID }
        }

        /** An id given by Play services, valid until [expirationTimestamp] (epoch milliseconds). */
        sealed class External : Predefined() {
            abstract val type: ExternalIdType
            abstract val expirationTimestamp: Long

            data class AAID(override val value: String, override val expirationTimestamp: Long) : External() {
                override val type get() = ExternalIdType.AAID
            }

            data class AppSetId(
                override val value: String,
                override val expirationTimestamp: Long,
                val scope: Int,
            ) : External() {
                override val type get() = ExternalIdType.APP_SET_ID
            }

            enum class ExternalIdType : Type { AAID, APP_SET_ID }
        }
    }

    /** An id given by a [com.dormevan.concierge.domain.providers.CustomIdProvider]. */
    data class CustomId(val name: String, override val value: String) : Id()
}
