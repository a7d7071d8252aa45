/*
 * Shows, in a FragTablePanel, a table built from a capture's demo, with a "Show All" toggle and a
 * Close button; nothing is edited. init() resolves the capture's demo path against the global
 * demos directory, has the main frame scan that Demo, and puts the panel for the demo and capture
 * into the holder panel. The checkbox passes its state to the panel's filterForCapture, and Close
 * marks the dialog not updated.
 */
package drabedor.gui.dialogs;

import drabedor.gui.MainFrame;
import drabedor.gui.panels.FragTablePanel;
import drabedor.model.Capture;
import drabedor.model.Demo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CaptureFragViewDialog extends Dialog {
    private Capture capture = null;
    /**
     * Created in init(). It stays null when the dialog is built with the no-argument constructor,
     * which never calls init().
     */
    private FragTablePanel fragTablePanel = null;
    private JButton btnClose;
    private JCheckBox ckbShowAll;
    private JPanel jpBorderLayout;
    private JPanel jpCentre;
    private JPanel jpControls;
    private JPanel jpFragTablePanelHolder;
    private JPanel jpSouth;

    public CaptureFragViewDialog() {
        initComponents();
    }

    public CaptureFragViewDialog(String title, Capture capture) {
        this();
        this.capture = capture;
        setTitle(title);
        init();
    }

    private void init() {
        // Create Demo
        File file = new File(MainFrame.globalSettings().getDemosDirectory(), capture.getDemoPath());
        Demo demo = new Demo(file);
        // Scanning happens before the panel is built, so the FragTablePanel is constructed from
        // the demo after the main frame has processed it.
        MainFrame.the().scanDemo(demo);
        if (demo != null) {
            // Set table contents
            fragTablePanel = new FragTablePanel(demo, capture);
            // Add panel to holder
            jpFragTablePanelHolder.add(fragTablePanel, BorderLayout.CENTER);
        }
    }

    private void showAll() {
        // Passes the checkbox state straight through: checked gives true and unchecked gives
        // false. The panel decides what each value shows.
        fragTablePanel.filterForCapture(ckbShowAll.isSelected());
    }

    @Override
    protected void update() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected boolean valid() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void initComponents() {

        jpBorderLayout = new JPanel();
        jpCentre = new JPanel();
        jpFragTablePanelHolder = new JPanel();
        jpSouth = new JPanel();
        ckbShowAll = new JCheckBox();
        jpControls = new JPanel();
        btnClose = new JButton();

        jpBorderLayout.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder("")));
        jpBorderLayout.setLayout(new BorderLayout());

        jpCentre.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jpCentre.setLayout(new BorderLayout());

        jpFragTablePanelHolder.setLayout(new BorderLayout());

        jpCentre.add(jpFragTablePanelHolder, BorderLayout.CENTER);

        // A right-aligned flow with zero horizontal gap keeps the checkbox flush with the right
        // edge of the table area.
        jpSouth.setPreferredSize(new Dimension(380, 30));
        FlowLayout flowLayout1 = new FlowLayout(FlowLayout.RIGHT);
        flowLayout1.setHgap(0);
        jpSouth.setLayout(flowLayout1);

        ckbShowAll.setText("Show All");
        ckbShowAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ckbShowAllActionPerformed(evt);
            }
        });

        jpSouth.add(ckbShowAll);

        jpCentre.add(jpSouth, BorderLayout.SOUTH);

        jpBorderLayout.add(jpCentre, BorderLayout.CENTER);

        getContentPane().add(jpBorderLayout, BorderLayout.CENTER);

        jpControls.setPreferredSize(new Dimension(10, 40));

        btnClose.setText("Close");
        btnClose.setPreferredSize(new Dimension(80, 23));
        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        jpControls.add(btnClose);

        getContentPane().add(jpControls, BorderLayout.SOUTH);
    }

    /**
     * Close is the only button and always reports not updated, so showDialog() returns false after
     * it.
     */
    private void btnCloseActionPerformed(ActionEvent evt) {
        setUpdated(false);
        close();
    }

    private void ckbShowAllActionPerformed(ActionEvent evt) {
        showAll();
    }
}
