package com.brivirel.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.consent.Consent;
import com.brivirel.consent.ConsentCallback;
import com.brivirel.consent.ConsentException;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * Optimizer consent manager.
 */
public class OptimizerConsentManager implements ConsentCallback {

    /**
     * Emits true once the user accepts and then completes, so subscribers see at most one
     * acceptance.
     */
    @NonNull
    public io.reactivex.subjects.AsyncSubject<Boolean> consentSubject = io.reactivex.subjects.AsyncSubject.create();

    @NonNull
    public Context context;

    @NonNull
    public OptimizerStub stub;


    /**
     * Initialize consent manager
     * @param context application context
     * @param stub stub object to notify when consent changes
     */
    public OptimizerConsentManager(@NonNull Context context, @NonNull OptimizerStub stub) {
        // Fields are assigned before registering the listener, so callbacks that arrive right
        // after registration already have them.
        this.context = context;
        this.stub = stub;
        // Registers with the global consent singleton for as long as it holds the listener.
        Consent.INSTANCE.addConsentListener(this);
    }

    /**
     * Checks if user allows to collect his information
     *
     * @return true if collecting is allowed
     */
    @Keep
    public static boolean canCollectInformation() {
        return Consent.INSTANCE.getHasMainConsent();
    }

    /**
     * CCPA US privacy string.
     *
     * @param context application context
     * @return ccpa string
     */
    @Keep
    public static String ccpaConsentString(Context context) {
        return Consent.INSTANCE.getUsPrivacyString(context);
    }

    /**
     * Checks if GDPR laws apply to the current user
     * @return true if gdpr apply according to AppLovin.
     */
    @Keep
    public static boolean gdprApplies() {
        // The AppLovin SDK is looked up through an activity, so with no activity on top this
        // reports false instead of guessing.
        final Activity activity = SessionTracker.getInstance().getTopActivity();
        if (activity == null) {
            return false;
        }

        final AppLovinSdkConfiguration config = AppLovinSdk.getInstance(activity).getConfiguration();

        // A null AppLovin configuration also counts as not applying.
        return config != null && config.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES;
    }

    /**
     * IAB TCF GDPR consent string.
     *
     * @param context application context
     * @return tcf string
     */
    @Keep
    public static String gdprConsentString(Context context) {
        return Consent.INSTANCE.getTcString(context);
    }

    /**
     * Checks if user should be shown new consent Ui
     *
     * @return true if new consent should be shown.
     */
    @Keep
    public boolean shouldShowConsent() {
        // Reads the optimizer singleton, so this throws if AdsOptimizer.initialize has not run
        // yet.
        return AdsOptimizer.getInstance().getGlobalConfig().shouldShowConsent()
                && Consent.INSTANCE.isBanner();
    }

    @Override
    public void onShown() {
        // No op
    }

    @Override
    public void onRejected() {
        // Reads the stored consent status instead of assuming false, so networks get whatever the
        // consent library now holds.
        final boolean hasConsent = Consent.INSTANCE.getHasMainConsent();

        OptimizerLog.logInfo("OptimizedConsentManager", "onConsentStatusChanged: %s", hasConsent);

        applyConsentToNetworks(hasConsent);
    }

    @Override
    public void onAccepted() {
        // After completion the subject delivers nothing further to subscribers.
        consentSubject.onNext(true);
        consentSubject.onComplete();
    }

    @Override
    public void onDismiss() {
        // No op
    }

    @Override
    public void onError(@NotNull ConsentException e) {
        // No op
    }

    /**
     * Use {@code shouldShowConsent()} and {@code canCollectInformation()} instead.
     * @return {@link io.reactivex.Observable} with current consent status.
     */
    @Deprecated
    public io.reactivex.Observable<Boolean> getConsentObservable() {
        return consentSubject;
    }

    /**
     * Forwards the user consent status to the consent library.
     *
     * @param userConsent user consent status
     */
    @Deprecated
    public void setUserConsent(boolean userConsent) {
        Consent.INSTANCE.showConsentUi(userConsent);
    }

    /**
     * Pushes one consent flag to AppLovin and then tells the stub to refresh network consent.
     * Do-not-sell is always the inverse of consent, so true gives consent=true and
     * doNotSell=false.
     */
    public final void applyConsentToNetworks(boolean hasConsent) {
        AppLovinPrivacySettings.setHasUserConsent(hasConsent, context);
        AppLovinPrivacySettings.setDoNotSell(!hasConsent, context);

        // Runs after both AppLovin flags are set.
        stub.updateNetworksConsentStatus();
    }
}
