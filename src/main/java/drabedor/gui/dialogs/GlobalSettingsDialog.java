/*
 * Edits a GlobalSettings object through a form of two combo boxes and three text fields. The
 * public constructor builds the widgets, stores the settings, and then fills the form from the
 * settings and from directories on disk. On OK, valid() checks the fields and stops at the first
 * bad one; only after it passes does update() parse the fields and write them back into the same
 * GlobalSettings instance, and the dialog is then marked updated and closed. Cancel marks the
 * dialog not updated and closes it. The global config is shown without its "configs/" prefix and
 * stored with it.
 */
package drabedor.gui.dialogs;

import drabedor.gui.MainFrame;
import drabedor.model.GlobalSettings;
import drabedor.utils.CollectionUtils;
import drabedor.utils.FileUtils;
import drabedor.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Dialog for editing global settings.
 */
public class GlobalSettingsDialog extends Dialog {

	// ##############################
	// # Instance Variables
	// ##############################

	private GlobalSettings globalSettings = null;

	// Variables - Generated.
	private JButton btnCancel;
	private JButton btnOK;
	/**
	 * Lists config file names as FileUtils.getConfigs returns them, without the "configs/" prefix
	 * that the stored setting carries.
	 */
	private JComboBox cbGlobalConfig;
	/**
	 * Lists mod directory names. Its item count is what showDialog checks to tell whether init()
	 * found any.
	 */
	private JComboBox cbMod;
	private JPanel jpBorder;
	private JPanel jpBorderLayout;
	private JPanel jpCentre;
	private JPanel jpControls;
	private JPanel jpNullLayout;
	private JLabel lbGlobalOffset;
	private JLabel lblBlurFrames;
	private JLabel lblCaptureFPS;
	private JLabel lblGlobalConfig;
	private JLabel lblMod;
	private JTextField txtBlurFrames;
	private JTextField txtCaptureFps;
	private JTextField txtGlobalOffset;
	// End of variables declaration

	// ##############################
	// # Constructors
	// ##############################

	/**
	 * Creates new {@code GlobalSettingsDialog}.
	 */
	private GlobalSettingsDialog() {
		// Builds and lays out every widget, giving both combo boxes placeholder models that init()
		// replaces.
		initComponents();
	}

	/**
	 * Creates new {@code GlobalSettingsDialog} with the specified global settings.
	 * 
	 * @param globalSettings the {@code GlobalSettings} to edit
	 */
	public GlobalSettingsDialog(final GlobalSettings globalSettings) {
		// The widgets must exist and the settings must be stored before init() runs, because
		// init() writes values from globalSettings into those widgets.
		this();
		this.globalSettings = globalSettings;
		init();
	}

	// ##############################
	// # Instance Methods
	// ##############################

	private void init() {
		// Fills the form from disk and from globalSettings, so it depends on initComponents()
		// having created every widget first.
		setTitle("Settings");

		// Initialise Mod Combobox
		final File dir = new File(MainFrame.DIRECTORY_WORKING);
		final List<String> validModDirectories = FileUtils.getValidModDirectories(dir);
		// A null or empty list of mod directories shows an error and closes the dialog as not
		// updated; showDialog then does not show it again.
		if (CollectionUtils.isNullOrEmpty(validModDirectories)) {
			showErrorMessageDialog(this, "Cannot find any valid mod directories.\n" + "Please ensure you are running DrabeDor from your RTCW directory.");
			setUpdated(false);
			close();
		}

		// Initialise Global Config Combobox
		final File configsDirectory = MainFrame.globalSettings().getConfigsDirectory();
		final List<String> configs = FileUtils.getConfigs(configsDirectory);
		cbGlobalConfig.setModel(new DefaultComboBoxModel(configs.toArray()));
		// Index 0 is selected first so that a stored config missing from the list, such as an
		// empty one, leaves the first config selected; a non-editable JComboBox ignores
		// setSelectedItem for an item it does not hold.
		cbGlobalConfig.setSelectedIndex(0);

		// Populate Fields
		cbMod.setModel(new DefaultComboBoxModel(validModDirectories.toArray()));
		cbMod.setSelectedItem(globalSettings.getMod());
		txtCaptureFps.setText(Integer.toString(globalSettings.getCaptureFps()));
		txtBlurFrames.setText(Integer.toString(globalSettings.getBlurFrames()));
		txtGlobalOffset.setText(Integer.toString(globalSettings.getGlobalOffset()));
		// Stored configs carry a "configs/" prefix that the list entries lack, so
		// "configs/demo.cfg" is selected as "demo.cfg" and update() adds the prefix back. The
		// prefix contains no regex metacharacters, so replaceFirst matches it literally.
		cbGlobalConfig.setSelectedItem(globalSettings.getGlobalConfig().replaceFirst("configs/", ""));
	}

	/**
	 * Shows the dialog, unless init() has closed it for want of mod directories, which leaves the
	 * mod list empty.
	 */
	@Override
	public boolean showDialog() {
		return cbMod.getItemCount() > 0 && super.showDialog();
	}

	/**
	 * Copies the form into globalSettings and relies on valid() having accepted the numeric
	 * fields, as btnOKActionPerformed ensures. All three parseInt calls run before the first
	 * setter, so text that fails to parse throws NumberFormatException before any setting changes.
	 */
	@Override
	protected void update() {
		final String modStr = (String) cbMod.getSelectedItem();
		final String captureFpsStr = txtCaptureFps.getText();
		final String blurFramesStr = txtBlurFrames.getText();
		final String globalOffsetStr = txtGlobalOffset.getText();
		final String globalConfigStr = (String) cbGlobalConfig.getSelectedItem();

		final int captureFps = Integer.parseInt(captureFpsStr);
		final int blurFrames = Integer.parseInt(blurFramesStr);
		final int globalOffset = Integer.parseInt(globalOffsetStr);

		globalSettings.setMod(modStr);
		globalSettings.setCaptureFps(captureFps);
		globalSettings.setBlurFrames(blurFrames);
		globalSettings.setGlobalOffset(globalOffset);

		// An empty or missing selection stores an empty string rather than a bare "configs/".
		// Otherwise the prefix is restored, so "demo.cfg" becomes "configs/demo.cfg".
		if (StringUtils.isNullOrEmpty(globalConfigStr)) {
			globalSettings.setGlobalConfig("");
		} else {
			globalSettings.setGlobalConfig("configs/" + globalConfigStr);
		}
	}

	/**
	 * Checks the mod, capture FPS, blur frames and global offset in that order, and returns false
	 * at the first failure after showing one message for it. The user therefore sees one problem
	 * per OK press. The accepted ranges are capture FPS 0 to 1000, blur frames 0 to 40, and global
	 * offset 0 or more, all inclusive.
	 */
	@Override
	protected boolean valid() {

		// Validate Mod
		final String modStr = (String) cbMod.getSelectedItem();
		// The selection is null when the mod list is empty.
		if (StringUtils.isNullOrEmpty(modStr)) {
			showErrorMessageDialog(this, "You must select a mod.");
			return false;
		}

		// Validate Capture FPS
		final String captureFpsStr = txtCaptureFps.getText();
		if (StringUtils.isNullOrEmpty(captureFpsStr)) {
			showErrorMessageDialog(this, "Capture FPS can not be empty.");
			return false;
		}
		// The && short-circuits, so parseInt only runs on text that isNumeric has accepted; the
		// same pattern guards the later range checks.
		if (!(StringUtils.isNumeric(captureFpsStr) && Integer.parseInt(captureFpsStr) >= 0)) {
			showErrorMessageDialog(this, "Capture FPS must be greater than or equal to zero.");
			return false;
		}
		if (!(StringUtils.isNumeric(captureFpsStr) && Integer.parseInt(captureFpsStr) <= 1000)) {
			showErrorMessageDialog(this, "Capture FPS must be less than or equal to 1000.");
			return false;
		}

		// Validate Blur Frames
		final String blurFramesStr = txtBlurFrames.getText();
		if (StringUtils.isNullOrEmpty(blurFramesStr)) {
			showErrorMessageDialog(this, "Blur frames can not be empty.");
			return false;
		}
		if (!(StringUtils.isNumeric(blurFramesStr) && Integer.parseInt(blurFramesStr) >= 0)) {
			showErrorMessageDialog(this, "Blur Frames must be greater than or equal to zero.");
			return false;
		}
		// The isNumeric test is not repeated here because the check above has already returned on
		// non-numeric text. The comparison accepts 40 itself.
		if (!(Integer.parseInt(blurFramesStr) <= 40)) {
			showErrorMessageDialog(this, "Blur Frames must be less than 40.");
			return false;
		}

		// Validate Global Offset
		final String globalOffsetStr = txtGlobalOffset.getText();
		if (StringUtils.isNullOrEmpty(globalOffsetStr)) {
			showErrorMessageDialog(this, "Global Offset can not be empty.");
			return false;
		}
		if (!(StringUtils.isNumeric(globalOffsetStr) && Integer.parseInt(globalOffsetStr) >= 0)) {
			showErrorMessageDialog(this, "Global Offset must be a positive integer.");
			return false;
		}
		
		return true;
	}

	// ##############################
	// # Generated GUI Code
	// ##############################

	private void initComponents() {
		jpBorderLayout = new JPanel();
		jpBorder = new JPanel();
		jpCentre = new JPanel();
		jpNullLayout = new JPanel();
		lblMod = new JLabel();
		lblCaptureFPS = new JLabel();
		lblBlurFrames = new JLabel();
		lbGlobalOffset = new JLabel();
		lblGlobalConfig = new JLabel();
		cbMod = new JComboBox();
		txtCaptureFps = new JTextField();
		txtBlurFrames = new JTextField();
		txtGlobalOffset = new JTextField();
		cbGlobalConfig = new JComboBox();
		jpControls = new JPanel();
		btnOK = new JButton();
		btnCancel = new JButton();

		// Closing through the window frame disposes the dialog without passing through either
		// button handler, so setUpdated is not called on that path.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 5));

		jpBorderLayout.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder("")));
		jpBorderLayout.setLayout(new BorderLayout());

		jpBorder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		jpBorder.setLayout(new BorderLayout());

		jpCentre.setPreferredSize(new Dimension(10, 120));
		jpCentre.setLayout(new BorderLayout(0, 10));

		jpNullLayout.setPreferredSize(new Dimension(0, 90));
		// With a null layout, every widget is placed by setBounds. Labels sit in a 70-pixel column
		// at x=0 and fields start at x=80, with one row every 30 pixels from y=0 to y=120.
		jpNullLayout.setLayout(null);

		lblMod.setText("Mod:");
		jpNullLayout.add(lblMod);
		lblMod.setBounds(0, 0, 70, 23);

		lblCaptureFPS.setText("Capture FPS:");
		jpNullLayout.add(lblCaptureFPS);
		lblCaptureFPS.setBounds(0, 30, 70, 20);

		lblBlurFrames.setText("Blur Frames:");
		jpNullLayout.add(lblBlurFrames);
		lblBlurFrames.setBounds(0, 60, 70, 20);

		lbGlobalOffset.setText("Global Offset:");
		jpNullLayout.add(lbGlobalOffset);
		lbGlobalOffset.setBounds(0, 90, 70, 20);

		lblGlobalConfig.setText("Global Config:");
		jpNullLayout.add(lblGlobalConfig);
		lblGlobalConfig.setBounds(0, 120, 70, 23);

		// These placeholder items are replaced by init(), which loads the mod directories;
		// cbGlobalConfig's placeholders below are replaced the same way with the config list.
		cbMod.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
		jpNullLayout.add(cbMod);
		cbMod.setBounds(80, 0, 200, 20);
		jpNullLayout.add(txtCaptureFps);
		txtCaptureFps.setBounds(80, 30, 200, 20);
		jpNullLayout.add(txtBlurFrames);
		txtBlurFrames.setBounds(80, 60, 200, 20);
		jpNullLayout.add(txtGlobalOffset);
		txtGlobalOffset.setBounds(80, 90, 200, 20);

		cbGlobalConfig.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
		jpNullLayout.add(cbGlobalConfig);
		cbGlobalConfig.setBounds(80, 120, 250, 20);

		jpCentre.add(jpNullLayout, BorderLayout.CENTER);

		jpBorder.add(jpCentre, BorderLayout.CENTER);

		jpBorderLayout.add(jpBorder, BorderLayout.CENTER);

		getContentPane().add(jpBorderLayout, BorderLayout.CENTER);

		jpControls.setPreferredSize(new Dimension(10, 40));

		btnOK.setText("OK");
		btnOK.setPreferredSize(new Dimension(80, 23));
		btnOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnOKActionPerformed(evt);
			}
		});
		jpControls.add(btnOK);

		btnCancel.setText("Cancel");
		btnCancel.setPreferredSize(new Dimension(80, 23));
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});
		jpControls.add(btnCancel);

		getContentPane().add(jpControls, BorderLayout.SOUTH);
	}

	/**
	 * Nothing is written to globalSettings unless valid() passes. On failure the dialog stays open
	 * so the user can correct the field.
	 */
	private void btnOKActionPerformed(ActionEvent evt) {
		if (valid()) {
			update();
			setUpdated(true);
			close();
		}
	}

	/**
	 * Leaves globalSettings untouched and reports the dialog as not updated.
	 */
	private void btnCancelActionPerformed(ActionEvent evt) {
		setUpdated(false);
		close();
	}
}
