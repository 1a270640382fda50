// Stand-in for the messages of an ad SDK's "gateway.v1" protocol (the SDK is not served), which
// the builders in src/main/java/gateway/v1 fill: each message keeps the fields its builder sets
// (unset strings are empty, unset messages null), and messages the builders only pass along have
// no fields.
package gateway.v1

import com.google.protobuf.ByteString
import com.google.protobuf.Timestamp

/** Where the client info comes from. */
enum class ClientInfoSource { UNSPECIFIED }

/** The client's platform. */
enum class ClientPlatform { UNSPECIFIED }

/** A developer's consent answer. */
enum class ConsentOption { UNSPECIFIED }

/** Where a developer consent comes from. */
enum class ConsentSource { UNSPECIFIED }

/** The code of an operative event error. */
enum class ErrorCode { UNSPECIFIED }

object TimestampsOuterClass {
    /**
     * A message field left unset reads as null here, as every message-typed field in this file
     * does, whereas a protobuf-java generated getter returns that type's default instance and a
     * hasX method tells whether it was set; this stub has no hasX methods.
     */
    data class Timestamps(val elapsedMillis: Long = 0, val receivedAt: Timestamp? = null) {
        /**
         * Builders here are made with a public constructor; protobuf-java generated builders have
         * private constructors and come from the message's static newBuilder() or its toBuilder(),
         * neither of which this stub provides.
         */
        class Builder {
            private var message = Timestamps()
            fun setElapsedMillis(value: Long) = apply { message = message.copy(elapsedMillis = value) }
            fun setReceivedAt(value: Timestamp) = apply { message = message.copy(receivedAt = value) }
            fun build() = message
        }
    }
}

object ErrorOuterClass {
    class Error
}

object PiiOuterClass {
    class Pii
}

object AdRequestOuterClass {
    class AdRequest
}

object AdDataRefreshRequestOuterClass {
    class AdDataRefreshRequest
}

object DiagnosticEventRequestOuterClass {
    class DiagnosticEventRequest
}

object PrivacyUpdateRequestOuterClass {
    class PrivacyUpdateRequest
}

object DynamicDeviceInfoOuterClass {
    class DynamicDeviceInfo
}

object UniversalResponseOuterClass {
    data class UniversalResponse(val error: ErrorOuterClass.Error? = null) {
        class Builder {
            private var message = UniversalResponse()
            fun setError(value: ErrorOuterClass.Error) = apply { message = message.copy(error = value) }
            fun build() = message
        }
    }
}

object DeveloperConsentOuterClass {
    data class DeveloperConsentOption(
        val optionId: String = "",
        val consentValue: ConsentOption = ConsentOption.UNSPECIFIED,
        val consentSource: ConsentSource = ConsentSource.UNSPECIFIED,
    ) {
        class Builder {
            private var message = DeveloperConsentOption()
            fun getConsentValue() = message.consentValue
            fun setOptionId(value: String) = apply { message = message.copy(optionId = value) }
            fun setConsentValue(value: ConsentOption) = apply { message = message.copy(consentValue = value) }
            fun setConsentSource(value: ConsentSource) = apply { message = message.copy(consentSource = value) }
            fun build() = message
        }
    }

    data class DeveloperConsent(val options: List<DeveloperConsentOption> = emptyList()) {
        class Builder {
            private var message = DeveloperConsent()
            /**
             * Once options were added this is the ArrayList built by Kotlin's plus, which a Java
             * caller can modify, changing the list that messages already built also hold; a
             * protobuf-java builder returns an unmodifiable view that throws
             * UnsupportedOperationException on change.
             */
            val optionsList get() = message.options
            /**
             * Elements are appended without a null check, so a null inside values passed from Java
             * is stored; protobuf-java's addAll throws NullPointerException on a null element.
             */
            fun addAllOptions(values: Iterable<DeveloperConsentOption>) =
                apply { message = message.copy(options = message.options + values) }
            fun build() = message
        }
    }
}

object CampaignStateOuterClass {
    class Campaign

    data class CampaignState(val campaigns: List<Campaign> = emptyList()) {
        class Builder {
            private var message = CampaignState()
            /**
             * As with optionsList above, this is modifiable from Java after any add, where
             * protobuf-java returns an unmodifiable view.
             */
            val campaignsList get() = message.campaigns
            fun addCampaigns(value: Campaign) = apply { message = message.copy(campaigns = message.campaigns + value) }
            /**
             * No per-element null check here either, unlike protobuf-java's addAll.
             */
            fun addAllCampaigns(values: Iterable<Campaign>) =
                apply { message = message.copy(campaigns = message.campaigns + values) }
            fun build() = message
        }
    }
}

object ClientInfoOuterClass {
    data class ClientInfo(
        val appId: String = "",
        val appName: String = "",
        val source: ClientInfoSource = ClientInfoSource.UNSPECIFIED,
        val bundleId: String = "",
        val platform: ClientPlatform = ClientPlatform.UNSPECIFIED,
        val appVersionCode: Int = 0,
        val appVersionName: String = "",
        val debuggable: Boolean = false,
    ) {
        class Builder {
            private var message = ClientInfo()

            /** The source of the SDK info, as set by [setSource]. */
            fun getSdkInfo() = message.source
            fun setAppId(value: String) = apply { message = message.copy(appId = value) }
            fun setAppName(value: String) = apply { message = message.copy(appName = value) }
            fun setSource(value: ClientInfoSource) = apply { message = message.copy(source = value) }
            fun setBundleId(value: String) = apply { message = message.copy(bundleId = value) }
            fun setPlatform(value: ClientPlatform) = apply { message = message.copy(platform = value) }
            fun setAppVersionCode(value: Int) = apply { message = message.copy(appVersionCode = value) }
            fun setAppVersionName(value: String) = apply { message = message.copy(appVersionName = value) }
            fun setDebuggable(value: Boolean) = apply { message = message.copy(debuggable = value) }
            fun build() = message
        }
    }
}

object InitializationRequestOuterClass {
    data class InitializationDeviceInfo(
        val deviceType: String = "",
        val osName: String = "",
        val osVersion: String = "",
        val locale: String = "",
    ) {
        class Builder {
            private var message = InitializationDeviceInfo()
            fun setDeviceType(value: String) = apply { message = message.copy(deviceType = value) }
            fun setOsName(value: String) = apply { message = message.copy(osName = value) }
            fun setOsVersion(value: String) = apply { message = message.copy(osVersion = value) }
            fun setLocale(value: String) = apply { message = message.copy(locale = value) }
            fun build() = message
        }
    }

    data class InitializationRequest(
        val sdkVersion: String = "",
        val placements: ByteString = ByteString.EMPTY,
        val adUnits: ByteString = ByteString.EMPTY,
        val clientInfo: ClientInfoOuterClass.ClientInfo? = null,
        val deviceInfo: InitializationDeviceInfo? = null,
        val configToken: String = "",
        val testMode: Boolean = false,
        val gameId: String = "",
        val experiments: ByteString = ByteString.EMPTY,
        val campaigns: ByteString = ByteString.EMPTY,
    ) {
        class Builder {
            private var message = InitializationRequest()
            fun setSdkVersion(value: String) = apply { message = message.copy(sdkVersion = value) }
            fun setPlacements(value: ByteString) = apply { message = message.copy(placements = value) }
            fun setAdUnits(value: ByteString) = apply { message = message.copy(adUnits = value) }
            fun setClientInfo(value: ClientInfoOuterClass.ClientInfo) = apply { message = message.copy(clientInfo = value) }
            fun setDeviceInfo(value: InitializationDeviceInfo) = apply { message = message.copy(deviceInfo = value) }
            fun setConfigToken(value: String) = apply { message = message.copy(configToken = value) }
            fun setTestMode(value: Boolean) = apply { message = message.copy(testMode = value) }
            fun setGameId(value: String) = apply { message = message.copy(gameId = value) }
            fun setExperiments(value: ByteString) = apply { message = message.copy(experiments = value) }
            fun setCampaigns(value: ByteString) = apply { message = message.copy(campaigns = value) }
            fun build() = message
        }
    }
}

object StaticDeviceInfoOuterClass {
    data class StaticDeviceInfo(
        val features: List<String> = emptyList(),
        val extras: List<String> = emptyList(),
        val android: Android? = null,
        val rooted: Boolean = false,
        val locale: String = "",
        val timezone: String = "",
        val totalMemory: Long = 0,
        val cpuModel: String = "",
        val cpuArch: String = "",
        val gpuModel: String = "",
        val gpuVendor: String = "",
        val screenSize: String = "",
        val emulator: Boolean = false,
        val screenWidth: Int = 0,
        val screenHeight: Int = 0,
        val screenDensity: Int = 0,
        val cores: Int = 0,
        val storageTotal: Long = 0,
        val storageFree: Long = 0,
        val deviceModelName: String = "",
    ) {
        class Builder {
            private var message = StaticDeviceInfo()
            val extrasList get() = message.extras
            /**
             * Features are appended with no null check on elements, unlike protobuf-java's addAll,
             * which throws NullPointerException for a null string.
             */
            fun addAllFeatures(values: Iterable<String>) = apply { message = message.copy(features = message.features + values) }
            fun setAndroid(value: Android) = apply { message = message.copy(android = value) }
            fun setRooted(value: Boolean) = apply { message = message.copy(rooted = value) }
            fun setLocale(value: String) = apply { message = message.copy(locale = value) }
            fun setTimezone(value: String) = apply { message = message.copy(timezone = value) }
            fun setTotalMemory(value: Long) = apply { message = message.copy(totalMemory = value) }
            fun setCpuModel(value: String) = apply { message = message.copy(cpuModel = value) }
            fun setCpuArch(value: String) = apply { message = message.copy(cpuArch = value) }
            fun setGpuModel(value: String) = apply { message = message.copy(gpuModel = value) }
            fun setGpuVendor(value: String) = apply { message = message.copy(gpuVendor = value) }
            fun setScreenSize(value: String) = apply { message = message.copy(screenSize = value) }
            fun setEmulator(value: Boolean) = apply { message = message.copy(emulator = value) }
            fun setScreenWidth(value: Int) = apply { message = message.copy(screenWidth = value) }
            fun setScreenHeight(value: Int) = apply { message = message.copy(screenHeight = value) }
            fun setScreenDensity(value: Int) = apply { message = message.copy(screenDensity = value) }
            fun setCores(value: Int) = apply { message = message.copy(cores = value) }
            fun setStorageTotal(value: Long) = apply { message = message.copy(storageTotal = value) }
            fun setStorageFree(value: Long) = apply { message = message.copy(storageFree = value) }
            fun setDeviceModelName(value: String) = apply { message = message.copy(deviceModelName = value) }
            fun build() = message
        }

        data class Android(
            val brand: String = "",
            val apiLevel: Int = 0,
            val board: String = "",
            val device: String = "",
            val fingerprint: String = "",
            val hardware: String = "",
            val manufacturer: String = "",
            val model: String = "",
            val product: String = "",
            val buildId: String = "",
            val tags: String = "",
            val type: String = "",
            val codename: String = "",
            val securityPatch: String = "",
            val sdkVersion: Int = 0,
            val platformVersion: Int = 0,
        ) {
            class Builder {
                private var message = Android()
                fun setBrand(value: String) = apply { message = message.copy(brand = value) }
                fun setApiLevel(value: Int) = apply { message = message.copy(apiLevel = value) }
                fun setBoard(value: String) = apply { message = message.copy(board = value) }
                fun setDevice(value: String) = apply { message = message.copy(device = value) }
                fun setFingerprint(value: String) = apply { message = message.copy(fingerprint = value) }
                fun setHardware(value: String) = apply { message = message.copy(hardware = value) }
                fun setManufacturer(value: String) = apply { message = message.copy(manufacturer = value) }
                fun setModel(value: String) = apply { message = message.copy(model = value) }
                fun setProduct(value: String) = apply { message = message.copy(product = value) }
                fun setBuildId(value: String) = apply { message = message.copy(buildId = value) }
                fun setTags(value: String) = apply { message = message.copy(tags = value) }
                fun setType(value: String) = apply { message = message.copy(type = value) }
                fun setCodename(value: String) = apply { message = message.copy(codename = value) }
                fun setSecurityPatch(value: String) = apply { message = message.copy(securityPatch = value) }
                fun setSdkVersion(value: Int) = apply { message = message.copy(sdkVersion = value) }
                fun setPlatformVersion(value: Int) = apply { message = message.copy(platformVersion = value) }
                fun build() = message
            }
        }
    }
}

object InitializationCompletedEventRequestOuterClass {
    data class InitializationCompletedEventRequest(
        val dynamicDeviceInfo: DynamicDeviceInfoOuterClass.DynamicDeviceInfo? = null,
        val staticDeviceInfo: StaticDeviceInfoOuterClass.StaticDeviceInfo? = null,
    ) {
        class Builder {
            private var message = InitializationCompletedEventRequest()
            fun setDynamicDeviceInfo(value: DynamicDeviceInfoOuterClass.DynamicDeviceInfo) =
                apply { message = message.copy(dynamicDeviceInfo = value) }
            fun setStaticDeviceInfo(value: StaticDeviceInfoOuterClass.StaticDeviceInfo) =
                apply { message = message.copy(staticDeviceInfo = value) }
            fun build() = message
        }
    }
}

object NativeConfigurationOuterClass {
    class RequestPolicy

    class DiagnosticEventsConfiguration

    data class NativeConfiguration(
        val initRequestPolicy: RequestPolicy? = null,
        val diagnosticEventsConfig: DiagnosticEventsConfiguration? = null,
        val adRequestPolicy: RequestPolicy? = null,
        val operativeEventPolicy: RequestPolicy? = null,
        val privacyPolicy: RequestPolicy? = null,
    ) {
        class Builder {
            private var message = NativeConfiguration()
            fun setInitRequestPolicy(value: RequestPolicy) = apply { message = message.copy(initRequestPolicy = value) }
            fun setDiagnosticEventsConfig(value: DiagnosticEventsConfiguration) =
                apply { message = message.copy(diagnosticEventsConfig = value) }
            fun setAdRequestPolicy(value: RequestPolicy) = apply { message = message.copy(adRequestPolicy = value) }
            fun setOperativeEventPolicy(value: RequestPolicy) = apply { message = message.copy(operativeEventPolicy = value) }
            fun setPrivacyPolicy(value: RequestPolicy) = apply { message = message.copy(privacyPolicy = value) }
            fun build() = message
        }
    }
}

object OperativeEventRequestOuterClass {
    class OperativeEventRequest

    data class OperativeEventErrorData(val errorCode: ErrorCode = ErrorCode.UNSPECIFIED, val errorMessage: String = "") {
        class Builder {
            private var message = OperativeEventErrorData()
            fun setErrorCode(value: ErrorCode) = apply { message = message.copy(errorCode = value) }
            fun setErrorMessage(value: String) = apply { message = message.copy(errorMessage = value) }
            fun build() = message
        }
    }
}

object UniversalRequestOuterClass {
    /**
     * This message has no toByteArray, writeTo or parseFrom, so it cannot be written to or read
     * from the protobuf wire format as a generated protobuf-java message can.
     */
    data class UniversalRequest(val payload: Payload? = null, val sharedData: SharedData? = null) {
        class Builder {
            private var message = UniversalRequest()
            fun setPayload(value: Payload) = apply { message = message.copy(payload = value) }
            fun setSharedData(value: SharedData) = apply { message = message.copy(sharedData = value) }
            fun build() = message
        }

        data class Payload(
            val adDataRefreshRequest: AdDataRefreshRequestOuterClass.AdDataRefreshRequest? = null,
            val adRequest: AdRequestOuterClass.AdRequest? = null,
            val diagnosticEventRequest: DiagnosticEventRequestOuterClass.DiagnosticEventRequest? = null,
            val initializationCompletedEventRequest:
                InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest? = null,
            val initializationRequest: InitializationRequestOuterClass.InitializationRequest? = null,
            val operativeEventRequest: OperativeEventRequestOuterClass.OperativeEventRequest? = null,
            val privacyUpdateRequest: PrivacyUpdateRequestOuterClass.PrivacyUpdateRequest? = null,
        ) {
            class Builder {
                private var message = Payload()
                fun setAdDataRefreshRequest(value: AdDataRefreshRequestOuterClass.AdDataRefreshRequest) =
                    apply { message = message.copy(adDataRefreshRequest = value) }
                fun setAdRequest(value: AdRequestOuterClass.AdRequest) = apply { message = message.copy(adRequest = value) }
                fun setDiagnosticEventRequest(value: DiagnosticEventRequestOuterClass.DiagnosticEventRequest) =
                    apply { message = message.copy(diagnosticEventRequest = value) }
                fun setInitializationCompletedEventRequest(
                    value: InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest,
                ) = apply { message = message.copy(initializationCompletedEventRequest = value) }
                fun setInitializationRequest(value: InitializationRequestOuterClass.InitializationRequest) =
                    apply { message = message.copy(initializationRequest = value) }
                fun setOperativeEventRequest(value: OperativeEventRequestOuterClass.OperativeEventRequest) =
                    apply { message = message.copy(operativeEventRequest = value) }
                fun setPrivacyUpdateRequest(value: PrivacyUpdateRequestOuterClass.PrivacyUpdateRequest) =
                    apply { message = message.copy(privacyUpdateRequest = value) }
                fun build() = message
            }
        }

        data class SharedData(
            val createdAt: Timestamp? = null,
            val developerConsent: DeveloperConsentOuterClass.DeveloperConsent? = null,
            val pii: PiiOuterClass.Pii? = null,
            val updatedAt: Timestamp? = null,
            val extras: ByteString = ByteString.EMPTY,
            val timestamps: TimestampsOuterClass.Timestamps? = null,
        ) {
            class Builder {
                private var message = SharedData()
                fun setCreatedAt(value: Timestamp) = apply { message = message.copy(createdAt = value) }
                fun setDeveloperConsent(value: DeveloperConsentOuterClass.DeveloperConsent) =
                    apply { message = message.copy(developerConsent = value) }
                fun setPii(value: PiiOuterClass.Pii) = apply { message = message.copy(pii = value) }
                fun setUpdatedAt(value: Timestamp) = apply { message = message.copy(updatedAt = value) }
                fun setExtras(value: ByteString) = apply { message = message.copy(extras = value) }
                fun setTimestamps(value: TimestampsOuterClass.Timestamps) = apply { message = message.copy(timestamps = value) }
                fun build() = message
            }
        }
    }
}
