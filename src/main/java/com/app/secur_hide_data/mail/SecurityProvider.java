package com.app.secur_hide_data.mail;

import java.security.Provider;

/**
 * The provider GmailSender adds when it loads. It registers no services of its own: the platform's
 * providers serve the SSL socket factory that the mail session uses.
 */
public final class SecurityProvider extends Provider {

    public SecurityProvider() {
        super("SecurHideData", 1.0, "Security provider added by GmailSender");
    }
}
