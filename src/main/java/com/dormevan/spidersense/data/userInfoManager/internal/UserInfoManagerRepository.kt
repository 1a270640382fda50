/*
 * Hands out a stable user id kept in a DataStore of UserInfo; any failure reading or writing the
 * store becomes a critical IO SpiderSenseError.
 */
package com.dormevan.spidersense.data.userInfoManager.internal

import androidx.datastore.core.DataStore
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.runSuspendCatching
import com.dormevan.spidersense.UserInfo
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.uploader.repository.UserInfoRepository

/**
 * The anonymous user id of SpiderSense: made by [idGenerationProvider] on the first request and
 * kept in [userInfoStore] from then on.
 */
internal class UserInfoManagerRepository(
    private val userInfoStore: DataStore<UserInfo>,
    private val idGenerationProvider: () -> String,
) : UserInfoRepository {
    override suspend fun getUserId(): Result<SpiderSenseError, String> = runSuspendCatching {
        // updateData runs the check and the write as one atomic step, so concurrent first calls
        // agree on one generated id. The id returned is the stored value, not a fresh one.
        userInfoStore.updateData { info ->
            if (info.hasId()) info else info.toBuilder().setId(idGenerationProvider()).build()
        }.id
    }.mapError {
        SpiderSenseError(
            failingComponent = "UserInfoRepository",
            type = SpiderSenseError.ErrorType.IO,
            severity = SpiderSenseError.ErrorSeverity.CRITICAL,
            description = "User id could not be read",
            throwable = it,
        )
    }
}
