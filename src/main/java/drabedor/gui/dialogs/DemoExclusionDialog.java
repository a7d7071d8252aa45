/*
 * Edits one DemoExclusion: a type chosen from the DemoExclusionType combo model, a filter string,
 * and an include-or-exclude switch. init() copies the exclusion's current values into the
 * controls. OK runs valid(), which requires only a non-empty filter string; then update() writes
 * all three values back into the same object and marks the dialog updated. Cancel closes without
 * touching the exclusion.
 */
package drabedor.gui.dialogs;

import drabedor.model.DemoExclusion;
import drabedor.model.DemoExclusionType;
import drabedor.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class DemoExclusionDialog extends Dialog {
    /**
     * Owned by the caller and changed in place by update(), so the caller sees the result through
     * its own reference.
     */
    private DemoExclusion demoExclusion = null;
    private JButton btnCancel;
    private ButtonGroup btnGroup1;
    private JButton btnOK;
    private JComboBox cbExclusionType;
    private JPanel jpBorderLayout;
    private JPanel jpCentre;
    private JPanel jpNullLayout;
    private JPanel jpControls;
    private JLabel lblExclusionType;
    private JLabel lblFilterString;
    private JLabel lblMode;
    private JRadioButton rbExclude;
    private JRadioButton rbInclude;
    private JTextField txtFilterString;

    /**
     * Private so that construction always goes through the public constructor, which stores
     * demoExclusion before init() reads it.
     */
    private DemoExclusionDialog() {
        initComponents();
    }

    public DemoExclusionDialog(String title, DemoExclusion demoExclusion) {
        this();
        this.demoExclusion = demoExclusion;
        setTitle(title);
        init();
    }

    private void init() {
        //Exclusion Type
        cbExclusionType.setModel(DemoExclusionType.getComboBoxModel());
        // A new filter has no type yet and keeps the first entry; an edited one shows its own.
        for (int i = 0; i < cbExclusionType.getItemCount(); i++) {
            // Types are matched by their getType() value, not by object identity, so an
            // exclusion's type finds its combo entry even when the two are different instances.
            // The loop does not stop at a match, so if two entries shared a type, the later one
            // would stay selected.
            if (demoExclusion.getDemoExclusionType() != null
                    && ((DemoExclusionType) cbExclusionType.getItemAt(i)).getType() == demoExclusion.getDemoExclusionType().getType()) {
                cbExclusionType.setSelectedIndex(i);
            }
        }

        //Filter String
        txtFilterString.setText(demoExclusion.getFilterString());

        //Exclude/Include Radio Button
        rbExclude.setSelected(demoExclusion.isExclude());
    }

    @Override
    protected void update() {
        // The cast holds because init() replaced the combo's model with
        // DemoExclusionType.getComboBoxModel().
        final DemoExclusionType demoExclusionType = (DemoExclusionType) cbExclusionType.getSelectedItem();
        final String filterString = txtFilterString.getText();
        // The button group keeps one of the pair selected, so an unselected Exclude means Include.
        final boolean exclude = rbExclude.isSelected();

        demoExclusion.setDemoExclusionType(demoExclusionType);
        demoExclusion.setFilterString(filterString);
        demoExclusion.setExclude(exclude);
    }

    @Override
    protected boolean valid() {
        final String filterString = txtFilterString.getText();
        // Only the filter string is checked; the type and mode are taken as they are currently
        // selected.
        if (StringUtils.isNullOrEmpty(filterString)) {
            showErrorMessageDialog(this, "You must enter a filter string.");
            return false;
        }
        return true;
    }

    private void initComponents() {

        btnGroup1 = new ButtonGroup();
        jpBorderLayout = new JPanel();
        jpCentre = new JPanel();
        jpNullLayout = new JPanel();
        lblExclusionType = new JLabel();
        txtFilterString = new JTextField();
        cbExclusionType = new JComboBox();
        lblFilterString = new JLabel();
        rbInclude = new JRadioButton();
        rbExclude = new JRadioButton();
        lblMode = new JLabel();
        jpControls = new JPanel();
        btnOK = new JButton();
        btnCancel = new JButton();

        jpBorderLayout.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder("")));
        jpBorderLayout.setLayout(new BorderLayout());

        jpCentre.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jpCentre.setLayout(new BorderLayout());

        jpNullLayout.setLayout(null);

        lblExclusionType.setText("Type:");
        jpNullLayout.add(lblExclusionType);
        lblExclusionType.setBounds(0, 0, 80, 20);

        jpNullLayout.add(txtFilterString);
        txtFilterString.setBounds(70, 30, 400, 20);

        cbExclusionType.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jpNullLayout.add(cbExclusionType);
        cbExclusionType.setBounds(70, 0, 100, 20);

        lblFilterString.setText("Filter String:");
        jpNullLayout.add(lblFilterString);
        lblFilterString.setBounds(0, 30, 60, 20);

        // Grouping makes Include and Exclude mutually exclusive, so selecting one clears the
        // other.
        btnGroup1.add(rbInclude);
        rbInclude.setSelected(true);
        rbInclude.setText("Include");
        jpNullLayout.add(rbInclude);
        rbInclude.setBounds(66, 60, 61, 20);

        btnGroup1.add(rbExclude);
        rbExclude.setText("Exclude");
        jpNullLayout.add(rbExclude);
        rbExclude.setBounds(130, 60, 80, 20);

        lblMode.setText("Mode:");
        jpNullLayout.add(lblMode);
        lblMode.setBounds(0, 60, 63, 20);

        jpCentre.add(jpNullLayout, BorderLayout.CENTER);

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
     * update() runs only after valid() accepts the input. The updated flag is set before close()
     * so that showDialog() returns true.
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        if (valid()) {
            update();
            setUpdated(true);
            close();
        }
    }

    /**
     * Cancel skips update(), leaving demoExclusion as it was, and makes showDialog() return false.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        setUpdated(false);
        close();
    }
}
