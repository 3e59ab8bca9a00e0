/*
 * Signals message content that cannot be handled, such as a non-text body.
 */
package selneNia;

@SuppressWarnings("serial")
public class MailboxContentException extends MailboxException {
	public MailboxContentException() {
		super("Non-specific mailbox content type issues");
	}
	
	public MailboxContentException(String message) {
		super(message);
	}
}
