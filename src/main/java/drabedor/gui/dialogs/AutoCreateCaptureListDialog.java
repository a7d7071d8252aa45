/*
 * A three-step wizard dialog in a tabbed pane that collects settings for building a capture list.
 * The steps are the search directory, spree and weapon filters, and demo exclusions. Next and Back
 * move between tabs, and only the current tab is kept enabled. OK runs valid(), then update(),
 * which asks for confirmation and writes every panel value into the FilterSettings passed in. The
 * dialog closes only once its updated flag is set. The private constructor must build the widgets
 * before init() wires in the sub-panels and the directory text.
 */
package drabedor.gui.dialogs;

import drabedor.gui.panels.DemoExclusionTablePanel;
import drabedor.gui.panels.SpreePanel;
import drabedor.gui.panels.WeaponTablePanel;
import drabedor.gui.textfield.FileCheckTextField;
import drabedor.model.DemoExclusion;
import drabedor.model.FilterSettings;
import drabedor.model.Weapon;
import drabedor.utils.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class AutoCreateCaptureListDialog extends Dialog {

    /**
     * The caller's object: update() writes into it in place, so the caller reads the chosen values
     * from it after the dialog closes.
     */
    private FilterSettings filterSettings = null;
    /**
     * Only shown in the read-only text field. init() calls getAbsolutePath on it, so it must be
     * non-null.
     */
    private File dir = null;

    /**
     * The three panels are created in init(), not initComponents(). valid() and update() read from
     * them and need a fully constructed dialog.
     */
    private SpreePanel spreePanel = null;
    private WeaponTablePanel weaponTablePanel = null;
    private DemoExclusionTablePanel demoExclusionTablePanel = null;

    private ButtonGroup btnGroup1;
    private JButton btnBack;
    private JButton btnCancel;
    private JButton btnNext;
    private JButton btnOK;
    private JCheckBox ckbIncludeEndOfSpree;
    private JCheckBox ckbIncludeSubdirectories;
    private JSeparator jSeparator;
    private JPanel jpBorderLayout;
    private JPanel jpCentre;
    private JPanel jpControls;
    private JPanel jpEndOfSpree;
    private JPanel jpFilterExclusionTablePanelHolder;
    private JPanel jpNullLayout;
    private JPanel jpPage1;
    private JPanel jpPage2;
    private JPanel jpPage3;
    private JPanel jpSpreePanelHolder;
    private JTabbedPane jpTabs;
    private JPanel jpWeaponTablePanelHolder;
    private JLabel lblSearchDirectory;
    private FileCheckTextField txtSearchDirectory;

    /**
     * The public constructor chains here through this(), so every widget exists before the fields
     * are set and init() runs.
     */
    private AutoCreateCaptureListDialog() {
        initComponents();
    }

    public AutoCreateCaptureListDialog(String title, FilterSettings filterSettings, File dir) {
        this();

        this.filterSettings = filterSettings;
        this.dir = dir;

        setTitle(title);
        init();
    }

    /**
     * Starts on step one with the other tabs disabled, so the user cannot click ahead. Only Next
     * and Cancel are shown, matching what toggleWizardButtons gives for index 0.
     */
    private void init() {
        jpTabs.setEnabledAt(0, true);
        jpTabs.setEnabledAt(1, false);
        jpTabs.setEnabledAt(2, false);

        btnBack.setVisible(false);
        btnOK.setVisible(false);

        spreePanel = new SpreePanel();
        jpSpreePanelHolder.add(spreePanel, BorderLayout.CENTER);

        weaponTablePanel = new WeaponTablePanel();
        jpWeaponTablePanelHolder.add(weaponTablePanel, BorderLayout.CENTER);

        demoExclusionTablePanel = new DemoExclusionTablePanel();
        jpFilterExclusionTablePanelHolder.add(demoExclusionTablePanel, BorderLayout.CENTER);

        // The field is made non-editable in initComponents, so the directory cannot be changed
        // inside this dialog.
        txtSearchDirectory.setText(dir.getAbsolutePath());
    }

    /**
     * Moves 0 to 1 and 1 to 2. On step 2 the index stays put, though Next is hidden there anyway.
     * The toggles must run after the index changes because both read the selected index.
     */
    private void next() {
        if (jpTabs.getSelectedIndex() == 0) {
            jpTabs.setSelectedIndex(1);
        } else if (jpTabs.getSelectedIndex() == 1) {
            jpTabs.setSelectedIndex(2);
        }

        toggleTabsEnabled();
        toggleWizardButtons();
    }

    /**
     * Mirrors next(): 2 goes to 1, 1 goes to 0, and index 0 stays.
     */
    private void back() {
        if (jpTabs.getSelectedIndex() == 1) {
            jpTabs.setSelectedIndex(0);
        } else if (jpTabs.getSelectedIndex() == 2) {
            jpTabs.setSelectedIndex(1);
        }

        toggleTabsEnabled();
        toggleWizardButtons();
    }

    /**
     * Leaves only the selected tab enabled. For example, after Next from 0 to 1, tabs 0 and 2 are
     * disabled. Steps can then change only through the Back and Next buttons, one at a time.
     */
    private void toggleTabsEnabled() {
        for (int i = 0; i < jpTabs.getTabCount(); i++) {
            if (i == jpTabs.getSelectedIndex()) {
                jpTabs.setEnabledAt(i, true);
            } else {
                jpTabs.setEnabledAt(i, false);
            }
        }
    }

    /**
     * OK is only visible on the last step, so valid() and update() can only run after the user has
     * passed all three pages. Any index outside 0 to 2 leaves the buttons as they are.
     */
    private void toggleWizardButtons() {
        if (jpTabs.getSelectedIndex() == 0) {
            btnBack.setVisible(false);
            btnNext.setVisible(true);
            btnOK.setVisible(false);
        } else if (jpTabs.getSelectedIndex() == 1) {
            btnBack.setVisible(true);
            btnNext.setVisible(true);
            btnOK.setVisible(false);
        } else if (jpTabs.getSelectedIndex() == 2) {
            btnBack.setVisible(true);
            btnNext.setVisible(false);
            btnOK.setVisible(true);
        }
    }

    @Override
    protected void update() {
        // The prompt is modal and blocks until answered.
        int returnValue = JOptionPane.showConfirmDialog(
                this,
                "Are you sure you want to create a new capture list?",
                "Question",
                JOptionPane.YES_NO_OPTION
        );

        // YES_OPTION and OK_OPTION share the value 0. Answering No or closing the prompt leaves
        // filterSettings unchanged and the dialog not updated, so it stays open.
        if (returnValue == JOptionPane.OK_OPTION) {
            // Reads every panel value first and only then writes them all into filterSettings.
            // This way filterSettings is touched only after a Yes.
            boolean includeSubdirectories = ckbIncludeSubdirectories.isSelected();

            int minSpree = spreePanel.getMinSpree();
            int timeBetweenFrags = spreePanel.getTimeBetweenFrags();

            boolean useWeaponFilter = weaponTablePanel.useWeaponFilter();
            // The list is stored as returned by the panel; valid() has already checked that it is
            // non-empty.
            List<Weapon> selectedWeapons = weaponTablePanel.getSelectedWeapons();

            boolean includeEndOfSpree = ckbIncludeEndOfSpree.isSelected();

            List<DemoExclusion> demoExclusions = demoExclusionTablePanel.getDemoExclusions();

            filterSettings.setMinSpree(minSpree);
            filterSettings.setTimeBetweenFrags(timeBetweenFrags);
            filterSettings.setUseWeaponFilter(useWeaponFilter);
            filterSettings.setSelectedWeapons(selectedWeapons);
            filterSettings.setIncludeSubdirectories(includeSubdirectories);
            filterSettings.setIncludeEndOfSpree(includeEndOfSpree);
            filterSettings.setDemoExclusions(demoExclusions);
            // This is the only place the flag becomes true. btnOKActionPerformed tests it to
            // decide whether to close.
            setUpdated(true);
        }
    }

    /**
     * Fails on a null or empty weapon selection, whether or not the weapon filter is switched on.
     * No other setting is checked here.
     */
    @Override
    protected boolean valid() {
        if (CollectionUtils.isNullOrEmpty(weaponTablePanel.getSelectedWeapons())) {
            showErrorMessageDialog(this, "You must select at least one weapon.");

            return false;
        }

        return true;
    }

    /**
     * Tabs are added in the order step one, two, three. That fixes the indexes 0, 1 and 2 that
     * init(), next(), back() and toggleWizardButtons rely on.
     */
    private void initComponents() {
        btnGroup1 = new ButtonGroup();
        jpBorderLayout = new JPanel();
        jpCentre = new JPanel();
        jpTabs = new JTabbedPane();
        jpPage1 = new JPanel();
        jpNullLayout = new JPanel();
        lblSearchDirectory = new JLabel();
        txtSearchDirectory = new FileCheckTextField();
        ckbIncludeSubdirectories = new JCheckBox();
        jpPage2 = new JPanel();
        jpSpreePanelHolder = new JPanel();
        jpEndOfSpree = new JPanel();
        ckbIncludeEndOfSpree = new JCheckBox();
        jpWeaponTablePanelHolder = new JPanel();
        jSeparator = new JSeparator();
        jpPage3 = new JPanel();
        jpFilterExclusionTablePanelHolder = new JPanel();
        jpControls = new JPanel();
        btnBack = new JButton();
        btnNext = new JButton();
        btnOK = new JButton();
        btnCancel = new JButton();
        // An outer 5 px margin wraps an untitled titled border, which draws only the frame.
        jpBorderLayout.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder("")));
        jpBorderLayout.setLayout(new BorderLayout());
        jpCentre.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jpCentre.setLayout(new BorderLayout());
        jpPage1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jpPage1.setLayout(new BorderLayout());
        // A null layout gives no useful preferred size, so the 90 px height reserves room for the
        // absolutely placed children.
        jpNullLayout.setPreferredSize(new Dimension(0, 90));
        jpNullLayout.setLayout(null);
        lblSearchDirectory.setText("Search Directory:");
        jpNullLayout.add(lblSearchDirectory);
        // With a null layout each child needs explicit bounds. The label sits at x 0, the field at
        // x 120 (500 px wide), and the checkbox one row below at y 30.
        lblSearchDirectory.setBounds(0, 0, 90, 20);
        txtSearchDirectory.setEditable(false);
        jpNullLayout.add(txtSearchDirectory);
        txtSearchDirectory.setBounds(120, 0, 500, 20);
        // Subdirectories are searched by default.
        ckbIncludeSubdirectories.setSelected(true);
        ckbIncludeSubdirectories.setText("Include Subdirectories");
        ckbIncludeSubdirectories.setHorizontalAlignment(SwingConstants.LEFT);
        ckbIncludeSubdirectories.setIconTextGap(10);
        ckbIncludeSubdirectories.setInheritsPopupMenu(true);
        jpNullLayout.add(ckbIncludeSubdirectories);
        ckbIncludeSubdirectories.setBounds(116, 30, 150, 20);
        jpPage1.add(jpNullLayout, BorderLayout.CENTER);
        jpTabs.addTab("Step One: Directory Settings", jpPage1);
        jpPage2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jpPage2.setLayout(new BorderLayout(0, 10));
        jpSpreePanelHolder.setPreferredSize(new Dimension(10, 20));
        jpSpreePanelHolder.setLayout(new BorderLayout());
        jpEndOfSpree.setPreferredSize(new Dimension(380, 10));
        jpEndOfSpree.setLayout(new BorderLayout());
        ckbIncludeEndOfSpree.setText("Include EOS");
        ckbIncludeEndOfSpree.setToolTipText("Capture frames will include the end of spree frag");
        jpEndOfSpree.add(ckbIncludeEndOfSpree, BorderLayout.CENTER);
        // The spree panel added in init() takes CENTER, leaving the EOS checkbox to its right in a
        // 380 px wide strip.
        jpSpreePanelHolder.add(jpEndOfSpree, BorderLayout.EAST);
        jpPage2.add(jpSpreePanelHolder, BorderLayout.NORTH);
        jpWeaponTablePanelHolder.setLayout(new BorderLayout());
        // The separator sits above the weapon table, which init() later adds to CENTER.
        jpWeaponTablePanelHolder.add(jSeparator, BorderLayout.NORTH);
        jpPage2.add(jpWeaponTablePanelHolder, BorderLayout.CENTER);
        jpTabs.addTab("Step Two: Filter Settings", jpPage2);
        jpPage3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jpPage3.setLayout(new BorderLayout());
        jpFilterExclusionTablePanelHolder.setLayout(new BorderLayout());
        jpPage3.add(jpFilterExclusionTablePanelHolder, BorderLayout.CENTER);
        jpTabs.addTab("Step Three: Demo File Filters", jpPage3);
        jpCentre.add(jpTabs, BorderLayout.CENTER);
        jpBorderLayout.add(jpCentre, BorderLayout.CENTER);
        getContentPane().add(jpBorderLayout, BorderLayout.CENTER);
        jpControls.setPreferredSize(new Dimension(10, 40));
        // Right-aligned so the wizard buttons line up at the bottom-right. FlowLayout skips the
        // buttons that are hidden.
        jpControls.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnBack.setText("<< Back");
        btnBack.setPreferredSize(new Dimension(80, 23));
        btnBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });
        jpControls.add(btnBack);
        btnNext.setText("Next >>");
        btnNext.setPreferredSize(new Dimension(80, 23));
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });
        jpControls.add(btnNext);
        btnOK.setText("OK");
        btnOK.setPreferredSize(new Dimension(80, 23));
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }

        });
        jpControls.add(btnOK);
        btnCancel.setText("Cancel");
        btnCancel.setPreferredSize(new Dimension(80, 23));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jpControls.add(btnCancel);
        getContentPane().add(jpControls, BorderLayout.SOUTH);
    }

    /**
     * A failed check, or No to the question, leaves the dialog open on the current step.
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        if (valid()) {
            update();
            if (isUpdated()) {
                close();
            }
        }
    }

    /**
     * Clears the flag before closing, so a caller checking it afterwards sees false, even if an
     * earlier update had set it.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        setUpdated(false);
        close();
    }

    private void btnNextActionPerformed(ActionEvent evt) {
        next();
    }

    private void btnBackActionPerformed(ActionEvent evt) {
        back();
    }

}
