package selneNia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Keeps an index-addressed cache of the folder's messages. Deletion only marks a message, and
 * marked messages leave the cache at commit.
 */
public class ImapMailbox extends NetworkMailbox {
	
	private List<ImapMessage> msgCache;
	
	protected static NetworkMailbox
	createMailbox(String host, int port, String mailbox,
		String username, String password,
		boolean hasUseSslArg, boolean useSsl
	) throws MailboxOpenException {
		String proto;
		
		// default port for IMAP by protocol
		if (port <= 0) {
			// With no port given, the port is 993 unless SSL was explicitly turned off, in which
			// case it is 143.
			port = ((hasUseSslArg && !useSsl)? 143: 993); // use SSL by default
		}
		
		// use SSL if explicitly requested
		if (hasUseSslArg) {
			proto = (useSsl? "imaps": "imap");
		}
		else { // otherwise use SSL unless default plain port
			// Port 143 gives "imap", and any other port (993 or 1143, say) gives "imaps". An
			// explicit useSsl overrides the port, so useSsl=true on 143 still gives "imaps".
			proto =	( (port == 143)? "imap": "imaps" );
		}
		
		return new ImapMailbox(host, proto, port, mailbox, username, password);
	}
	
	public ImapMailbox(
		String host, String storeProto, int port, String mailbox, 
		String username, String password
	) throws MailboxOpenException {
		super(host, storeProto, port, mailbox, username, password);
		
		// Pre-fetch all messages and their selected attributes in a single operation
		// instead of fetching each message or header individually later on.
		try {
			Message[] msgs = folder.getMessages();
			msgCache = new ArrayList<ImapMessage>(msgs.length);
			
			// fetch common envelope and flags such as "deleted" along with
			// content info to minimize subsequent accesses.
			FetchProfile fp = new FetchProfile();
			fp.add(FetchProfile.Item.CONTENT_INFO);
			fp.add(FetchProfile.Item.ENVELOPE);
			fp.add(FetchProfile.Item.FLAGS);
			// This must run before the loop below, because each ImapMessage reads the DELETED flag
			// in its constructor.
			folder.fetch(msgs, fp);
			
			// load messages sequentially; their natural order defines the
			// index access order (see getMessage())
			for (int i = 0; i < msgs.length; i++) {
				msgCache.add(new ImapMessage(msgs[i]));
			}
		} catch (MessagingException e) {
			throw new MailboxOpenException("P5Mail internal error: " + e.getMessage());
		} catch (MailboxException e) {
			throw new MailboxOpenException("Problems pre-fetching mail: " + e.getMessage());
		}
	}
	
	@Override
	public int getNumMessages() {
		// Counts the cache, so messages dropped by commitChanges are no longer counted.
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
		
		ImapMessage msg = msgCache.get(index);
		// Messages already flagged also report false, including those flagged on the server.
		if (msg.isDeleted) {
			return false;
		}
		msg.isDeleted = true; // only marked here; removed from the cache on commit
		return true;
	}
	
	@Override
	public boolean commitChanges() throws MailboxException {
		// Drop all messages marked as deleted from the local cache so that
		// index-based access behaves like a POP-style mailbox afterwards.
		Iterator<ImapMessage> im = msgCache.iterator();
		while (im.hasNext()) {
			ImapMessage msg = im.next();
			if (msg.isDeleted) {
				im.remove();
			}
		}
		return true;
	}

}
