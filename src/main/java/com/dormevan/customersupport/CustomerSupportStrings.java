/*
 * Holds two int identifiers, a message and a title, assigned when the class initializes.
 */
package com.dormevan.customersupport;

public final class CustomerSupportStrings {
    public static final int privacy_request_email_message;
    public static final int privacy_request_title;

    static {
        privacy_request_email_message = 2132017946;
        privacy_request_title = 2132017947;
    }
}
