package com.dormevan.spidersense.domain.uploader.repository

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import com.dormevan.core.functional.Result
import com.dormevan.spidersense.data.userInfoManager.internal.UserInfoManagerRepository
import com.dormevan.spidersense.data.userInfoManager.internal.UserInfoSerializer
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import java.io.File
import java.util.UUID

/**
 * Interface used to retrieve an anonymous user info.
 */
interface UserInfoRepository {
    /***
     * Retrieves the user id of the current session.
     *
     * @return the user id
     */
    suspend fun getUserId(): Result<SpiderSenseError, String>

    /**
     * Factory used to build the repository instance.
     */
    companion object Factory {
        /**
         * Creates a new instance of [UserInfoRepository] from the given context.
         */
        fun createRepository(context: Context): UserInfoRepository {
            // Each call of the id provider yields a new random UUID string.
            return UserInfoManagerRepository(
                userInfoStore =
                    DataStoreFactory.create(serializer = UserInfoSerializer) {
                        // Android leaves files in noBackupFilesDir out of automatic backups, so
                        // the stored user info is not restored from a backup. Renaming this file
                        // stops the old stored data from being read.
                        File(context.noBackupFilesDir, "spidersense_user_info.pb")
                    },
                idGenerationProvider = { UUID.randomUUID().toString() },
            )
        }
    }
}
