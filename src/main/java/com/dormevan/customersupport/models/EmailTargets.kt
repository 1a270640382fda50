package com.dormevan.customersupport.models

/**
 * Data class that contains all the email addresses where to send e-mails
 *
 * @param privacyRequestEmail the default TO address where the e-mail will    
 * be sent
 * @param privacyRequestEmailCC the list of e-mail addresses that will be used to CC the e-mail
 */
data class EmailTargets(
    val privacyRequestEmail: String,
    val privacyRequestEmailCC: List<String>
)
