package com.app.secur_hide_data.mail;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.Properties;

/**
 * Sends plain-text mail over SMTP with SSL on port 465, using the user and password given to the
 * constructor.
 */
public class GmailSender extends Authenticator {

    private String mailhost = "smtp.gmail.com";
    private String user;
    private String password;
    private Session session;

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

        session = Session.getDefaultInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * Synchronized, so calls on one sender run one at a time. Returns whether the mail was sent.
     */
    public synchronized boolean sendMail(String subject, String body, String sender, String recipients) {
        try {
            MimeMessage message = new MimeMessage(session);
            DataHandler handler =
                    new DataHandler(new ByteArrayDataSource(body.getBytes(), "text/plain"));
            message.setSender(new InternetAddress(sender));
            message.setSubject(subject);
            message.setDataHandler(handler);
            // A comma after the first character sends the whole string to InternetAddress.parse. Anything else,
            // including a leading comma, is used as one address.
            if (recipients.indexOf(',') > 0)
                message.setRecipients(Message.RecipientType.TO,
                        InternetAddress.parse(recipients));
            else
                message.setRecipient(Message.RecipientType.TO,
                        new InternetAddress(recipients));
            Transport.send(message);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Holds the given array as is. Each stream returned from it starts again at the beginning.
     */
    public class ByteArrayDataSource implements DataSource {
        private byte[] data;
        private String contentType;

        public ByteArrayDataSource(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }

        @Override
        public String getName() {
            return "ByteArrayDataSource";
        }

        /**
         * Falls back to application/octet-stream when no content type was given.
         */
        @Override
        public String getContentType() {
            if (contentType == null)
                return "application/octet-stream";
            else
                return contentType;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(data);
        }

        /**
         * The data is read only.
         */
        @Override
        public OutputStream getOutputStream() throws IOException {
            throw new IOException("ByteArrayDataSource is read only");
        }
    }
}
