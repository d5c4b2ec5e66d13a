/*
 * Supplies a mail session with a user name and password, wrapped once into a
 * PasswordAuthentication when constructed.
 */
package org.apache.commons.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class DefaultAuthenticator extends Authenticator {

    private PasswordAuthentication authentication = null;

    /**
     * The same credentials are returned for every authentication request.
     */
    public DefaultAuthenticator(String userName, String password) {
        authentication = new PasswordAuthentication(userName, password);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // javax.mail calls this when a server asks to authenticate.
        return authentication;
    }

}
