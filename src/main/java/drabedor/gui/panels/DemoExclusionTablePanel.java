/*
 * Shows a list of DemoExclusion filters in a JTable and lets the user add, edit, remove, open and
 * save them from a toolbar or a right-click menu. The private table model holds a
 * List<DemoExclusion> by reference. The add, edit and remove actions change that list in place,
 * and getDemoExclusions hands back the same list. Opening a file or starting a new list does not
 * edit the current model: initTable builds a fresh model, renderer and column setup around the new
 * list. Edit and Remove are enabled only while a row is selected, and the popup menu copies their
 * icons and enabled state when it is built. The constructor must run initComponents before init,
 * because init configures the table that initComponents creates.
 */
package drabedor.gui.panels;

import drabedor.common.Borders;
import drabedor.common.Colors;
import drabedor.gui.MainFrame;
import drabedor.gui.dialogs.DemoExclusionDialog;
import drabedor.model.DemoExclusion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class DemoExclusionTablePanel extends javax.swing.JPanel {

    /**
     * Read-only model over the list it is given. It stores the reference rather than a copy, so
     * changes made through its mutators land in the caller's list.
     */
    private class DemoExclusionTableModel extends AbstractTableModel {

        private String[] columnNames = {"Type", "Filter String", "Mode"};
        /**
         * Source of rows: one row per element, in list order, so row index n is list index n.
         */
        private List<DemoExclusion> demoExclusions = null;

        public DemoExclusionTableModel(List<DemoExclusion> demoExclusions) {
            this.demoExclusions = demoExclusions;
        }

        @Override
        public int getRowCount() {
            return demoExclusions.size();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Every column is reported as text, including Mode, because getValueAt turns its
            // boolean into a word.
            switch (columnIndex) {
                default:
                    return String.class;
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Cells are never edited in place; every change goes through the dialog opened by
            // addDemoExclusion or editDemoExclusion.
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            DemoExclusion demoExclusion = demoExclusions.get(rowIndex);

            // Column indexes follow columnNames: 0 is the type description, 1 is the raw filter
            // string and 2 is the mode word.
            switch (columnIndex) {
                case 0: // Type
                    return demoExclusion.getDemoExclusionType().getDescription();
                case 1: // Filter String
                    return demoExclusion.getFilterString();
                case 2: // Mode
                    // isExclude true shows "Exclude" and false shows "Include".
                    if (demoExclusion.isExclude()) return "Exclude";
                    return "Include";
                // Not reached by the table itself, since getColumnCount reports only three
                // columns.
                default:
                    return "";
            }
        }

        public void addDemoExclusion(DemoExclusion demoExclusion) {
            demoExclusions.add(demoExclusion);
            // fireTableDataChanged makes the JTable query every row again; without it the appended
            // row would not be drawn.
            fireTableDataChanged();
        }

        /**
         * rowIndex is a model index, so callers convert the view row before calling this.
         */
        public void removeDemoExclusion(int rowIndex) {
            demoExclusions.remove(rowIndex);
            fireTableDataChanged();
        }

        public List<DemoExclusion> getDemoExclusions() {
            return demoExclusions;
        }

        /**
         * Points the model at a different list and redraws everything, so later edits go to the
         * new list.
         */
        public void setDemoExclusions(List<DemoExclusion> demoExclusions) {
            this.demoExclusions = demoExclusions;
            fireTableDataChanged();
        }

        public void setDemoExclusionAt(int rowIndex, DemoExclusion demoExclusion) {
            demoExclusions.set(rowIndex, demoExclusion);
            // Only the one changed row is redrawn, which is enough because the row count stays the
            // same.
            fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }

    /**
     * Wraps the standard label in a panel, so each cell gets an even/odd striped background or the
     * selection color.
     */
    private class DefaultRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
            JComponent component = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
            // The label is made transparent so the panel's background shows through it, and
            // noFocusBorder drops the outline on the focused cell.
            component.setOpaque(false);
            component.setBorder(noFocusBorder);
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.setBorder(Borders.EMPTY_BORDER);
            panel.add(component, BorderLayout.CENTER);

            // Selection takes priority over striping, so a selected row never shows its stripe
            // color.
            if (isSelected)
                panel.setBackground(table.getSelectionBackground());
            else
                panel.setBackground(getColorForRow(rowIndex));

            return panel;
        }

        private Color getColorForRow(int rowIndex) {
            // rowIndex is the view row, so rows 0, 2, 4 get the even color and rows 1, 3, 5 get
            // the odd color, whatever their model position.
            if (rowIndex % 2 == 0)
                return Colors.COLOR_TABLE_ROW_EVEN;
            else
                return Colors.COLOR_TABLE_ROW_ODD;
        }
    }

    /**
     * Right-click menu that offers the same edit and remove actions as the toolbar buttons.
     */
    private class TablePopupMenu extends JPopupMenu implements ActionListener {

        public TablePopupMenu() {
            init();
        }

        private void init() {
            // Reuses the toolbar icons so the menu and the buttons look the same.
            Icon iconEdit = btnEdit.getIcon();
            Icon iconRemove = btnRemove.getIcon();
            JMenuItem menuItemEdit = new JMenuItem("Edit Demo File Filters");
            JMenuItem menuItemRemove = new JMenuItem("Remove Demo File Filters");
            menuItemEdit.setIcon(iconEdit);
            menuItemRemove.setIcon(iconRemove);

            // The enabled state is copied once, at construction, which is why tableMouseClicked
            // builds a new menu on each right-click.
            menuItemEdit.setEnabled(btnEdit.isEnabled());
            menuItemRemove.setEnabled(btnRemove.isEnabled());

            // Both items share this listener. A JMenuItem's action command defaults to its text,
            // so actionPerformed tells the two items apart by their labels.
            menuItemEdit.addActionListener(this);
            menuItemRemove.addActionListener(this);
            add(menuItemEdit);
            add(menuItemRemove);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String actionCommand = e.getActionCommand();
            // These case strings must match the JMenuItem labels in init exactly; renaming only
            // one of them makes a click reach the exception.
            switch (actionCommand) {
                case "Edit Demo File Filters":
                    editDemoExclusion();
                    break;
                case "Remove Demo File Filters":
                    removeDemoExclusion();
                    break;
                default:
                    throw new RuntimeException("Invalid Action Command");
            }
        }
    }
    
    /**
     * Creates new form DemoExclusionTablePanel
     */
    public DemoExclusionTablePanel() {
        // initComponents must run first, because init sets up the table field it creates.
        initComponents();
        init();
    }
    
    private void init() {
        // The panel starts with an empty, growable list, so adding works before any file is
        // opened.
        initTable(new ArrayList<DemoExclusion>());
    }
    
    /**
     * Builds a new model around the given list and reapplies all table settings. Open, new and
     * construction all pass through here.
     */
    private void initTable(List<DemoExclusion> demoExclusions) {
        DemoExclusionTableModel demoExclusionTableModel = new DemoExclusionTableModel(demoExclusions);
        // Setting the model makes the JTable rebuild its columns from the new model, so the
        // renderers and widths below must be applied after this call.
        table.setModel(demoExclusionTableModel);
        table.setRowHeight(20);
        // Single selection gives edit, remove and getSelectedRow exactly one row to act on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With zero spacing, the cell panels touch each other, so the stripes run unbroken across
        // a row.
        table.setIntercellSpacing(new Dimension(0, 0));
        
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        // One renderer instance serves all three columns; it builds a new wrapper panel on every
        // call.
        for( int i = 0 ; i < table.getColumnCount() ; i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(defaultRenderer);
        }
        
        setTableColumnWidths();
        initTableSelectionModel();
    }

    private void setTableColumnWidths() {
        // Type and Mode are capped at 100 pixels, leaving the remaining width to the Filter String
        // column.
        table.getColumnModel().getColumn(0).setMaxWidth(100);
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setMaxWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
    }
    
    private void initTableSelectionModel() {
        ListSelectionModel selectionModel = table.getSelectionModel();
        // Keeps Edit and Remove in step with the selection, so neither button can fire with no row
        // chosen.
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();

                btnEdit.setEnabled(false);
                btnRemove.setEnabled(false);

                // An empty selection disables both buttons, and any selected row enables both.
                if (lsm.isSelectionEmpty()) {
                    btnEdit.setEnabled(false);
                    btnRemove.setEnabled(false);
                } else {
                    btnEdit.setEnabled(true);
                    btnRemove.setEnabled(true);
                }
            }
        });
    }
    
    private DemoExclusionTableModel getTableModel() {
        // The cast holds once init has run, because initTable only ever installs a
        // DemoExclusionTableModel.
        return (DemoExclusionTableModel)table.getModel();
    }

    private DemoExclusion getSelectedDemoExclusion() {
        int selectedRow = table.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected; the range check turns that, or any
        // index beyond the rows, into null.
        if (selectedRow >= 0 && selectedRow < table.getRowCount()) {
            DemoExclusionTableModel demoExclusionTableModel = getTableModel();
            // Converts the view row to a model index before reading the list, so the right element
            // is returned even when view and model order differ.
            return demoExclusionTableModel.getDemoExclusions().get(table.convertRowIndexToModel(selectedRow));
        }

        return null;
    }
    
    private void addDemoExclusion() {
        // A blank DemoExclusion is handed to the dialog. The same object is appended only when
        // showDialog returns true, so cancelling leaves the table unchanged.
        DemoExclusion demoExclusion = new DemoExclusion();
        DemoExclusionDialog filterExclusionDialog = new DemoExclusionDialog("Add Demo File Filter", demoExclusion);
        filterExclusionDialog.pack();
        // The fixed 620x250 size is set after pack, so it replaces the packed size, and
        // setResizable(false) keeps it.
        filterExclusionDialog.setSize(new Dimension(620,250));
        filterExclusionDialog.setPreferredSize(new Dimension(620,250));
        filterExclusionDialog.setResizable(false);
        // Centers the dialog over the main window.
        filterExclusionDialog.setLocationRelativeTo(MainFrame.the());
        if (filterExclusionDialog.showDialog()) {
            getTableModel().addDemoExclusion(demoExclusion);
        }
    }
    
    private void editDemoExclusion() {
        DemoExclusion demoExclusion = getSelectedDemoExclusion();
        // null means no row is selected, which makes the action a no-op, for example when it is
        // reached from the popup menu with nothing chosen.
        if (demoExclusion != null) {
            // The selected object itself is passed to the dialog, not a copy.
            DemoExclusionDialog demoExclusionDialog = new DemoExclusionDialog("Edit Demo File Filter", demoExclusion);
            demoExclusionDialog.pack();
            demoExclusionDialog.setSize(new Dimension(620,250));
            demoExclusionDialog.setPreferredSize(new Dimension(620,250));
            demoExclusionDialog.setResizable(false);
            demoExclusionDialog.setLocationRelativeTo(MainFrame.the());
            if (demoExclusionDialog.showDialog()) {
                // Stores the same instance at the selected row and fires a row update, so the
                // table redraws that row's values.
                getTableModel().setDemoExclusionAt(table.getSelectedRow(), demoExclusion);
            }
        }
    }
    
    private void removeDemoExclusion() {
        int selectedRow = table.getSelectedRow();
        // Same range check as getSelectedRow's caller above; with no selection nothing is removed.
        if (selectedRow >= 0 && selectedRow < table.getRowCount()) {
            getTableModel().removeDemoExclusion(table.convertRowIndexToModel(selectedRow));
        }
    }
    
    private void openDemoExclusions() {
        try {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Open Demo File Filters");
            // Only names ending in .xml are offered, because the accept-all filter is turned off
            // below.
            FileNameExtensionFilter filter = new FileNameExtensionFilter("XML (*.xml)", "xml");
            fileChooser.setFileFilter(filter);
            fileChooser.setAcceptAllFileFilterUsed(false);
            int userSelection = fileChooser.showOpenDialog(DemoExclusionTablePanel.this);

            // Cancelling or closing the chooser leaves the current table as it is.
            if (userSelection == JFileChooser.APPROVE_OPTION) {
                File fileToOpen = fileChooser.getSelectedFile();
                // The loaded list goes into a fresh model through initTable, so current unsaved
                // filters are dropped without a prompt.
                List<DemoExclusion> demoExclusions = DemoExclusion.readFromXMLFile(fileToOpen);
                initTable(demoExclusions);
            }
        } catch (HeadlessException | ParserConfigurationException | SAXException | IOException ex) {
            MainFrame.the().showErrorMessageDialog("Failed to open demo file filters", ex, true);
        }
    }
    
    private void saveDemoExclusions() {
        try {
            DemoExclusionTableModel demoExclusionTableModel = getTableModel();
            if (demoExclusionTableModel != null) {
                // An empty table shows no chooser and writes nothing.
                if (demoExclusionTableModel.getRowCount() > 0) {
                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setDialogTitle("Save Demo File Filters");
                    FileNameExtensionFilter filter = new FileNameExtensionFilter("XML (*.xml)", "xml");
                    fileChooser.setFileFilter(filter);
                    fileChooser.setAcceptAllFileFilterUsed(false);
                    int userSelection = fileChooser.showSaveDialog(DemoExclusionTablePanel.this);

                    if (userSelection == JFileChooser.APPROVE_OPTION) {
                        File fileToSave = fileChooser.getSelectedFile();
                        String absoluteFilePath = fileToSave.getAbsolutePath();

                        // Appends the extension when it is missing: "filters" becomes
                        // "filters.xml" and "filters." becomes "filters.xml". The check is
                        // case-sensitive, so "filters.XML" becomes "filters.XML.xml".
                        if (!absoluteFilePath.endsWith(".xml")) {
                            if (absoluteFilePath.endsWith(".")) {
                                absoluteFilePath += "xml";
                            } else {
                                absoluteFilePath += ".xml";
                            }
                        }

                        // Writes the model's current list in table order.
                        DemoExclusion.writeToXMLFile(demoExclusionTableModel.getDemoExclusions(), new File(absoluteFilePath));
                    }
                }
            }
        } catch (HeadlessException | ParserConfigurationException | TransformerException ex) {
            // Save failures are shown through the main window's error dialog, and the table is not
            // changed.
            MainFrame.the().showErrorMessageDialog("Failed to save demo file filters", ex, true);
        }
    }
    
    private void newExclusionList() {
        // Starts an empty list without saving the old one. A list obtained earlier from
        // getDemoExclusions keeps its contents but is no longer shown or edited.
        initTable(new ArrayList<DemoExclusion>());
    }
    
    public List<DemoExclusion> getDemoExclusions() {
        // Returns the list behind the table itself, not a copy, so it reflects later add, edit and
        // remove actions until open or new installs another list.
        return getTableModel().getDemoExclusions();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jpBorderLayout = new javax.swing.JPanel();
        jpToolbarHolder = new javax.swing.JPanel();
        toolbar = new javax.swing.JToolBar();
        btnOpenExclusions = new javax.swing.JButton();
        btnSaveExclusions = new javax.swing.JButton();
        btnNewExclusionList = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        btnAdd = new javax.swing.JButton();
        btnEdit = new javax.swing.JButton();
        btnRemove = new javax.swing.JButton();
        jpTableHolder = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();

        setLayout(new java.awt.BorderLayout());

        jpBorderLayout.setLayout(new java.awt.BorderLayout(0, 5));

        jpToolbarHolder.setPreferredSize(new java.awt.Dimension(10, 30));
        jpToolbarHolder.setLayout(new java.awt.BorderLayout());

        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        btnOpenExclusions.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/folder.png"))); // NOI18N
        btnOpenExclusions.setToolTipText("Open Demo File Filters");
        btnOpenExclusions.setFocusable(false);
        btnOpenExclusions.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnOpenExclusions.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnOpenExclusions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOpenExclusionsActionPerformed(evt);
            }
        });
        toolbar.add(btnOpenExclusions);

        btnSaveExclusions.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/save.png"))); // NOI18N
        btnSaveExclusions.setToolTipText("Save Demo File Filters");
        btnSaveExclusions.setFocusable(false);
        btnSaveExclusions.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnSaveExclusions.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnSaveExclusions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveExclusionsActionPerformed(evt);
            }
        });
        toolbar.add(btnSaveExclusions);

        btnNewExclusionList.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/document.png"))); // NOI18N
        btnNewExclusionList.setToolTipText("New Demo File Filters");
        btnNewExclusionList.setFocusable(false);
        btnNewExclusionList.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnNewExclusionList.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnNewExclusionList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNewExclusionListActionPerformed(evt);
            }
        });
        toolbar.add(btnNewExclusionList);
        toolbar.add(jSeparator1);

        btnAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/filter_add.png"))); // NOI18N
        btnAdd.setToolTipText("Add Demo File Filter");
        btnAdd.setFocusable(false);
        btnAdd.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnAdd.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });
        toolbar.add(btnAdd);

        btnEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/filter_edit.png"))); // NOI18N
        btnEdit.setToolTipText("Edit Demo File Filter");
        // Edit and Remove start disabled; the selection listener from initTableSelectionModel
        // enables them once a row is picked.
        btnEdit.setEnabled(false);
        btnEdit.setFocusable(false);
        btnEdit.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnEdit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditActionPerformed(evt);
            }
        });
        toolbar.add(btnEdit);

        btnRemove.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/filter_minus.png"))); // NOI18N
        btnRemove.setToolTipText("Remove Demo File Filter");
        btnRemove.setEnabled(false);
        btnRemove.setFocusable(false);
        btnRemove.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnRemove.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        toolbar.add(btnRemove);

        jpToolbarHolder.add(toolbar, java.awt.BorderLayout.CENTER);

        jpBorderLayout.add(jpToolbarHolder, java.awt.BorderLayout.NORTH);

        jpTableHolder.setLayout(new java.awt.BorderLayout());

        // Placeholder model with four empty columns; init replaces it with a
        // DemoExclusionTableModel right after initComponents returns.
        table.setModel(new javax.swing.table.DefaultTableModel(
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
        // The mouse listener exists only to open the right-click menu; left clicks are handled by
        // the table's normal selection.
        table.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(table);

        jpTableHolder.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jpBorderLayout.add(jpTableHolder, java.awt.BorderLayout.CENTER);

        add(jpBorderLayout, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddActionPerformed
        addDemoExclusion();
    }//GEN-LAST:event_btnAddActionPerformed

    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed
        removeDemoExclusion();
    }//GEN-LAST:event_btnRemoveActionPerformed

    private void btnNewExclusionListActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNewExclusionListActionPerformed
        newExclusionList();
    }//GEN-LAST:event_btnNewExclusionListActionPerformed

    private void btnSaveExclusionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveExclusionsActionPerformed
        saveDemoExclusions();
    }//GEN-LAST:event_btnSaveExclusionsActionPerformed

    private void btnOpenExclusionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOpenExclusionsActionPerformed
        openDemoExclusions();
    }//GEN-LAST:event_btnOpenExclusionsActionPerformed

    private void btnEditActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEditActionPerformed
        editDemoExclusion();
    }//GEN-LAST:event_btnEditActionPerformed

    private void tableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tableMouseClicked
        // Only a single click of BUTTON3, the secondary button, opens the menu; double
        // right-clicks are ignored.
        if (evt.getButton() == MouseEvent.BUTTON3 && evt.getClickCount() == 1) {
            JTable source = (JTable)evt.getSource();
            int row = source.rowAtPoint(evt.getPoint());
            int column = source.columnAtPoint(evt.getPoint());

            // Right-clicking an unselected row selects it first, so the menu acts on the row under
            // the pointer. The selection listener runs during changeSelection, so the buttons are
            // already enabled when the new menu copies their state.
            if (!source.isRowSelected(row))
                source.changeSelection(row, column, false, false);

            // A new menu is built on every click, so its items match the buttons' current enabled
            // state.
            TablePopupMenu popup = new TablePopupMenu();
            popup.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_tableMouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAdd;
    private javax.swing.JButton btnEdit;
    private javax.swing.JButton btnNewExclusionList;
    private javax.swing.JButton btnOpenExclusions;
    private javax.swing.JButton btnRemove;
    private javax.swing.JButton btnSaveExclusions;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JPanel jpBorderLayout;
    private javax.swing.JPanel jpTableHolder;
    private javax.swing.JPanel jpToolbarHolder;
    /**
     * Holds a DemoExclusionTableModel from the end of the constructor onward; the cast in
     * getTableModel depends on that.
     */
    private javax.swing.JTable table;
    private javax.swing.JToolBar toolbar;
    // End of variables declaration//GEN-END:variables
}
