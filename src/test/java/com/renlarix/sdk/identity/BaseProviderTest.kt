package com.renlarix.sdk.identity

import android.content.Context
import com.renlarix.sdk.exception.BaseError
import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.exception.ErrorResult
import com.renlarix.sdk.exception.SuccessResult
import com.renlarix.sdk.rx.Flow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseProviderTest {
    private class TestProvider(private val answers: MutableList<Either<BaseError, String>>) : BaseProvider() {
        var requests = 0
        override val context: Context = RuntimeEnvironment.getApplication()
        override val providerType = ExtendedUserIdProviderType("vendor")
        override val triggerSignals = setOf(IdentifierUpdateSignal.SDK_INITIALIZED)
        override val isAllowedToSendRequest get() = mode == ExtendedUserIdProviderMode.MANAGED
        override val TAG = "test"
        override val refreshThresholdMillis = 60_000L
        override val refreshTimerDelayMillis = 60_000L
        override val freshRequestParams = listOf("a", "b")
        override val httpParamName = "uid"

        override fun identifierRequestUrl(params: List<String>) = params.joinToString("&")

        override fun apiRequestFlow(params: List<String>) = Flow<Either<BaseError, String>> { emit ->
            requests++
            emit(SuccessResult(answers.removeAt(0)))
        }
    }

    @Test
    fun managedIdentifierIsFetchedOnATriggerKeptWhileFreshAndReplacedByADirectOne() {
        val provider = TestProvider(mutableListOf(ErrorResult(BaseError("down")), SuccessResult("id-1")))
        provider.handleSdkStateChanged(setOf(IdentifierUpdateSignal.CONFIG_UPDATED))
        assertEquals(0, provider.requests)

        provider.handleSdkStateChanged(setOf(IdentifierUpdateSignal.SDK_INITIALIZED))
        assertNull(provider.userIdValueOrNull)
        provider.handleSdkStateChanged(setOf(IdentifierUpdateSignal.SDK_INITIALIZED))
        assertEquals(mapOf("uid" to "id-1"), provider.toHttpParams())

        provider.handleSdkStateChanged(setOf(IdentifierUpdateSignal.SDK_INITIALIZED))
        assertEquals(2, provider.requests)

        val restarted = TestProvider(mutableListOf())
        restarted.handleSdkStateChanged(setOf(IdentifierUpdateSignal.SDK_INITIALIZED))
        assertEquals("id-1", restarted.userIdValueOrNull)
        assertEquals(0, restarted.requests)

        restarted.setDirectUserIdValue("direct")
        assertEquals(ExtendedUserIdProviderMode.DIRECT, restarted.mode)
        assertEquals(mapOf("uid" to "direct"), restarted.toHttpParams())
    }
}
