// Stand-in for the host's mail item: send() delivers through the default server of the "mailServerManager" component.
package com.atlassian.confluence.mail.template;

import com.atlassian.mail.queue.MailQueueItem;
import com.atlassian.mail.server.MailServerManager;
import com.atlassian.spring.container.ContainerManager;

import java.io.Serializable;

public class ConfluenceMailQueueItem implements MailQueueItem, Serializable {
    private final String to;
    private final String subject;
    private final String body;
    private final String mimeType;

    public ConfluenceMailQueueItem(String to, String subject, String body, String mimeType) {
        this.to = to;
        this.subject = subject;
        this.body = body;
        this.mimeType = mimeType;
    }

    @Override
    public void send() {
        MailServerManager mailServerManager = (MailServerManager) ContainerManager.getComponent("mailServerManager");
        mailServerManager.getDefaultSMTPMailServer().send(to, subject, body, mimeType);
    }

    @Override
    public String getSubject() {
        return subject;
    }
}
