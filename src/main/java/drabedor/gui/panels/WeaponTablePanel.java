/*
 * Shows every weapon from Weapon.getWeapons() in a sortable, single-selection table whose checkbox
 * column marks which weapons a filter should use. Toolbar buttons tick or clear every weapon, and
 * a checkbox turns the filter on or off. The constructor builds the Swing layout first and only
 * then swaps the placeholder model for a WeaponTableModel, because the table has to exist before
 * it can be configured. Ticks live on the Weapon objects themselves: setSelectedAll writes them
 * and getSelectedWeapons reads them back from the model's list.
 */
package drabedor.gui.panels;

import drabedor.common.Borders;
import drabedor.common.Colors;
import drabedor.model.Weapon;
import drabedor.model.tables.WeaponTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class WeaponTablePanel extends JPanel {

    private boolean readOnly = false;
    private JButton btnSelectAll;
    private JButton btnSelectNone;
    private JCheckBox ckbUseWeaponFilter;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;
    private JPanel jpBorderLayout;
    private JPanel jpEnable;
    private JPanel jpSouth;
    private JPanel jpTableHolder;
    private JPanel jpToolbarHolder;
    private JTable table;

    public WeaponTablePanel() {

        initComponents();
        init();
    }

    private void init() {
        
        initTable();
    }

    /**
     * Enables or disables only the filter checkbox and the two select buttons; the table's cells
     * are not touched here.
     */
    public void setReadOnly(boolean readOnly) {

        this.readOnly = readOnly;
        
        ckbUseWeaponFilter.setEnabled(!readOnly);
        btnSelectAll.setEnabled(!readOnly);
        btnSelectNone.setEnabled(!readOnly);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    private void initTable() {

        // The model receives this panel as well as the weapon list, and its columns replace the
        // four placeholder columns set up in initComponents.
        WeaponTableModel weaponTableModel = new WeaponTableModel(this, Weapon.getWeapons());

        table.setModel(weaponTableModel);
        table.setRowHeight(20);
        table.setFocusable(false);
        // Boolean cells are edited with the centred checkbox editor defined below, which hands a
        // Boolean to the table when the edit is committed.
        table.setDefaultEditor(Boolean.class, new DefaultCheckBoxEditor());
        // With a row sorter the renderer is given view rows, so the stripes keep alternating after
        // sorting. The lists read in setSelectedAll and getSelectedWeapons stay in model order.
        table.setAutoCreateRowSorter(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));

        // The renderer is attached after setModel because setModel rebuilds the columns and would
        // drop any renderer set earlier. A single instance serves every column.
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(defaultRenderer);
        }

        setTableColumnWidths();
    }

    private void setTableColumnWidths() {

        // Fixes column 1 at exactly 30 pixels. The model must have at least two columns, or
        // getColumn throws.
        table.getColumnModel().getColumn(1).setMinWidth(30);
        table.getColumnModel().getColumn(1).setMaxWidth(30);
    }

    private void setSelectedAll(boolean selected) {

        // Only the flags on the Weapon objects change in the loop. fireTableDataChanged then tells
        // the table that every row may differ, so the checkboxes repaint and the sorter re-sorts.
        WeaponTableModel weaponTableModel = (WeaponTableModel)table.getModel();
        for (Weapon weapon : weaponTableModel.getWeapons()) {
            weapon.setSelected(selected);
        }

        weaponTableModel.fireTableDataChanged();
    }

    public boolean useWeaponFilter() {
        return ckbUseWeaponFilter.isSelected();
    }

    /**
     * Selection here means the weapon's checkbox flag, not the highlighted table row. Builds a new
     * list on each call in the model's order, which is empty when no weapon is ticked.
     */
    public List<Weapon> getSelectedWeapons() {

        List<Weapon> selectedWeapons = new ArrayList<Weapon>();

        WeaponTableModel weaponTableModel = (WeaponTableModel) table.getModel();
        for (Weapon weapon : weaponTableModel.getWeapons()) {

            if (weapon.isSelected()) {
                selectedWeapons.add(weapon);
            }
        }

        return selectedWeapons;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jpBorderLayout = new JPanel();
        jpTableHolder = new JPanel();
        jScrollPane1 = new JScrollPane();
        table = new JTable();
        jpToolbarHolder = new JPanel();
        jToolBar1 = new JToolBar();
        btnSelectAll = new JButton();
        btnSelectNone = new JButton();
        jpEnable = new JPanel();
        jpSouth = new JPanel();
        ckbUseWeaponFilter = new JCheckBox();

        setLayout(new BorderLayout());

        jpBorderLayout.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
        jpBorderLayout.setLayout(new BorderLayout(0, 3));

        jpTableHolder.setLayout(new BorderLayout());

        // Placeholder model with four empty rows. The constructor calls initTable right after this
        // method, which replaces it.
        table.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        jScrollPane1.setViewportView(table);

        jpTableHolder.add(jScrollPane1, BorderLayout.CENTER);

        jpBorderLayout.add(jpTableHolder, BorderLayout.CENTER);

        jpToolbarHolder.setPreferredSize(new Dimension(10, 30));
        jpToolbarHolder.setLayout(new BorderLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        btnSelectAll.setIcon(new ImageIcon(getClass().getResource("/drabedor/resources/icons/check_all.png"))); // NOI18N
        btnSelectAll.setToolTipText("Select All");
        btnSelectAll.setFocusable(false);
        btnSelectAll.setHorizontalTextPosition(SwingConstants.CENTER);
        btnSelectAll.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelectAllActionPerformed(evt);
            }
        });
        jToolBar1.add(btnSelectAll);

        btnSelectNone.setIcon(new ImageIcon(getClass().getResource("/drabedor/resources/icons/check_none.png"))); // NOI18N
        btnSelectNone.setToolTipText("Deselect All");
        btnSelectNone.setFocusable(false);
        btnSelectNone.setHorizontalTextPosition(SwingConstants.CENTER);
        btnSelectNone.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnSelectNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelectNoneActionPerformed(evt);
            }
        });
        jToolBar1.add(btnSelectNone);

        jpToolbarHolder.add(jToolBar1, BorderLayout.CENTER);

        jpEnable.setLayout(new BorderLayout());
        jpToolbarHolder.add(jpEnable, BorderLayout.EAST);

        jpBorderLayout.add(jpToolbarHolder, BorderLayout.NORTH);

        jpSouth.setPreferredSize(new Dimension(10, 23));
        jpSouth.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        // Starts ticked, so useWeaponFilter returns true until the user clears the box.
        ckbUseWeaponFilter.setSelected(true);
        ckbUseWeaponFilter.setText("Enable Weapon Filter");
        ckbUseWeaponFilter.setFocusable(false);
        jpSouth.add(ckbUseWeaponFilter);

        jpBorderLayout.add(jpSouth, BorderLayout.SOUTH);

        add(jpBorderLayout, BorderLayout.CENTER);
    }//GEN-END:initComponents

    private void btnSelectAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSelectAllActionPerformed
        setSelectedAll(true);
    }//GEN-LAST:event_btnSelectAllActionPerformed

    private void btnSelectNoneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSelectNoneActionPerformed
        setSelectedAll(false);
    }//GEN-LAST:event_btnSelectNoneActionPerformed

    /**
     * Each call builds a fresh panel coloured with either the selection colour or the stripe for
     * its row. The cell's content is laid on top transparently so that colour shows through.
     * Boolean values become a centred checkbox; anything else goes through the default label
     * renderer.
     */
    private class DefaultRenderer extends DefaultTableCellRenderer {

        @Override
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {

            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.setBorder(Borders.EMPTY_BORDER);

            if (isSelected) {
                panel.setBackground(table.getSelectionBackground());
            } else {

                panel.setBackground(getColorForRow(rowIndex));
            }

            if (value instanceof Boolean) {

                JCheckBox checkBox = new JCheckBox();
                checkBox.setHorizontalAlignment(JLabel.CENTER);
                checkBox.setSelected(((Boolean)value).booleanValue());
                checkBox.setOpaque(false);
                panel.add(checkBox, BorderLayout.CENTER);

            } else {

                JComponent component = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
                // super returns this renderer's own label, already coloured for selection; making
                // it transparent lets the wrapper panel's background show instead.
                component.setOpaque(false);
                panel.add(component, BorderLayout.CENTER);
            }

            return panel;
        }

        /**
         * Row 0 gets the even colour, row 1 the odd colour, row 2 the even colour again, and so
         * on.
         */
        private Color getColorForRow(int rowIndex) {

            if (rowIndex % 2 == 0) {
                return Colors.COLOR_TABLE_ROW_EVEN;
            } else {
                return Colors.COLOR_TABLE_ROW_ODD;
            }
        }
    }

    /**
     * Checkbox editor that reports its state as a Boolean and shows the checkbox centred on the
     * selection colour while the cell is being edited.
     */
    private static class DefaultCheckBoxEditor extends DefaultCellEditor {

        private JCheckBox checkBox = null;

        public DefaultCheckBoxEditor() {
            super(new JCheckBox());
            checkBox = (JCheckBox) getComponent();
        }

        @Override
        public Object getCellEditorValue() {
            return checkBox.isSelected();
        }

        @Override
        public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int columnIndex) {

            // DefaultCellEditor loads the cell value into its own checkbox and returns it, so the
            // field keeps pointing at the component that getCellEditorValue reads.
            checkBox = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, rowIndex, columnIndex);
            checkBox.setHorizontalAlignment(JLabel.CENTER);
            checkBox.setBackground(table.getSelectionBackground());
            checkBox.setFocusable(false);
            return checkBox;
        }
    }
    
    
}
