package selneNia;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Deletion removes from the cache at once, so commitChanges has nothing to apply.
 */
public class Pop3Mailbox extends NetworkMailbox {
	
	private List<Pop3Message> msgCache;
	
	protected static NetworkMailbox
	createMailbox(String host, int port, String mailbox,
		String username, String password,
		boolean hasUseSslArg, boolean useSsl
	) throws MailboxOpenException {
		String proto;
		
		// default port for POP3 by protocol
		if (port <= 0) {
			// For a zero or negative port, the port is 995 unless SSL was explicitly turned off,
			// in which case it is 110.
			port = ((hasUseSslArg && !useSsl)? 110: 995); // use SSL by default
		}
		
		// use SSL if explicitly requested
		if (hasUseSslArg) {
			proto = (useSsl? "pop3s": "pop3");
		}
		else { // otherwise use SSL unless default plain port
			// Port 110 gives "pop3", and any other port (995, say) gives "pop3s".
			proto =	( (port == 110)? "pop3": "pop3s" );
		}
		
		return new Pop3Mailbox(host, proto, port, mailbox, username, password);
	}
	
	public Pop3Mailbox(
		String host, String storeProto, int port, String mailbox, 
		String username, String password
	) throws MailboxOpenException {
		super(host, storeProto, port, mailbox, username, password);
		
		// Pre-fetch all messages into a local cache so that messages can be
		// accessed and deleted consistently by an integer index.
		try {
			Message[] msgs = folder.getMessages();
			msgCache = new ArrayList<Pop3Message>(msgs.length);
			
			// load messages sequentially; their natural order defines the
			// index access order (see getMessage())
			for (int i = 0; i < msgs.length; i++) {
				msgCache.add(new Pop3Message(msgs[i]));
			}
		} catch (MessagingException e) {
			throw new MailboxOpenException("P5Mail internal error: " + e.getMessage());
		}
	}
	
	@Override
	public int getNumMessages() {
		// Reflects local deletions, unlike the base count taken from the server.
		return msgCache.size();
	}
	
	@Override
	public MailMessage getMessage(int index) throws MailboxException {
		if (index >= msgCache.size()) {
			throw new MailboxException("Message index out of bounds");
		}
		
		return msgCache.get(index);
	}
	
	@Override
	public boolean deleteMessage(int index) throws MailboxException {
		if (index >= msgCache.size()) {
			throw new MailboxException("Message index out of bounds");
		}
		
		// Later messages move down one. After deleting index 1 of four, old index 2 becomes index
		// 1 and the size is three.
		msgCache.remove(index); // removed from the local cache only
		return true;
	}
	
	@Override
	public boolean commitChanges() {
		return true;
	}

}
