/*
 * POP3 message wrapper with no status flag; getStatus always returns an empty string.
 */
package selneNia;

import javax.mail.Message;

public class Pop3Message extends MailMessage {
	protected Pop3Message() {
		this(null);
	}

	public Pop3Message(Message message) {
		super(message);
	}
	
	@Override
	public String getStatus() {
		return "";
	}
}
