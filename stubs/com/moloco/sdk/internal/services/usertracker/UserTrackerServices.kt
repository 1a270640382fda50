// Stand-in for the Moloco SDK's user tracker (the SDK is not served): the types the user tracker
// module binds.
package com.moloco.sdk.internal.services.usertracker

interface UserTrackerIdentifierGenerator

class UUIDUserIdentifierGenerator : UserTrackerIdentifierGenerator

interface UserIdentifierRepository

class UserIdentifierRepositoryImpl : UserIdentifierRepository

interface UserTrackerService

class UserTrackerServiceImpl(
    val repository: UserIdentifierRepository,
    val generator: UserTrackerIdentifierGenerator,
) : UserTrackerService
