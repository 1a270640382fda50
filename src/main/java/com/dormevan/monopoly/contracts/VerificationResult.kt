package com.dormevan.monopoly.contracts

import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.monopoly.AvailableProducts
import com.dormevan.monopoly.UserInfo

/**
 * Defines the possible types for a verification result.
 */
public sealed interface VerificationResult {

    /**
     * A successful verification containing the data sent back by the verification server.
     *
     * @param userInfo [UserInfo] contains the updated information about the user.
     * @param availableProducts [AvailableProducts] contains the updated list of available purchases.
     */
    public data class Success(
        public val userInfo: UserInfo,
        public val availableProducts: AvailableProducts,
    ) : VerificationResult

    /**
     * A verification that found invalid purchases.
     *
     * @param message [String] describes the invalid purchases.
     * @param info [ErrorInfo] contains the reasons for the invalid purchases to happen.
     */
    public data class InvalidPurchases(
        public val message: String,
        public val info: ErrorInfo = ErrorInfo(),
    ) : VerificationResult

    /**
     * A verification error.
     *
     * @param message [String] describes the encountered problem.
     * @param errorType [String] the type of the encountered problem.
     * @param info [ErrorInfo] contains additional information about the encountered problem.
     */
    public data class Error(
        public val message: String,
        public val errorType: String,
        public val info: ErrorInfo,
    ) : VerificationResult
}
