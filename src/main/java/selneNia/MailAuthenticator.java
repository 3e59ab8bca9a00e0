package selneNia;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Supplies credentials to the mail session and prompts for any that are missing. Answers are kept
 * in the fields, so once both are known later calls do not prompt again.
 */
public class MailAuthenticator extends Authenticator {
	
	String username;
	String password;
	// one reader for all prompts, so that a line already buffered is not lost
	private BufferedReader reader;
	
	public MailAuthenticator() {		
	}
	
	public MailAuthenticator(String username) {
		this.username = username;
	}
	
	public MailAuthenticator(String username, String password) {
		this(username);
		this.password = password;
	}
	
	/** Get PasswordAuthentication object with given or prompted for info.
	 * 1) Use given username, password info if any (empty String -> null)
	 * 2) Accept interactive responses for username and/or pw as needed: try Console
	 * (supports suppressing password echo), else try a GUI prompt widget, and fall
	 * back to a BufferedReader on stdin.
	 * 3) If no username entered to requests, don't try to get a password
	 * 4) Provide initial values in prompts, if given
	 */
	public PasswordAuthentication getPasswordAuthentication() {
		
		// handle case of empty string inputs
		if (username != null && username.isEmpty()) {
			username = null;
		}
		if (password != null && password.isEmpty()) {
			password = null;
		}
		
		// skip if fully response provided in constructor
		if (username == null || password == null) {
			// try terminal for secure prompt first
			Console c = System.console();
			// Console is null when the JVM has no interactive terminal, for example with
			// redirected input. The dialog path is taken instead.
			if (c != null) {
				// try accessing secure command-line
				if (username == null) {
					username = getConsoleResponse(c, "Enter username: ", false);
				}
				// A null username (nothing entered) skips the password prompt, leaving the
				// password null in the result.
				if (username != null && password == null) {
					password = getConsoleResponse(c, 
						String.format("Enter password for account \"%s\": ", username),
						true
					);
				}
			}
			else {
				// try to pop up a gui dialog
				String userAndPassword[];
				// The dialog's values replace both fields, including values given to the
				// constructor.
				if ((userAndPassword = getWidgetResponse(username, password)) != null) {
					username = userAndPassword[0];
					password = userAndPassword[1];
				}
				else {
					// resort to basic terminal input
					if (username == null) {
						username = getTerminalResponse("Enter username: ");
					}
					if (username != null && password == null) {
						password = getTerminalResponse("Enter password for account \""
										+ username + "\": ");
					}
				}
			}
		}
		
		return new PasswordAuthentication(username, password);
	}
	
	// console input - optional echo suppression of input
	private String getConsoleResponse(Console c, String prompt, boolean supressEcho) {
		String input;
		if (supressEcho) {
			// readPassword keeps the typed password from being echoed to the terminal.
			input = new String(c.readPassword(prompt));
		}
		else {
			input = c.readLine(prompt);
		}
		// Empty input becomes null so that it counts as not given.
		if (input != null && input.length() == 0) {
			input = null;
		}

		return input;
	}
	
	// secure prompt dialog (i.e., no echo of password)
	private String[] getWidgetResponse(String username, String password) {
		if (GraphicsEnvironment.isHeadless()) {
			return null; // no dialog can be shown: the caller falls back to stdin
		}
		// the dialog is prefilled with the given values, if any
		SecurePrompt pwDialog = new SecurePrompt(null,
									(username == null? "": username),
									(password == null? "": password));
		pwDialog.setVisible(true);
		// capture the entered responses before releasing the dialog
		String uid = pwDialog.getUsername();
		String pw = pwDialog.getPassword();
		pwDialog.dispose();
		
		return new String[] { uid, pw };
	}
	
	// basic command-line input
	private String getTerminalResponse(String prompt) {
		if (reader == null) {
			reader = new BufferedReader(new InputStreamReader(System.in));
		}
		String input = null;
   		// Input typed here is echoed, password included, unlike on the console path.
   		System.out.print(prompt);
   		try {
   			input = reader.readLine();
   		} catch (IOException e) {
   			System.err.println(e.getMessage());
   		}
		if (input != null && input.length() == 0) {
			input = null;
		}

		return input;
	}

}
