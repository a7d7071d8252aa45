/*
 * Edits a Capture in a modal form with a read-only demo path, start and stop frames, a local
 * offset, a config choice and notes. The constructor builds the widgets and stores the capture and
 * mode. Then init() copies the capture's values into the widgets, taking the config list from the
 * global configs directory. On OK, valid() checks the three numeric fields, and only if they pass
 * does update() write every field back into the same Capture and mark the dialog updated. Cancel,
 * or closing the window, leaves the capture unchanged and the updated flag at false.
 */
package drabedor.gui.dialogs;

import drabedor.gui.MainFrame;
import drabedor.gui.textfield.FileCheckTextField;
import drabedor.model.Capture;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class CaptureDialog extends Dialog {
    /**
     * Shared with the caller. update() changes this instance in place rather than returning a new
     * one, so the caller reads the edited values from the object it passed in.
     */
    private Capture capture = null;
    private FileCheckTextField txtDemoPath;
    private JLabel lblConfig;
    private JButton btnCancel;
    private JPanel jpControls;
    private JPanel jpBorderLayout;
    private JLabel lblNotes;
    private JTextPane txtNotes;
    private JTextField txtStopFrame;
    private JScrollPane jScrollPane1;
    private JComboBox cbConfig;
    private JTextField txtLocalOffset;
    private JLabel lblStopFrame;
    private JPanel jpNotesHolder;
    private JPanel jpCentre;
    private JButton btnOK;
    private JTextField txtStartFrame;
    private JPanel jpNorth;
    private JLabel lblDemoPath;
    private JLabel lblStartFrame;
    private JLabel lblLocalOffset;
    private JPanel jpWest;
    private JPanel jpNullLayout;

    /**
     * Private so that every dialog goes through the public constructor, which sets capture and
     * mode before init() reads them.
     */
    private CaptureDialog() {
        initComponents();
    }

    public CaptureDialog(String title, Capture capture, int mode) {
        this();
        this.capture = capture;
        setTitle(title);
        setMode(mode);
        // init() must come last because it dereferences capture and branches on getMode(). Calling
        // it before the assignments above would fail on a null capture or take the wrong branch.
        init();
    }

    private void init() {
        //Demo Path
        txtDemoPath.setMode(FileCheckTextField.MODE_DEMO);

        //Config
        File configsDirectory = MainFrame.globalSettings().getConfigsDirectory();
        // The combo entries are whatever FileUtils returns for this directory. Edit mode below
        // matches them against the stored config with its "configs/" prefix removed.
        List<String> configs = FileUtils.getConfigs(configsDirectory);
        cbConfig.setModel(new DefaultComboBoxModel(configs.toArray()));
        // Starts on the first config, so an added capture has a selection even if the user never
        // opens the list.
        cbConfig.setSelectedIndex(0);

        //Demo Path
        txtDemoPath.setText(capture.getDemoPath());
        // Setting the caret to 0 keeps the start of a long path in view in the 500 px wide
        // read-only field.
        txtDemoPath.setCaretPosition(0);

        // Add mode fills only the local offset and leaves both frame fields blank for the user.
        // Edit mode restores every editable field. Any other mode value fills neither branch.
        if (getMode() == Dialog.MODE_ADD) {
            //localOffset
            txtLocalOffset.setText(Integer.toString(capture.getLocalOffset()));
        } else if (getMode() == Dialog.MODE_EDIT) {
            //startFrame
            txtStartFrame.setText(Integer.toString(capture.getStartFrame()));

            //stopFrame
            txtStopFrame.setText(Integer.toString(capture.getStopFrame()));

            //localOffset
            txtLocalOffset.setText(Integer.toString(capture.getLocalOffset()));

            //config
            cbConfig.setSelectedItem(capture.getConfig().replaceFirst("configs/", ""));

            //notes
            txtNotes.setText(capture.getNotes());
        }
        // Focus goes to the start frame, the first field the user types into in add mode.
        txtStartFrame.requestFocus();
    }

    /**
     * Runs only after valid() has passed, so the three numeric fields are known to parse. The
     * stored config carries the "configs/" prefix, as the global config does, or is "" when
     * nothing is selected.
     */
    @Override
    protected void update() {
        final String startFrameStr = txtStartFrame.getText();
        final String stopFrameStr = txtStopFrame.getText();
        final String localOffsetStr = txtLocalOffset.getText();
        final String configStr = (String) cbConfig.getSelectedItem();
        final String notesStr = txtNotes.getText();

        final int startFrame = Integer.parseInt(startFrameStr);
        final int stopFrame = Integer.parseInt(stopFrameStr);
        final int localOffset = Integer.parseInt(localOffsetStr);
        // If no item is selected, configStr is null and this concatenation gives "configs/null".
        // The branch below then replaces that with "".
        final String config = "configs/" + configStr;
        capture.setStartFrame(startFrame);
        capture.setStopFrame(stopFrame);
        capture.setLocalOffset(localOffset);
        capture.setConfig(config);
        // Notes are stored exactly as typed and are not validated; an empty pane stores "".
        capture.setNotes(notesStr);
        if (StringUtils.isNullOrEmpty(configStr)) {
            capture.setConfig("");
        } else {
            capture.setConfig(config);
        }
    }

    @Override
    protected boolean valid() {
        final String startFrameStr = txtStartFrame.getText();
        // Emptiness is tested before the numeric check, so a blank field gets its own message.
        if (StringUtils.isNullOrEmpty(startFrameStr)) {
            showErrorMessageDialog(this, "Start Frame can not be empty.");
            return false;
        }

        // Only a parsed value below 0 fails the range test, so "0" is accepted as a start frame.
        if (!StringUtils.isNumeric(startFrameStr) || Integer.parseInt(startFrameStr) < 0) {
            showErrorMessageDialog(this, "Start Frame must be a positive integer.");
            return false;
        }

        final String stopFrameStr = txtStopFrame.getText();
        if (StringUtils.isNullOrEmpty(stopFrameStr)) {
            showErrorMessageDialog(this, "Stop Frame can not be empty.");
            return false;
        }

        if (!StringUtils.isNumeric(stopFrameStr) || Integer.parseInt(stopFrameStr) < 0) {
            showErrorMessageDialog(this, "Stop Frame must be a positive integer.");
            return false;
        }

        // This runs only after both frame fields have passed, so both parse. Equal frames pass:
        // start 100 with stop 100 is accepted, while stop 99 is rejected.
        if (Integer.parseInt(stopFrameStr) < Integer.parseInt(startFrameStr)) {
            showErrorMessageDialog(this, "Stop Frame must be greater than Start Frame.");
            return false;
        }

        // The local offset is checked last, so a frame error is reported first and each OK press
        // shows at most one message.
        final String localOffsetStr = txtLocalOffset.getText();
        if (StringUtils.isNullOrEmpty(localOffsetStr)) {
            showErrorMessageDialog(this, "Local Offset can not be empty.");
            return false;
        }

        if (!StringUtils.isNumeric(localOffsetStr) || Integer.parseInt(localOffsetStr) < 0) {
            showErrorMessageDialog(this, "Local Offset must be a positive integer.");
            return false;
        }

        return true;
    }

    /**
     * Builds a fixed-pixel form. Labels sit at x=0 and inputs at x=80, on rows 30 px apart (demo
     * path y=0, start 30, stop 60, local offset 90, config 120). The notes pane fills the
     * remaining centre and OK/Cancel sit in the south strip.
     */
    private void initComponents() {

        jpBorderLayout = new JPanel();
        jpNorth = new JPanel();
        jpNullLayout = new JPanel();
        lblDemoPath = new JLabel();
        lblStartFrame = new JLabel();
        lblStopFrame = new JLabel();
        lblLocalOffset = new JLabel();
        lblConfig = new JLabel();
        txtStartFrame = new JTextField();
        txtStopFrame = new JTextField();
        txtLocalOffset = new JTextField();
        txtDemoPath = new FileCheckTextField();
        cbConfig = new JComboBox();
        jpCentre = new JPanel();
        jpWest = new JPanel();
        lblNotes = new JLabel();
        jpNotesHolder = new JPanel();
        jScrollPane1 = new JScrollPane();
        txtNotes = new JTextPane();
        jpControls = new JPanel();
        btnOK = new JButton();
        btnCancel = new JButton();

        // Closing the window with its frame button skips both handlers, so updated stays false, as
        // with Cancel.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(0, 5));

        jpBorderLayout.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder("")));
        jpBorderLayout.setLayout(new BorderLayout());

        jpNorth.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // 160 px minus the 10 px top and bottom borders leaves 140 px for the null-layout panel.
        // That is exactly the config row's y=120 plus its 20 px height; the null layout computes
        // no size of its own.
        jpNorth.setPreferredSize(new Dimension(20, 160));
        jpNorth.setLayout(new BorderLayout());

        jpNullLayout.setPreferredSize(new Dimension(0, 90));
        jpNullLayout.setLayout(null);

        lblDemoPath.setText("Demo Path:");
        jpNullLayout.add(lblDemoPath);
        lblDemoPath.setBounds(0, 0, 70, 20);

        lblStartFrame.setText("Start Frame:");
        jpNullLayout.add(lblStartFrame);
        lblStartFrame.setBounds(0, 30, 70, 20);

        lblStopFrame.setText("Stop Frame:");
        jpNullLayout.add(lblStopFrame);
        lblStopFrame.setBounds(0, 60, 70, 20);

        lblLocalOffset.setText("Local Offset:");
        jpNullLayout.add(lblLocalOffset);
        lblLocalOffset.setBounds(0, 90, 70, 20);

        lblConfig.setText("Config:");
        jpNullLayout.add(lblConfig);
        lblConfig.setBounds(0, 120, 60, 23);

        jpNullLayout.add(txtStartFrame);
        txtStartFrame.setBounds(80, 30, 200, 20);

        jpNullLayout.add(txtStopFrame);
        txtStopFrame.setBounds(80, 60, 200, 20);

        jpNullLayout.add(txtLocalOffset);
        txtLocalOffset.setBounds(80, 90, 200, 20);

        txtDemoPath.setEditable(false);
        jpNullLayout.add(txtDemoPath);
        txtDemoPath.setBounds(80, 0, 500, 20);

        cbConfig.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jpNullLayout.add(cbConfig);
        cbConfig.setBounds(80, 120, 250, 20);

        jpNorth.add(jpNullLayout, BorderLayout.CENTER);

        jpBorderLayout.add(jpNorth, BorderLayout.NORTH);

        jpCentre.setLayout(new BorderLayout());

        // The 90 px west column equals the north panel's 10 px border plus the inputs' x=80, so
        // the notes pane starts in line with the text fields above.
        jpWest.setPreferredSize(new Dimension(90, 10));
        jpWest.setLayout(null);

        lblNotes.setText("Notes:");
        jpWest.add(lblNotes);
        lblNotes.setBounds(10, 0, 60, 23);

        jpCentre.add(jpWest, BorderLayout.WEST);

        jpNotesHolder.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
        jpNotesHolder.setLayout(new BorderLayout());

        jScrollPane1.setViewportView(txtNotes);

        jpNotesHolder.add(jScrollPane1, BorderLayout.CENTER);

        jpCentre.add(jpNotesHolder, BorderLayout.CENTER);

        jpBorderLayout.add(jpCentre, BorderLayout.CENTER);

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
     * Order matters here. update() writes into capture only after valid() passes. setUpdated(true)
     * comes before close() because showDialog() returns isUpdated() once the modal setVisible call
     * returns.
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        if (!valid()) {
            return;
        }
        update();
        setUpdated(true);
        close();
    }

    /**
     * Cancel never calls update(), so nothing typed reaches capture.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        setUpdated(false);
        close();
    }
}
