/*
 * Base for a single mailbox message, holding the JavaMail Message that subclasses read from and
 * the isDeleted flag. The field getters throw UnsupportedOperationException unless a subclass
 * overrides them. Header and body text are read here for every subtype, with JavaMail errors
 * rethrown as MailboxException.
 */
package selneNia;

import java.io.IOException;
import java.util.Enumeration;

import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;

public abstract class MailMessage {
	protected boolean isDeleted;
	protected boolean active;
	protected Message coreMessage;
	
	protected MailMessage() {
		this(null);
	}
	
	protected MailMessage(Message message) {
		coreMessage = message;
		active = true;
		isDeleted = false;
	}

	/**
	 * Pop3Message does not override this or the next three getters, so they throw for POP3
	 * messages.
	 */
	public String getFromAddr() throws MailboxException {
		throw new UnsupportedOperationException("getFromAddr");
	}
	
	public String getToAddrs() throws MailboxException {
		throw new UnsupportedOperationException("getToAddrs");
	}
	
	public String getSentDate() throws MailboxException {
		throw new UnsupportedOperationException("getSentDate");
	}
	
	public String getSubject() throws MailboxException {
		throw new UnsupportedOperationException("getSubject");
	}
	
	public abstract String getStatus() throws MailboxException;
	
	public String getHeaderText() throws MailboxException {
		String headerStr = "";
		
		try {
			Enumeration<Header> en = coreMessage.getAllHeaders();
			while (en.hasMoreElements()) {
				Header nextHeader = en.nextElement();
				// Each header becomes "Name: value\n" in the message's order; Subject "Hi" gives
				// "Subject: Hi\n".
				headerStr += nextHeader.getName() + ": " + nextHeader.getValue() + '\n';
			}			
		} catch (MessagingException e) {
			throw new MailboxException("P5Mail internal error: " + e.getMessage());
		}
		
		return headerStr;
	}
	
	public String getBodyText() throws MailboxException, MailboxContentException {
		// only plain string content is supported; multipart bodies are rejected
		try {
			Object contentObj = coreMessage.getContent();
			// Multipart content arrives as a non-String object and is reported as
			// MailboxContentException, which callers can catch apart from the general
			// MailboxException.
			if (!(contentObj instanceof String)) {
				throw new MailboxContentException("Mail body of complex type");
			}
			
			return (String) contentObj;
		} catch (IOException e) {
			throw new MailboxException("P5Mail internal error: " + e.getMessage());
		} catch (MessagingException e) {
			throw new MailboxException("P5Mail internal error: " + e.getMessage());
		}
	}
}
