/*
 * Exercises the mail library end to end against a GreenMail server that the rule starts for each
 * test on free IMAP, POP3 and IMAPS ports. setUp registers alice and reads back the live ports.
 * deliver fills her inbox with numbered messages built by message. Each test then opens, or tries
 * to open, a NetworkMailbox through the library's factory and checks counts, header fields, bodies
 * and deletion. Most tests open plain connections through open; one relies on the port-based SSL
 * choice, and one feeds stdin to answer the login prompt.
 */
package selneNia;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.security.Security;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

/** Runs the library against an in-process GreenMail on loopback. */
public class NetworkMailboxTest {
	
	static {
		// lets the client trust GreenMail's self-signed certificate on its imaps port
		Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
	}
	
	static final String HOST = "localhost";
	
	// free ports, so that a GreenMail already running on the usual ones does not clash
	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(ServerSetup.dynamicPort(
			new ServerSetup[] { ServerSetupTest.IMAP, ServerSetupTest.POP3, ServerSetupTest.IMAPS }));
	private GreenMailUser alice;
	/**
	 * Filled in setUp from the running servers, since with dynamic ports the numbers are only
	 * known once the rule has started them.
	 */
	private int IMAP, POP3;
	
	@Before
	public void setUp() {
		// The login and password here are the credentials the tests pass to the factory or type on
		// stdin.
		alice = greenMail.setUser("alice@localhost", "alice", "secret");
		IMAP = greenMail.getImap().getPort();
		POP3 = greenMail.getPop3().getPort();
	}
	
	// GreenMailUtil's helpers would claim JavaMail's default Session, which the library needs.
	private MimeMessage message(int n) throws Exception {
		MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()));
		msg.setFrom("bob@localhost");
		msg.setRecipients(MimeMessage.RecipientType.TO, "alice@localhost, carol@localhost");
		// The seconds field is "0" followed by n, so only n from 1 to 9 gives a valid date;
		// message(1) yields 18:00:01, which readsImapMessages expects back from getSentDate.
		msg.setHeader("Date", "Thu, 17 Dec 2026 18:00:0" + n + " +0000");
		msg.setSubject("Hello " + n);
		msg.setText("Body " + n);
		return msg;
	}
	
	private void deliver(int count) throws Exception {
		for (int n = 1; n <= count; n++) {
			alice.deliver(message(n));
		}
	}
	
	private NetworkMailbox open(String type, int port) throws MailboxOpenException {
		// Passing false asks for a plain connection, so the port-based SSL choice plays no part in
		// these tests.
		return NetworkMailbox.openNetworkMailbox(HOST, type, port, null, "alice", "secret", false);
	}
	
	@Test
	public void opensImapFolders() throws Exception {
		deliver(1);
		greenMail.getManagers().getImapHostManager().createMailbox(alice, "Work").store(message(2));
		
		// A new String object rather than the IMAP constant, so the type must match by content;
		// the empty folder name opens the inbox, which holds only the first message, while message
		// 2 went to Work.
		NetworkMailbox inbox = NetworkMailbox.openNetworkMailbox(HOST, new String("imap"), IMAP,
				"", "alice", "secret", false);
		assertEquals(1, inbox.getNumMessages());
		assertEquals("Hello 1", inbox.getMessage(0).getSubject());
		assertEquals(HOST, inbox.getHostname());
		assertEquals("alice", inbox.getUsername());
		
		NetworkMailbox work = NetworkMailbox.openNetworkMailbox(HOST, NetworkMailbox.IMAP, IMAP,
				"Work", "alice", "secret", false);
		assertEquals("Hello 2", work.getMessage(0).getSubject());
		
		try {
			// No folder of that name was created, so opening it has to fail.
			NetworkMailbox.openNetworkMailbox(HOST, NetworkMailbox.IMAP, IMAP, "Missing",
					"alice", "secret", false);
			fail("missing folder opened");
		} catch (MailboxOpenException expected) {
		}
	}
	
	@Test
	public void unknownTypeIsRefused() {
		try {
			open("nntp", IMAP);
			fail("unknown type opened");
		} catch (MailboxOpenException expected) {
			assertEquals("Unknown mailbox type: nntp", expected.getMessage());
		}
	}
	
	@Test
	public void portWithoutSslArgumentChoosesImaps() throws Exception {
		deliver(1);
		// a port other than 143 with no SSL argument: only an imaps connection can read it
		NetworkMailbox mbox = NetworkMailbox.openNetworkMailbox(HOST, NetworkMailbox.IMAP,
				greenMail.getImaps().getPort(), null, "alice", "secret");
		assertEquals(1, mbox.getNumMessages());
	}
	
	@Test
	public void readsImapMessages() throws Exception {
		deliver(1);
		MimeMessage multi = message(2);
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart part = new MimeBodyPart();
		part.setText("part");
		parts.addBodyPart(part);
		multi.setContent(parts);
		alice.deliver(multi);
		// Parsed from raw text with no Date header, so this message at index 2 reports an empty
		// sent date below.
		alice.deliver(new MimeMessage(null, new ByteArrayInputStream(
				"Subject: No date\r\n\r\nBody 3\r\n".getBytes())));
		
		NetworkMailbox mbox = open(NetworkMailbox.IMAP, IMAP);
		assertEquals(3, mbox.getNumMessages());
		MailMessage msg = mbox.getMessage(0);
		assertEquals("bob@localhost", msg.getFromAddr());
		assertEquals("alice@localhost, carol@localhost", msg.getToAddrs());
		assertEquals("Thu, 17 Dec 2026 18:00:01 +0000", msg.getSentDate());
		assertEquals("Hello 1", msg.getSubject());
		assertEquals("", msg.getStatus());
		// Header lines end in a bare newline: with CRLF endings the carriage return before the
		// newline would make this check fail.
		assertTrue(msg.getHeaderText().contains("Subject: Hello 1\n"));
		assertEquals("Body 1", msg.getBodyText());
		assertEquals("", mbox.getMessage(2).getSentDate());
		try {
			// Index 1 is the multipart message, whose body cannot be returned as text.
			mbox.getMessage(1).getBodyText();
			fail("multipart body read as text");
		} catch (MailboxContentException expected) {
		}
	}
	
	@Test
	public void readsPop3Messages() throws Exception {
		deliver(2);
		NetworkMailbox mbox = open(NetworkMailbox.POP3, POP3);
		assertEquals(2, mbox.getNumMessages());
		MailMessage msg = mbox.getMessage(1);
		assertTrue(msg.getHeaderText().contains("Subject: Hello 2\n"));
		// Trimmed because the POP3 body may carry a trailing line end.
		assertEquals("Body 2", msg.getBodyText().trim());
	}
	
	@Test
	public void imapDeleteMarksAndCommitDrops() throws Exception {
		deliver(3);
		NetworkMailbox mbox = open(NetworkMailbox.IMAP, IMAP);
		assertTrue(mbox.deleteMessage(0));
		assertEquals("D", mbox.getMessage(0).getStatus());
		// Deleting a message already marked returns false, and marking alone leaves the count at
		// 3.
		assertFalse(mbox.deleteMessage(0));
		assertEquals(3, mbox.getNumMessages());
		
		assertTrue(mbox.commitChanges());
		// Commit removes the marked first message, so the rest shift down one index: Hello 2 moves
		// from 1 to 0 and Hello 3 from 2 to 1.
		assertEquals(2, mbox.getNumMessages());
		assertEquals("Hello 2", mbox.getMessage(0).getSubject());
		assertEquals("Hello 3", mbox.getMessage(mbox.getNumMessages() - 1).getSubject());
		try {
			// Only indexes 0 and 1 remain, so 2 is out of range.
			mbox.deleteMessage(2);
			fail("index past the end deleted");
		} catch (MailboxException expected) {
		}
	}
	
	@Test
	public void pop3DeleteRemovesAtOnce() throws Exception {
		deliver(3);
		NetworkMailbox mbox = open(NetworkMailbox.POP3, POP3);
		assertTrue(mbox.deleteMessage(1));
		// No commit step is needed here: the count drops from 3 to 2 at once, and Hello 3 moves
		// from index 2 to 1.
		assertEquals(2, mbox.getNumMessages());
		assertTrue(mbox.getMessage(1).getHeaderText().contains("Subject: Hello 3\n"));
		try {
			mbox.getMessage(2);
			fail("index past the end read");
		} catch (MailboxException expected) {
		}
	}
	
	@Test
	public void promptsOnStdinWhenHeadless() throws Exception {
		deliver(1);
		// The default Session keeps its first MailAuthenticator, which keeps one reader of stdin:
		// an empty user name first, then a user name and password.
		System.setIn(new ByteArrayInputStream("\nalice\nsecret\n".getBytes()));
		try {
			NetworkMailbox.openNetworkMailbox(HOST, NetworkMailbox.IMAP, IMAP, null, "alice", null, false);
			fail("opened with no user name given");
		} catch (MailboxOpenException expected) {
		}
		// The same stdin reader now yields alice and secret, so this open succeeds and reads the
		// delivered message.
		NetworkMailbox mbox = NetworkMailbox.openNetworkMailbox(HOST, NetworkMailbox.IMAP, IMAP,
				null, "alice", null, false);
		assertEquals("Hello 1", mbox.getMessage(0).getSubject());
	}
}
