package org.apache.a.a;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class a_2 extends Authenticator {

    private PasswordAuthentication a = null;

    /**
     * The same credentials are returned for every authentication request.
     */
    public a_2(String userName, String password) {
        a = new PasswordAuthentication(userName, password);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return a;
    }

}
