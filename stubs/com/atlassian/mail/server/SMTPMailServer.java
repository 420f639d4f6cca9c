// Stand-in for the host's SMTP server: it delivers each mail to an outbox in memory.
package com.atlassian.mail.server;

import java.util.ArrayList;
import java.util.List;

public class SMTPMailServer {
    public final List<String> outbox = new ArrayList<>();

    public void send(String to, String subject, String body, String mimeType) {
        outbox.add("To: " + to + " | Subject: " + subject + " | " + mimeType + " | " + body);
    }
}
