/*
 * Groups the active product identifiers into four lists, one for each purchase kind.
 */
package com.dormevan.customersupport.models

data class UserInfo(
    val activeSubscriptionIds: List<String>,
    val activeNonConsumableIds: List<String>,
    val activeBundleSubscriptionIds: List<String>,
    val activeConsumableIds: List<String>
)
