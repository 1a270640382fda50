/*
 * Builds the additional info sent with each event from per-part providers. The factory computes
 * the installed-before-Pico flag once, when it is called, and reads app, device, id, experiment
 * and monetization data anew each time the provider is invoked. Missing internal ids are reported
 * to SpiderSense, while missing external ids are skipped silently.
 */
package com.dormevan.pico.domain.entities.additionalInfo.pico

import android.content.Context
import android.os.Build
import androidx.core.content.edit
import com.dormevan.android.core.utils.DeviceUtils
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.getOrNull
import com.dormevan.experiments.local.LocalExperimentStore
import com.dormevan.install.InstallManager
import com.dormevan.pico.Pico
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.sqrt

/**
 * Gives the [PicoAdditionalInfo] of the moment.
 */
interface PicoAdditionalInfoProvider {
    /**
     * Called once per stored event, so each event gets the values of that moment.
     */
    suspend operator fun invoke(): PicoAdditionalInfo

    /**
     * Exists so that createProvider can be called as an extension on the interface's companion.
     */
    companion object
}

/**
 * The provider of this app: the app and device from the system, the user's ids from
 * [concierge] (the ids it can't give are reported to [sensei] and left out), the segments of
 * [segmentsProvider] with those of [localExperimentStore], and the monetization of
 * [monetizationProvider]. Whether the app was installed before Pico is settled on Pico's
 * first run: an app updated since its install had a version without Pico.
 */
internal fun PicoAdditionalInfoProvider.Companion.createProvider(
    context: Context,
    @Suppress("UNUSED_PARAMETER") config: Pico.Config,
    concierge: Concierge,
    sensei: SpiderSenseApi,
    segmentsProvider: suspend () -> Map<String, Int>,
    monetizationProvider: suspend () -> PicoAdditionalInfo.Monetization,
    localExperimentStore: LocalExperimentStore?,
    @Suppress("UNUSED_PARAMETER") installManager: InstallManager,
): PicoAdditionalInfoProvider {
    // Worked out once, when the provider is made, and reused for every event.
    val installedBeforePico = installedBeforePico(context)
    // In the experiment map, a local segment replaces a remote one of the same name, because the
    // right side of the plus wins. With no local store, only the remote segments are sent. The app
    // language comes from the app's configuration, while the device language comes from the
    // default Locale.
    return PicoAdditionalInfoProviderImpl(
        appProvider = {
            PicoAdditionalInfo.App(
                id = DeviceUtils.getPackageName(context),
                version = DeviceUtils.getVersionName(context),
                bundleVersion = DeviceUtils.getVersionCode(context).toString(),
                language = context.resources.configuration.locales[0].language,
            )
        },
        deviceProvider = { device(context) },
        installProvider = { PicoAdditionalInfo.Install(installedBeforePico) },
        monetizationProvider = monetizationProvider,
        experimentProvider = {
            val local = localExperimentStore?.segments.orEmpty().mapKeys { it.key.id }
            PicoAdditionalInfo.Experiment(segmentsProvider() + local)
        },
        idsProvider = { PicoAdditionalInfo.UserIds(userIds(concierge, sensei)) },
    )
}

private fun installedBeforePico(context: Context): Boolean {
    val preferences = context.getSharedPreferences("pico_install", Context.MODE_PRIVATE)
    // Decided only once, on Pico's first run. Later runs read the stored answer, so the answer
    // stays fixed even after later updates.
    if (!preferences.contains(KEY_INSTALLED_BEFORE)) {
        // A later update time than the install time means the app was updated since its install.
        // Equal times mean a fresh install. If the package lookup throws, the answer is false.
        val before = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0)
                .let { it.lastUpdateTime > it.firstInstallTime }
        }.getOrDefault(false)
        preferences.edit { putBoolean(KEY_INSTALLED_BEFORE, before) }
    }
    // Reads the value just put: an applied edit is seen by the preferences at once.
    return preferences.getBoolean(KEY_INSTALLED_BEFORE, false)
}

private fun device(context: Context): PicoAdditionalInfo.Device {
    val metrics = context.resources.displayMetrics
    // Pixels over pixels per inch give inches. For example, 1080 px at 400 dpi is 2.7 in, and 2400
    // px at 400 dpi is 6 in, giving a diagonal of sqrt(2.7² + 6²) ≈ 6.58 in.
    val width = metrics.widthPixels / metrics.xdpi.toDouble()
    val height = metrics.heightPixels / metrics.ydpi.toDouble()
    val locale = Locale.getDefault()
    val timezone = TimeZone.getDefault()
    // The offset is taken at the current time, so it includes daylight saving. For example, 3 600
    // 000 ms gives 3600 seconds.
    return PicoAdditionalInfo.Device(
        androidVersion = Build.VERSION.SDK_INT.toString(),
        osVersionRelease = DeviceUtils.getReleaseVersion(),
        osBuildId = DeviceUtils.getBuildId(),
        screenSize = sqrt(width * width + height * height),
        manufacturer = DeviceUtils.getManufacturer(),
        model = DeviceUtils.getModel(),
        country = locale.country,
        language = locale.language,
        locale = locale.toLanguageTag(),
        timezone = timezone.id,
        timezoneSeconds = timezone.getOffset(System.currentTimeMillis()) / 1000,
        daylightSaving = timezone.inDaylightTime(Date()),
    )
}

private suspend fun userIds(concierge: Concierge, sensei: SpiderSenseApi): Map<String, String> {
    val ids = mutableMapOf<String, String>()
    // Keys are the lowercased type names. Each internal id that can't be had logs a warning with
    // the type's name, and the id is left out.
    Id.Predefined.Internal.InternalIdType.values().forEach { type ->
        concierge.getInternalId(type).getOrNull()?.let { ids[type.name.lowercase()] = it.value }
            ?: sensei.addLogger(DebugEvent(listOf("ids", "missing"), DebugEvent.Severity.WARNING, type.name))
    }
    // External ids that can't be had are skipped without any report.
    Id.Predefined.External.ExternalIdType.values().forEach { type ->
        concierge.getExternalId(type).getOrNull()?.let { ids[type.name.lowercase()] = it.value }
    }
    return ids
}

private const val KEY_INSTALLED_BEFORE = "installed_before_pico"
