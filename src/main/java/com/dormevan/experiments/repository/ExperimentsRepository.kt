package com.dormevan.experiments.repository

import android.content.Context
import androidx.core.content.edit
import com.dormevan.core.library.SingletonHolder
import com.dormevan.experiments.domain.Experiment
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * What the developers' experiments screen keeps: whether it lists all experiments or the running
 * ones only (in the app's preferences), and the experiments it fetched last.
 */
internal class ExperimentsRepository private constructor(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    var showAllExperiments: Boolean
        get() = preferences.getBoolean(KEY_SHOW_ALL, false)
        set(value) = preferences.edit { putBoolean(KEY_SHOW_ALL, value) }

    val experiments = MutableStateFlow<List<Experiment>>(emptyList())

    companion object : SingletonHolder<ExperimentsRepository>() {
        private const val PREFERENCES_NAME = "experiments_secret_menu"
        private const val KEY_SHOW_ALL = "show_all_experiments"

        fun getInstance(context: Context): ExperimentsRepository =
            getOrCreate { ExperimentsRepository(context.applicationContext ?: context) }
    }
}
