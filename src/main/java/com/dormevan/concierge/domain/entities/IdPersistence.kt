package com.dormevan.concierge.domain.entities

/** Where an internal id is kept: in storage that backups restore, in storage they don't, or nowhere. */
enum class IdPersistence { BACKUP, NON_BACKUP, NOT_PERSISTED }
