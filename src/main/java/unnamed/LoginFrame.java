/*
 * Shows an undecorated, always-on-top login window with a draggable splash image above a form
 * holding login and password fields and a combo of stored user accounts. The form controls start
 * disabled, and setFormEnabled(true) switches them all on and makes the login button the default;
 * typing in the login or password field calls it. Each anonymous listener forwards to a public
 * static on* method that takes the frame and calls a private instance method. doLogin checks the
 * credentials with the shared Dokument, records the selected account as last used in the account
 * store and asks Dokument to connect, showing failures as messages. addUser, removeUser and
 * replaceUser keep the combo and the settings store in step.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

public final class LoginFrame extends BaseFrame
{
  /**
   * Press point recorded by startDrag and subtracted in dragWindow; null until the splash is first
   * pressed.
   */
  private Point dragOrigin;
  /**
   * Account editor built on the combo's own model.
   */
  private AccountEditorDialog editor;
  /**
   * Shared application object used for the credential check, state, settings and connecting.
   */
  private Dokument dokument;

	private javax.swing.JButton editButton, closeButton, loginButton;
	private javax.swing.JComboBox userCombo;
	private javax.swing.JDesktopPane desktopPane;
	private javax.swing.JLabel splashLabel, passwordLabel, userLabel;
	private javax.swing.JTextField loginField;
	private javax.swing.JDialog loginDialog;
	private javax.swing.JPanel formPanel, splashPanel, mainPanel;
	private javax.swing.JPasswordField passwordField;

	public LoginFrame(Dokument dokument)
	{
		super("Stam-2 Klient", "Icony/Frame/frameMain.png");
		this.dokument = dokument;
		// Components must exist before the editor is built from the combo model and before labels,
		// mnemonics and focus order are applied to them.
		buildComponents();
		setSize(500, 215);
		setLocation(initialLocation());
		// The cast holds because a JComboBox made with the no-argument constructor uses a
		// DefaultComboBoxModel. The editor must exist before loadUsers, which adds each account to
		// it.
		this.editor = new AccountEditorDialog(this, true, (DefaultComboBoxModel)userCombo.getModel());
		setFrameName("login");
		// Replaces the fixed texts set in buildComponents with looked-up messages.
		setLabelTexts();
		setMnemonics();
		initFocusOrder();
	}

	private void buildComponents()
	{
		loginDialog = new javax.swing.JDialog();
		mainPanel = new javax.swing.JPanel();
		formPanel = new javax.swing.JPanel();
		passwordField = new javax.swing.JPasswordField();
		loginField = new javax.swing.JTextField();
		loginButton = new javax.swing.JButton();
		userCombo = new javax.swing.JComboBox();
		editButton = new javax.swing.JButton();
		closeButton = new javax.swing.JButton();
		userLabel = new javax.swing.JLabel();
		passwordLabel = new javax.swing.JLabel();
		splashPanel = new javax.swing.JPanel();
		splashLabel = new javax.swing.JLabel();
		desktopPane = new javax.swing.JDesktopPane();

		loginDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		loginDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		loginDialog.setTitle("Zaloguj się");
		loginDialog.setAlwaysOnTop(true);
		loginDialog.setName("Logowanie");
		loginDialog.setResizable(false);

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setAlwaysOnTop(true);
		setResizable(false);
		// Without decorations there is no title bar, so the splash drag handlers below are what
		// move the window.
		setUndecorated(true);
		addComponentListener( new ComponentAdapter()
		{
			public final void componentShown(final ComponentEvent event)
			{
				onComponentShown(LoginFrame.this, event);
			}

		});
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public final void windowClosed(final WindowEvent event)
			{
				onWindowClosed(LoginFrame.this, event);
			}

		});

		mainPanel.setLayout(new java.awt.BorderLayout(10, 10));
		mainPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEtchedBorder(), javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3)));

		// Every form control starts disabled here, and all of them are switched on together by
		// setFormEnabled.
		passwordField.setEnabled(false);
		passwordField.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public final void focusGained(final FocusEvent event)
			{
				onPasswordFocus(LoginFrame.this, event);
			}

		});
		passwordField.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public final void keyTyped(final KeyEvent event)
			{
				onPasswordKeyTyped(LoginFrame.this, event);
			}

		});

		loginField.setEnabled(false);
		loginField.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public final void focusGained(final FocusEvent event)
			{
				onLoginFocus(LoginFrame.this, event);
			}

		});
		loginField.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public final void keyTyped(final KeyEvent event)
			{
				onLoginKeyTyped(LoginFrame.this, event);
			}

		});

		loginButton.setMnemonic('Z');
		loginButton.setText("Zaloguj");
		loginButton.setEnabled(false);
		loginButton.setRolloverEnabled(false);
		loginButton.addActionListener(new java.awt.event.ActionListener()
		{
			public final void actionPerformed(final ActionEvent event)
			{
				onLoginClicked(LoginFrame.this, event);
			}

		});

		userCombo.setEnabled(false);
		userCombo.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public final void keyReleased(final KeyEvent event)
			{
				onComboKeyReleased(LoginFrame.this, event);
			}

		});

		editButton.setText("Edycja");
		editButton.setEnabled(false);
		editButton.addActionListener(new java.awt.event.ActionListener()
		{
			public final void actionPerformed(final ActionEvent event)
			{
				onEditClicked(LoginFrame.this, event);
			}

		});

		closeButton.setText("Zamknij");
		closeButton.setEnabled(false);
		closeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public final void actionPerformed(final ActionEvent event)
			{
				onCloseClicked(LoginFrame.this, event);
			}

		});

		userLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		userLabel.setText("Użytkownik");

		passwordLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		passwordLabel.setText("Hasło");

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(formPanel);
		formPanel.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
					.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
							.add(passwordLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
							.add(userLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
							.add(passwordField)
							.add(loginField, javax.swing.GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE)))
					.add(loginButton, javax.swing.GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
					.add(userCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(editButton, javax.swing.GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)))
			.add(org.jdesktop.layout.GroupLayout.TRAILING, closeButton, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
							.add(userLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(loginField, javax.swing.GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
							.add(passwordField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.add(passwordLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
					.add(userCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 42, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(editButton, javax.swing.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
					.add(loginButton))
				.add(3, 3, 3)
				.add(closeButton)
				.addContainerGap())
		);

		mainPanel.add(formPanel, java.awt.BorderLayout.CENTER);

		splashPanel.setLayout(new java.awt.BorderLayout());

		splashLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/splash.png")));
		// Dragging the splash moves the window; the mousePressed handler below records the start
		// point first.
		splashLabel.addMouseMotionListener(new MouseMotionAdapter()
		{
			public final void mouseDragged(final MouseEvent event)
			{
				onSplashDragged(LoginFrame.this, event);
			}

		});
		splashLabel.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public final void mousePressed(final MouseEvent event)
			{
				onSplashPressed(LoginFrame.this, event);
			}

		});


		splashPanel.add(splashLabel, java.awt.BorderLayout.CENTER);

		mainPanel.add(splashPanel, java.awt.BorderLayout.NORTH);

		getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
		getContentPane().add(desktopPane, java.awt.BorderLayout.SOUTH);

		// The constructor's setSize(500, 215) afterwards replaces the packed size.
		pack();
	}

	private void enableFormOnPasswordKey()
	{
		setFormEnabled(true);
	}

	private void enableFormOnLoginKey()
	{
		setFormEnabled(true);
	}

	private void clearPassword()
	{
		passwordField.setText("");
	}

	/**
	 * Terminates the JVM with status 0; reached from the close button.
	 */
	private static void exitApplication()
	{
		System.exit(0);
	}

	/**
	 * Converts the drag point to screen coordinates and subtracts the press offset, so the frame
	 * follows the cursor. Example: a converted point of (540, 310) with a press at (40, 10) moves
	 * the frame to (500, 300). Relies on startDrag having run first, otherwise dragOrigin is null.
	 */
	private void dragWindow(final MouseEvent event)
	{
		final Point p = event.getPoint();
		SwingUtilities.convertPointToScreen(p, this);
		p.x -= dragOrigin.x;
		p.y -= dragOrigin.y;
		setLocation(p);
	}

	private void startDrag(final MouseEvent event)
	{
		this.dragOrigin = event.getPoint();
	}

	private void moveCaretToPasswordEnd()
	{
		// Placing the selection end at the text length puts the caret at the end of the password
		// when the field gains focus.
		passwordField.setSelectionEnd(passwordField.getPassword().length);
	}

	private void moveCaretToLoginEnd()
	{
		loginField.setSelectionEnd(loginField.getText().length());
	}

	private void centerWindow()
	{
		DialogHelper.center(this);
	}

	private void onEditAction()
	{
		openEditor();
	}

	/**
	 * Handled on key release: Enter logs in, Space opens the combo's list, and other keys do
	 * nothing.
	 */
	private void handleComboKey(final KeyEvent event)
	{
		if(event.getKeyChar() == '\n')
		{
			doLogin();
		}
		else if(event.getKeyCode() == java.awt.event.KeyEvent.VK_SPACE)
		{
			userCombo.showPopup();
		}
	}

	private void onLoginAction()
	{
		doLogin();
	}

	private void openEditor()
	{
		// The editor receives the selected account, which is null when nothing is selected.
		editor.setAccount((UserAccount)userCombo.getSelectedItem());
		editor.setVisible(true);
	}

	/**
	 * Failures are signalled by LoginException, caught below and shown with its header, message
	 * and message type.
	 */
	private void doLogin()
	{
		final UserAccount selectedItem = (UserAccount)userCombo.getSelectedItem();
		try
		{
			// A missing selection fails before the credentials are checked.
			if(selectedItem == null)
			{
				throw new LoginException("inputHeader", "inputLogin_2");
			}
			if(!this.dokument.checkLogin(loginField.getText(), new String(passwordField.getPassword())))
			{
				throw new LoginException("inputHeader", "inputLogin_1");
			}

			this.dokument.state.apply(this.dokument.state.current);
			selectedItem.lastUsed = true;

			final ConfigStore store	= dokument.settings.accounts;
			// The last='false' write comes first, so the selected account's last='true' is the
			// final write.
			store.update("", String.format("last='false'"));
			store.update(String.format("name='%s'", selectedItem.name), String.format("last='true'"));
			store.setLastLogin(loginField.getText());

			// Disabled before connecting so the button cannot start a second login;
			// setFormEnabled(true) turns it back on.
			loginButton.setEnabled(false);
			this.dokument.connect(selectedItem);
		}
		catch(final LoginException ex)
		{
			DialogHelper.showMessage(this, ex.header, ex.getMessage(), ex.messageType);
		}
	}

    public final void setLoginName(String user)
    {
        loginField.setText(user);
    }


	/**
	 * Adds each account to both the combo and the editor, then selects the last one flagged
	 * lastUsed. If several are flagged, the later one wins; with none, the index stays -1 and the
	 * combo has no selection.
	 */
	public final void loadUsers(final Vector vector)
	{
		final int count = vector.size();
		int lastUsedIndex = -1;
		for(int index = 0; index < count; ++index)
		{
			final UserAccount account = (UserAccount)vector.get(index);
			userCombo.addItem(account);
			this.editor.addAccount(account);
			if(account.lastUsed)
			{
				lastUsedIndex = index;
			}
		}
		userCombo.setSelectedIndex(lastUsedIndex);
	}

	/**
	 * Adds the account to the combo, selects it and adds it to the account store.
	 */
	public final void addUser(final UserAccount account)
	{
		userCombo.addItem(account);
		userCombo.setSelectedItem(account);
		this.dokument.settings.accounts.add(account);
	}

	/**
	 * Keeps the selected position after removal, clamped to the last item. Example: three accounts
	 * with index 2 selected; removing one leaves two, so index 1 is selected. Removing the only
	 * account gives -1, which clears the selection.
	 */
	public final void removeUser(final UserAccount account)
	{
		int selectedIndex = userCombo.getSelectedIndex();
		userCombo.removeItem(account);
		final int itemCount = userCombo.getItemCount();
		if(selectedIndex > itemCount - 1)
		{
			selectedIndex = itemCount - 1;
		}
		userCombo.setSelectedIndex(selectedIndex);
		this.dokument.settings.accounts.remove(account);
	}

	/**
	 * Puts the new account at the previously selected index and selects it there, then passes both
	 * accounts to the store's replace in the same order.
	 */
	public final void replaceUser(final UserAccount nowyUzytkownik, final UserAccount usuwaneKonto)
	{
		int selectedIndex = userCombo.getSelectedIndex();
		userCombo.removeItem(usuwaneKonto);
		userCombo.insertItemAt(nowyUzytkownik, selectedIndex);
		userCombo.setSelectedIndex(selectedIndex);
		this.dokument.settings.accounts.replace(nowyUzytkownik, usuwaneKonto);
	}

	public final void selectUser(final UserAccount account)
	{
		userCombo.setSelectedItem(account);
	}

	/**
	 * Enables or disables all six controls at once, then makes the login button the root pane's
	 * default so Enter triggers it.
	 */
	public final void setFormEnabled(final boolean enabled)
	{
		loginField.setEnabled(enabled);
		passwordField.setEnabled(enabled);
		loginButton.setEnabled(enabled);
		editButton.setEnabled(enabled);
		closeButton.setEnabled(enabled);
		userCombo.setEnabled(enabled);
		setDefaultLoginButton();
	}

    // Button mnemonics. This is where mnemonics will be set for buttons. Call
    // method on creation of the frame or dialog.
    private void setMnemonics()
    {
        // Button mnemonics
        editButton.setMnemonic('E');
        // Repeats the 'Z' already set in buildComponents; the E and A mnemonics are added here.
        loginButton.setMnemonic('Z');
        closeButton.setMnemonic('A');
    }

    // Label / button names.
    private void setLabelTexts()
    {
        loginButton.setText(Messages.getText("button","zaloguj"));
        editButton.setText(Messages.getText("button","edycja"));
        closeButton.setText(Messages.getText("button","zamknij"));
        userLabel.setText(Messages.getText("panel_main","user"));
        passwordLabel.setText(Messages.getText("panel_main","pass"));
    }

    @Override
    public final void initFocusOrder()
    {
        final FocusOrderPolicy policy = new FocusOrderPolicy();
        policy.defaultComponent = loginField;
        // Focus order policy
        policy.add(loginField);
        policy.add(passwordField);
        policy.add(userCombo);
        policy.add(loginButton);
        policy.add(editButton);
        policy.add(closeButton);
        setFocusTraversalPolicy(policy);
    }

    private void setDefaultLoginButton()
    {
        getRootPane().setDefaultButton(loginButton);
    }


    /*
    * Listeners
    */

    public static void onComponentShown(final LoginFrame loginFrame, final ComponentEvent componentEvent)
    {
        // Centers the window each time it is shown.
        loginFrame.centerWindow();
    }

    /**
     * Like the other static handlers, this takes the frame as its first argument and forwards to
     * one instance method. Only the combo key and splash mouse handlers use the event.
     */
    public static void onWindowClosed(final LoginFrame loginFrame, final WindowEvent windowEvent)
    {
        // Empties the password field once the window is closed.
        loginFrame.clearPassword();
    }

    public static void onPasswordFocus(final LoginFrame loginFrame, final FocusEvent focusEvent)
    {
        loginFrame.moveCaretToPasswordEnd();
    }

    public static void onPasswordKeyTyped(final LoginFrame loginFrame, final KeyEvent keyEvent)
    {
        loginFrame.enableFormOnPasswordKey();
    }

    public static void onLoginFocus(final LoginFrame loginFrame, final FocusEvent focusEvent)
    {
        loginFrame.moveCaretToLoginEnd();
    }

    public static void onLoginKeyTyped(final LoginFrame loginFrame, final KeyEvent keyEvent)
    {
        loginFrame.enableFormOnLoginKey();
    }

    public static void onLoginClicked(final LoginFrame loginFrame, final ActionEvent actionEvent)
    {
        loginFrame.onLoginAction();
    }

    public static void onComboKeyReleased(final LoginFrame loginFrame, final KeyEvent keyEvent)
    {
        loginFrame.handleComboKey(keyEvent);
    }

    public static void onEditClicked(final LoginFrame loginFrame, final ActionEvent actionEvent)
    {
        loginFrame.onEditAction();
    }

    public static void onCloseClicked(final LoginFrame loginFrame, final ActionEvent actionEvent)
    {
        // Ignores the frame and event and exits the program.
        exitApplication();
    }

    public static void onSplashDragged(final LoginFrame loginFrame, final MouseEvent mouseEvent)
    {
        loginFrame.dragWindow(mouseEvent);
    }

    public static void onSplashPressed(final LoginFrame loginFrame, final MouseEvent mouseEvent)
    {
        // Records the press point needed by the following drag.
        loginFrame.startDrag(mouseEvent);
    }

}
