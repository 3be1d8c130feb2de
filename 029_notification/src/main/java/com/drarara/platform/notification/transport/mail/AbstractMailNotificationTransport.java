/*
 * Sends plain-text mail notifications through JavaMail, with subclasses supplying the mail
 * session. init copies the server's sender and name/value properties into a Properties object,
 * defaults the protocol to smtp, then hands both to doInit. send builds a MimeMessage from the
 * stored sender and recipient lists, takes a transport from doGetMailSession's session, and
 * connects with or without credentials. init must run before send, which reads the sender and
 * properties init stores.
 */
package com.drarara.platform.notification.transport.mail;

import com.drarara.platform.notification.transport.IMailConstants;
import com.drarara.platform.notification.transport.INotificationTransport;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;

import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public abstract class AbstractMailNotificationTransport<T extends AbstractNotificationServer>
        implements INotificationTransport, IMailConstants {

    private static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";

    private String from;
    /**
     * Filled by init; send reads the SMTP user and password from here rather than from the
     * session.
     */
    private Properties properties;

    protected String getFrom() {
        return from;
    }

    protected abstract Session doGetMailSession();

    protected abstract void doInit(T pServer, Properties pProperties);

    @Override
    public final void init(AbstractNotificationServer pServer) {
        this.from = pServer.getFromUser();
        this.properties = new Properties();
        for (NotificationServerProperty prop : pServer.getNotificationServerProperties()) {
            this.properties.put(prop.getName(), prop.getValue());
        }
        // A configured protocol is kept, and smtp is added only when the key is absent.
        if (!properties.containsKey("mail.transport.protocol")) {
            this.properties.put("mail.transport.protocol", "smtp");
        }

        // The cast is unchecked here, so a server that is not a T is not rejected at this line.
        doInit((T) pServer, this.properties);
    }

    @Override
    public void send(final String pSubject, final String pContent, final List<String> pDest,
            final List<String> pCc) {

        // Only two empty lists are rejected; if just one is empty, its recipient type is skipped
        // below.
        if (pDest.isEmpty() && pCc.isEmpty()) {
            throw new RuntimeException(
                    "Cannot send notification when no recipients are defined. subject={} content={}");
        }

        try {
            Session session = doGetMailSession();

            final Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(this.getFrom()));

            final InternetAddress[] to = new InternetAddress[pDest.size()];
            for (int i = 0; i < pDest.size(); i++) {
                to[i] = new InternetAddress(pDest.get(i));
            }

            final InternetAddress[] cc = new InternetAddress[pCc.size()];
            for (int i = 0; i < pCc.size(); i++) {
                cc[i] = new InternetAddress(pCc.get(i));
            }

            if (to.length > 0) {
                message.addRecipients(Message.RecipientType.TO, to);
            }
            if (cc.length > 0) {
                message.addRecipients(Message.RecipientType.CC, cc);
            }

            message.setSubject(pSubject);

            message.setContent(pContent, CONTENT_TYPE_TEXT_PLAIN);

            Transport transport = session.getTransport();
            try {
                // A missing mail.smtp.auth gives null, which parseBoolean turns into false, so the
                // transport connects without credentials.
                boolean auth = Boolean.parseBoolean(session.getProperty("mail.smtp.auth"));

                if (auth) {
                    transport.connect(properties.getProperty("mail.smtp.user"), properties.getProperty("password"));
                } else {
                    transport.connect();
                }

                transport.sendMessage(message, message.getAllRecipients());
            } finally {
                transport.close();
            }
        } catch (final Exception pException) {
            throw new RuntimeException(pException);
        }
    }

}
