package com.brivirel.android.module

import java.util.EnumMap
import timber.log.Timber

/**
 * Can tell us if platforms module is available to be loaded
 */
internal object ModuleLoader {

    /**
     * Caches lookup results per module, false ones included, so isModuleAvailable calls
     * Class.forName at most once per type.
     */
    private val moduleCache: EnumMap<ModuleType, Boolean> = EnumMap(ModuleType::class.java)

    /**
     * Checks if module class exists in this project
     *
     * @param moduleType
     * @return true if parameter contains class that represents module
     */
    fun checkClassExists(moduleType: ModuleType): Boolean {
        return try {
            Class.forName(moduleType.indicatorClass)
            true
        } catch (e: Exception) {
            Timber.d(e)
            false
        }

    }

    /**
     * Checks if platforms sdk module can be loaded using reflection
     *
     * @param moduleType
     * @return true if parameter can be loaded
     */
    @Synchronized
    fun isModuleAvailable(moduleType: ModuleType): Boolean {
        // Synchronized because EnumMap is not thread-safe. A cached false is never checked again.
        var isLoadable = moduleCache[moduleType]
        if (isLoadable == null) {
            isLoadable = checkClassExists(moduleType)
            moduleCache[moduleType] = isLoadable
        }
        return isLoadable
    }
}
