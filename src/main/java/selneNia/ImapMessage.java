/*
 * Wraps one JavaMail message from an IMAP folder and renders its sender, recipients, first Date
 * header and subject as plain strings. The constructor copies the server's DELETED flag into the
 * inherited isDeleted field, which getStatus later reports. JavaMail failures are rethrown as
 * MailboxException.
 */
package selneNia;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;

public class ImapMessage extends MailMessage {
	protected ImapMessage() throws MailboxException {
		this(null);
	}

	public ImapMessage(Message message) throws MailboxException {
		super(message);
		
		try {
			// A message already flagged DELETED on the server starts out deleted, so
			// ImapMailbox.deleteMessage returns false for it.
			isDeleted = message.isSet(Flags.Flag.DELETED);
		} catch (MessagingException e) {
			// Thrown as MailboxOpenException because this runs while the mailbox is being opened.
			throw new MailboxOpenException("P5Mail internal error: " + e.getMessage());
		}
	}
	
	@Override
	public String getFromAddr() throws MailboxException {
		String allAddrs = "";
		Address[] addrs;
		try {
			addrs = coreMessage.getFrom(); // may hold several addresses
		} catch (MessagingException e) {
			throw new MailboxException("P5Mail internal error: " + e.getMessage());
		}
		// A message with no From header gives an empty string.
		if (addrs == null) {
			return allAddrs;
		}
		// Addresses are joined with ", ", so senders a@x and b@y give "a@x, b@y".
		for (Address addr: addrs) {
			if (allAddrs.isEmpty()) {
				allAddrs = addr.toString();
			}
			else {
				allAddrs += ", " + addr.toString();
			}
		}
		
		return allAddrs;
	}
	
	@Override
	public String getToAddrs() throws MailboxException {
		String allAddrs = "";
		Address[] addrs;
		try {
			addrs = coreMessage.getAllRecipients(); // a set of: To, Cc, Bcc
		} catch (MessagingException e) {
			throw new MailboxException("P5Mail internal error: " + e.getMessage());
		}
		// A message with no recipient headers gives an empty string.
		if (addrs == null) {
			return allAddrs;
		}
		for (Address addr: addrs) {
			if (allAddrs.isEmpty()) {
				allAddrs = addr.toString();
			}
			else {
				allAddrs += ", " + addr.toString();
			}
		}
		
		return allAddrs;
	}
	
	@Override
	public String getSentDate() throws MailboxException {
		try {
			// Only the first Date header is returned, and "" when the message has none.
			String[] dates = coreMessage.getHeader("Date");  // could be several if spammed
			if (dates == null) {
				return "";
			}
			return dates[0];
		} catch (MessagingException e) {
			throw new MailboxException("P5Mail internal error: " + e.getMessage());
		}
	}
	
	@Override
	public String getSubject() throws MailboxException {
		try {
			return coreMessage.getSubject();
		} catch (MessagingException e) {
			throw new MailboxException("P5Mail internal error: " + e.getMessage());
		}
	}
	
	@Override
	public String getStatus() {
		// "D" marks a message flagged for deletion; any other message shows an empty status.
		return (isDeleted? "D": "");
	}
}
