import selneNia.MailMessage;
import selneNia.NetworkMailbox;

/**
 * Example caller of the library: lists a mail folder, and can delete one message by index,
 * commit, and list the folder again.
 *
 * Arguments: imap|pop3 HOST PORT USER [-p PASSWORD] [-ssl true|false] [-d INDEX]
 * Without -p the library asks for the password; without -ssl the port decides SSL.
 */
public class ReadMailbox {
	
	public static void main(String[] args) throws Exception {
		String type = args[0], host = args[1], user = args[3], password = null, ssl = null;
		int port = Integer.parseInt(args[2]), delete = -1;
		for (int i = 4; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "-p": password = args[i + 1]; break;
				case "-ssl": ssl = args[i + 1]; break;
				case "-d": delete = Integer.parseInt(args[i + 1]); break;
				default: throw new IllegalArgumentException("Unknown option: " + args[i]);
			}
		}
		
		NetworkMailbox mbox = (ssl == null)
			? NetworkMailbox.openNetworkMailbox(host, type, port, null, user, password)
			: NetworkMailbox.openNetworkMailbox(host, type, port, null, user, password,
				Boolean.parseBoolean(ssl));
		list(mbox, type);
		
		if (delete >= 0) {
			System.out.println("deleteMessage(" + delete + "): " + mbox.deleteMessage(delete));
			System.out.println("commitChanges(): " + mbox.commitChanges());
			list(mbox, type);
		}
	}
	
	static void list(NetworkMailbox mbox, String type) throws Exception {
		System.out.println(mbox.getNumMessages() + " message(s) for " + mbox.getUsername()
			+ " at " + mbox.getHostname());
		for (int i = 0; i < mbox.getNumMessages(); i++) {
			MailMessage msg = mbox.getMessage(i);
			System.out.println("--- message " + i + ", status \"" + msg.getStatus() + "\"");
			if (type.equals(NetworkMailbox.IMAP)) {
				System.out.println("From: " + msg.getFromAddr() + "\nTo: " + msg.getToAddrs()
					+ "\nDate: " + msg.getSentDate() + "\nSubject: " + msg.getSubject());
			}
			System.out.print("[headers]\n" + msg.getHeaderText());
			System.out.println("[body]\n" + msg.getBodyText());
		}
	}
}
