package selneNia;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Base class for a connected, read-only folder. Subclasses provide index access and deletion.
 */
public abstract class NetworkMailbox {
	public static String IMAP = "imap",  POP3 = "pop3";
	
	// shared data attributes
	protected String hostname, storeProto, transportProto;
	protected String username;
	protected int port;
	
	protected Session session;
	protected Store store;
	
	protected String folderName;
	protected Folder folder;
	
	protected Message message[];
	
	/**
	 * Connects and opens the folder, and any MessagingException becomes MailboxOpenException.
	 * Session.getDefaultInstance returns one session shared by the process, so the first mailbox's
	 * authenticator stays in use for later ones.
	 */
	protected NetworkMailbox(String host, String storeProto, int port,
		String mailbox, String username, String password
	) throws MailboxOpenException {
		
		// no session properties are set at present
		Properties props = new Properties();
		
		this.hostname = host;
		this.username = username;
		
		// acquire the core components for mailboxes-messages operations
		try {
			// prompts for credentials if needed
			session = Session.getDefaultInstance(props, new MailAuthenticator());
			
			// store protocol chosen by the caller, e.g. imap(s) or pop3(s)
			this.storeProto = storeProto;
			
			store = session.getStore(storeProto);
			this.port = port;
			store.connect(host, port, username, password);
			
			// choose the use of a mail folder name, otherwise INBOX if none given
			if ((mailbox != null) && !mailbox.isEmpty()) {
				folderName = mailbox;
			}
			else {
				// A null or empty name falls back to the server's INBOX.
				folderName = "INBOX";
			}
			folder = store.getFolder(folderName);
			if (folder == null) {
				throw new MailboxOpenException("No such mailbox: " + folderName);
			}
			// Because the folder is read-only, deletions in the subclasses stay in their local
			// caches and never reach the server.
			folder.open(Folder.READ_ONLY);
		} catch (MessagingException e) {
			throw new MailboxOpenException("P5Mail internal error: " + e.getMessage());
		}
	}
	
	public static NetworkMailbox
	openNetworkMailbox(String host, String type, int inPort,
		String mailbox, String username, String password
	) throws MailboxOpenException {
		// Leaves SSL unspecified, so createMailbox decides it from the port.
		return openNetworkMailbox(host, type, inPort, mailbox,
									username, password, false, false);
	}

	public static NetworkMailbox
	openNetworkMailbox(String host, String type, int inPort,
		String mailbox, String username, String password, boolean useSsl
	) throws MailboxOpenException {
		// Marks SSL as explicit, so useSsl overrides the port-based choice.
		return openNetworkMailbox(host, type, inPort, mailbox,
									username, password, true, useSsl);
	}
	
	private static NetworkMailbox
	openNetworkMailbox(String host, String type, int inPort,
		String mailbox, String username, String password,
		boolean hasUseSslArg, boolean useSsl
	) throws MailboxOpenException {
		NetworkMailbox mbox;
		
		if (IMAP.equals(type)) {
			mbox = ImapMailbox.createMailbox(host, inPort, mailbox,
									username, password, hasUseSslArg, useSsl);
		}
		else if (POP3.equals(type)) {
			mbox = Pop3Mailbox.createMailbox(host, inPort, mailbox,
									username, password, hasUseSslArg, useSsl);
		}
		else {
			throw new MailboxOpenException("Unknown mailbox type: " + type);
		}
		
		// Every mailbox opened here gets "smtps" as its transport protocol, regardless of the
		// store's SSL choice.
		mbox.setTransportProto("smtps");
		
		return mbox;
	}
	
	public String getHostname() {
		return hostname;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setTransportProto(String proto) {
		transportProto = proto; // e.g., smtp, smtps
	}
	
	public int getNumMessages() throws MailboxException {
		
		try {
			// Counts the folder on the server, so local deletions are ignored unless a subclass
			// overrides this, as Pop3Mailbox and ImapMailbox do.
			return folder.getMessageCount();
		} catch (MessagingException e) {
			throw new MailboxException("getMessageCount error: " + e.getMessage());
		}
	}
	
	public abstract MailMessage getMessage(int index) throws MailboxException;
	
	public abstract boolean deleteMessage(int index) throws MailboxException;
	
	/**
	 * Subclasses that mark deletions and apply them later override this.
	 */
	public boolean commitChanges() throws MailboxException {
		// default nop-style implementation
		
		return true;
	}
}
