package com.app.secur_hide_data.mail;

import e.a.d_2;
import e.c.c_2;
import e.c.h;
import e.c.m;
import e.c.q;
import e.c.s;
import e.c.v.f_2;
import e.c.v.k;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Security;
import java.util.Properties;

/**
 * Sends plain-text mail over SMTP with SSL on port 465, using the user and password given to the
 * constructor.
 */
public class GmailSender extends c_2 {

    private String mailhost = "smtp.gmail.com";
    private String user;
    private String password;
    private q session;

    static {
        // Runs once when the class loads, before any instance builds its session.
        Security.addProvider(new SecurityProvider());
    }

    public GmailSender(String user, String password) {
        this.user = user;
        this.password = password;

        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.host", mailhost);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", "465");
        props.put("mail.smtp.socketFactory.port", "465");
        // SSL is used from the first byte on port 465. Setting fallback to false stops a retry
        // without SSL.
        props.put("mail.smtp.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");
        // Do not wait for the server's reply to QUIT when closing.
        props.setProperty("mail.smtp.quitwait", "false");

        session = q.f(props, this);
    }

    protected m a() {
        return new m(user, password);
    }

    /**
     * Synchronized, so calls on one sender run one at a time.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) {
        try {
            k message = new k(session);
            d_2 handler =
                    new d_2(new ByteArrayDataSource(body.getBytes(), "text/plain"));
            message.s(new f_2(sender));
            message.t(subject);
            message.r(handler);
            // A comma after the first character sends the whole string to f_2.q. Anything else,
            // including a leading comma, is used as one address.
            if (recipients.indexOf(',') > 0)
                message.l(h.a.k,
                        f_2.q(recipients));
            else
                message.k(h.a.k,
                        new f_2(recipients));
            s.m(message);
        } catch (Exception e) {
        }
    }

    /**
     * Holds the given array as is. Each stream returned from it starts again at the beginning.
     */
    public class ByteArrayDataSource implements e.a.f_2 {
        private byte[] data;
        private String contentType;

        public ByteArrayDataSource(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }

        public String a() {
            return "ByteArrayDataSource";
        }

        /**
         * Falls back to application/octet-stream when no content type was given.
         */
        public String b() {
            if (contentType == null)
                return "application/octet-stream";
            else
                return contentType;
        }

        public InputStream c() {
            return new ByteArrayInputStream(data);
        }
    }
}
