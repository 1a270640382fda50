package com.dormevan.monopoly.contracts

import com.dormevan.monopoly.MonopolyPurchase

/**
 * Defines the methods needed to query the verification server for the status of the given list of
 * purchases.
 */
public interface PurchaseVerifier {

  /**
   * Asks the verification server about the status of the given purchases.
   *
   * @param purchases [List<MonopolyPurchase>] the list of purchases whose status is queried.
   * @return [VerificationResult] describing the outcome of the verification.
   */
  public suspend fun verifyPurchases(purchases: List<MonopolyPurchase>): VerificationResult
}
