/*
 * Checked root of all mailbox errors; JavaMail failures are rewrapped into it.
 */
package selneNia;

@SuppressWarnings("serial")
public class MailboxException extends Exception {
	public MailboxException() {
		super("General mailbox exception");
	}
	
	public MailboxException(String message) {
		super(message);
	}
}
