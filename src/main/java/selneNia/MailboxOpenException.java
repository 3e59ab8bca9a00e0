/*
 * Raised while connecting, opening a folder or pre-fetching messages; a MailboxException subtype.
 */
package selneNia;

@SuppressWarnings("serial")
public class MailboxOpenException extends MailboxException {
	public MailboxOpenException() {
		super("Network mailbox open issues");
	}
	
	public MailboxOpenException(String message) {
		super(message);
	}
}
