package selneNia;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog asking for a user name and a password; the password is not echoed. setVisible(true)
 * returns once the person has answered with OK or Enter.
 */
@SuppressWarnings("serial")
public class SecurePrompt extends JDialog {
	
	private JTextField userField;
	private JPasswordField passwordField;
	
	public SecurePrompt(Frame owner, String username, String password) {
		super(owner, "Mail login", true);
		
		userField = new JTextField(username, 20);
		passwordField = new JPasswordField(password, 20);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> setVisible(false));
		
		JPanel panel = new JPanel(new GridLayout(3, 2, 4, 4));
		panel.add(new JLabel("Username:"));
		panel.add(userField);
		panel.add(new JLabel("Password:"));
		panel.add(passwordField);
		panel.add(new JLabel());
		panel.add(ok);
		
		setContentPane(panel);
		getRootPane().setDefaultButton(ok); // Enter in either field answers OK
		pack();
		setLocationRelativeTo(owner);
	}
	
	public String getUsername() {
		return userField.getText();
	}
	
	public String getPassword() {
		return new String(passwordField.getPassword());
	}
}
