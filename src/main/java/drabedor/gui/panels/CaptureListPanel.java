/*
 * Shows a list of demo captures in a sortable table. Users can tick, edit, reorder and remove
 * captures, save or load the list as XML, and launch WolfDV.exe to preview or record the ticked
 * captures. The constructor builds the widgets first; init then installs the inner
 * CaptureListTableModel, which holds the capture list, and wires the shared renderer, the checkbox
 * editor, the selection listener and the space-key action onto the table. Toolbar buttons and the
 * right-click TablePopupMenu route to the same private actions, which convert the selected view
 * row to a model index before changing the model. Two maps keyed by header name record which
 * columns are shown and which are hidden.
 */
package drabedor.gui.panels;

import drabedor.common.Borders;
import drabedor.common.Colors;
import drabedor.gui.MainFrame;
import drabedor.gui.ProgressGlassPane;
import drabedor.gui.dialogs.CaptureDialog;
import drabedor.gui.dialogs.CaptureFragViewDialog;
import drabedor.model.Capture;
import drabedor.model.tables.OrderedTableColumnWrapper;
import drabedor.utils.StringUtils;
import drabedor.utils.TableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Panel holding a toolbar above a table of captures, with all table behaviour set up by initTable
 * after the widgets exist.
 */
public class CaptureListPanel extends JPanel
{
    /**
     * Column headers in model order; each name's index is the column index used by getColumnClass,
     * getValueAt and setTableColumnWidths. The last entry, a single space, is the tick column,
     * which the popup menus leave out. The popup's switch matches these exact strings.
     */
    private static final String[] COLUMN_NAMES = {"#", "Demo Name", "Start Frame", "Stop Frame", "Local Offset", "Config", "Notes", " "};

    /**
     * Columns currently shown, keyed by header name, each of which can be hidden from the popup. A
     * name moves from here to hiddenColumns when hidden and back again when shown.
     */
    private HashMap<String, OrderedTableColumnWrapper> hideableColumns = null;
    /**
     * Columns taken out of the table, keyed by header name. Whether a name is present here is what
     * isShowColumn tests to decide if a menu click shows or hides that column.
     */
    private HashMap<String, OrderedTableColumnWrapper> hiddenColumns = null;

    public CaptureListPanel()
    {
        // initComponents has to run first, because init and initTable use the table and the
        // toolbar buttons it creates.
        initComponents();
        init();
    }

    /**
     * Starts a fresh, empty list. Both maps are recreated because setting a new model makes the
     * table build its columns again from the model, so every column is shown and earlier hide
     * state would no longer match.
     */
    private void init()
    {
        hideableColumns = new HashMap<>();
        hiddenColumns = new HashMap<>();

        initTable(new ArrayList<Capture>(), false);
    }

    /**
     * Installs a model over captureList and applies everything tied to the new columns: row
     * height, the Boolean editor, single selection, the row sorter, one renderer on each column,
     * widths, the selection listener and the space-key binding. The model keeps the given list
     * itself, so later edits through the model change that list. When isIntialised is false, each
     * column is also registered as hideable under its header name.
     */
    private void initTable(List<Capture> captureList, boolean isIntialised)
    {
        // create table
        CaptureListTableModel captureListTableModel = new CaptureListTableModel(captureList);
        // Replacing the model makes the table create new columns from COLUMN_NAMES, so the
        // renderer and widths below must be set after this step.
        table.setModel(captureListTableModel);

        // settings
        table.setRowHeight(20);
        // Column 7 reports Boolean.class, so this editor handles clicks in the tick column.
        table.setDefaultEditor(Boolean.class, new DefaultCheckBoxEditor());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // No gaps between cells, so each rendered panel fills its whole cell and the row stripes
        // are unbroken.
        table.setIntercellSpacing(new Dimension(0, 0));
        // Enables click-to-sort headers. From here on, view row indexes can differ from model
        // indexes, which is why the code converts with convertRowIndexToModel and
        // convertRowIndexToView.
        table.setAutoCreateRowSorter(true);

        // add custom renderer to all columns
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        // One renderer instance serves every cell of every column and replaces the class-based
        // default renderers.
        for (int i = 0; i < table.getColumnCount(); i++)
        {
            table.getColumnModel().getColumn(i).setCellRenderer(defaultRenderer);
        }

        setTableColumnWidths();
        // Keeps the toolbar buttons in step with the selected row.
        initTableSelectionModel();

        // create spacebar action for checkbox columns (such as the selected column)
        KeyStroke space = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
        // Bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so the space key works while the table or
        // a child of it has focus. It toggles the tick of the selected row.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(space, "Set Selected");
        table.getActionMap().put("Set Selected", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Capture selectedCapture = getSelectedCapture();
                // Captures whose demo is missing cannot be ticked, the same rule used by
                // isCellEditable, setValueAt and setSelectedAll.
                if (selectedCapture != null && selectedCapture.isExists())
                {
                    // The model index is taken before the toggle because fireTableDataChanged
                    // below clears the selection. Its row in the view is selected again afterwards.
                    int rowIndex = table.convertRowIndexToModel(table.getSelectedRow());
                    selectedCapture.setSelected(!selectedCapture.isSelected());
                    getTableModel().fireTableDataChanged();
                    table.setRowSelectionInterval(table.convertRowIndexToView(rowIndex), table.convertRowIndexToView(rowIndex));
                }
            }
        });

        // register every column as hideable
        if (!isIntialised)
        {
            // Column i of the freshly built column model is paired with COLUMN_NAMES[i]. This
            // pairing holds only because no column has yet been hidden or moved.
            for (int i = 0; i < COLUMN_NAMES.length; i++)
            {
                String columnName = COLUMN_NAMES[i];
                OrderedTableColumnWrapper ordererTableColumnWrapper = new OrderedTableColumnWrapper(i, columnName, table.getColumnModel().getColumn(i));
                hideableColumns.put(columnName, ordererTableColumnWrapper);
            }
        }
    }

    /**
     * Sets width and preferred width by view position, so all eight columns must still be present
     * in their original order. With auto-resize off, the table keeps these widths and the scroll
     * pane scrolls sideways when they exceed the viewport.
     */
    private void setTableColumnWidths()
    {
        // set column widths
        table.getColumnModel().getColumn(0).setWidth(40);
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        table.getColumnModel().getColumn(1).setWidth(300);
        table.getColumnModel().getColumn(1).setPreferredWidth(300);
        table.getColumnModel().getColumn(2).setWidth(90);
        table.getColumnModel().getColumn(2).setPreferredWidth(90);
        table.getColumnModel().getColumn(3).setWidth(90);
        table.getColumnModel().getColumn(3).setPreferredWidth(90);
        table.getColumnModel().getColumn(4).setWidth(90);
        table.getColumnModel().getColumn(4).setPreferredWidth(90);
        table.getColumnModel().getColumn(5).setWidth(150);
        table.getColumnModel().getColumn(5).setPreferredWidth(150);
        table.getColumnModel().getColumn(6).setWidth(150);
        table.getColumnModel().getColumn(6).setPreferredWidth(150);
        table.getColumnModel().getColumn(7).setWidth(30);
        table.getColumnModel().getColumn(7).setPreferredWidth(30);
    }

    /**
     * Puts a hidden column back and moves its entry to hideableColumns. JTable.addColumn appends
     * to the column model, so the column reappears at the right-hand end rather than in its
     * earlier place. showColumnName must be a key of hiddenColumns; actionPerformed checks this
     * with isShowColumn first.
     */
    private void showColumn(String showColumnName)
    {
        OrderedTableColumnWrapper ordererTableColumnWrapper = hiddenColumns.get(showColumnName);
        if (ordererTableColumnWrapper.getColumn() != null)
        {
            table.addColumn(ordererTableColumnWrapper.getColumn());

            hideableColumns.put(showColumnName, ordererTableColumnWrapper);
            hiddenColumns.remove(showColumnName);
        }
    }

    /**
     * Removes the column only from the table's column model; the data stays in the model.
     * showColumn can then restore the same TableColumn object, with its width and renderer.
     * hideColumnName must be a key of hideableColumns.
     */
    private void hideColumn(String hideColumnName)
    {
        OrderedTableColumnWrapper ordererTableColumnWrapper = hideableColumns.get(hideColumnName);
        if (ordererTableColumnWrapper.getColumn() != null)
        {
            table.removeColumn(ordererTableColumnWrapper.getColumn());

            hiddenColumns.put(hideColumnName, ordererTableColumnWrapper);
            hideableColumns.remove(hideColumnName);
        }
    }

    private void initTableSelectionModel()
    {
        // Runs on every selection change: from clicks, from the keyboard, and from the code that
        // reselects a row after a data change.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();

                // default all buttons to false state
                btnEditCapture.setEnabled(false);
                btnRemoveCapture.setEnabled(false);
                btnViewFrags.setEnabled(false);
                btnMoveUp.setEnabled(false);
                btnMoveDown.setEnabled(false);
                btnMoveToTop.setEnabled(false);
                btnMoveToBottom.setEnabled(false);

                if (lsm.isSelectionEmpty())
                {
                    btnEditCapture.setEnabled(false);
                    btnRemoveCapture.setEnabled(false);
                    btnViewFrags.setEnabled(false);
                    btnMoveUp.setEnabled(false);
                    btnMoveDown.setEnabled(false);
                    btnMoveToTop.setEnabled(false);
                    btnMoveToBottom.setEnabled(false);
                }
                else
                {
                    // The move buttons need only a selected row. Edit and remove also need
                    // getSelectedCapture to resolve that row to a capture, and viewing frags
                    // further needs the capture's demo to exist.
                    btnMoveUp.setEnabled(true);
                    btnMoveDown.setEnabled(true);
                    btnMoveToTop.setEnabled(true);
                    btnMoveToBottom.setEnabled(true);

                    Capture capture = getSelectedCapture();
                    if (capture != null)
                    {
                        btnEditCapture.setEnabled(true);
                        btnRemoveCapture.setEnabled(true);
                        if(capture.isExists())
                        {
                            btnViewFrags.setEnabled(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * The cast holds once init has run, because initTable is the only place that installs a model
     * after initComponents.
     */
    private CaptureListTableModel getTableModel()
    {
        return (CaptureListTableModel) table.getModel();
    }

    /**
     * Appends to the end of the model list, then selects the last row of the view, which is the
     * new capture while the table is unsorted. The selection change fires the listener, so the
     * edit and move buttons become enabled.
     */
    public void addCapture(Capture capture)
    {
        getTableModel().addCapture(capture);
        table.getSelectionModel().setSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
    }

    /**
     * rowIndex is a model index. The model announces only a row update, so the selection and the
     * sort order stay as they are.
     */
    public void setCaptureAt(int rowIndex, Capture capture)
    {
        getTableModel().setCaptureAt(rowIndex, capture);
    }

    /**
     * Ticks or unticks every capture whose demo exists; missing demos keep their current tick. A
     * single fireTableDataChanged at the end repaints all rows and the # numbering together.
     */
    private void setSelectedAll(boolean selected)
    {
        CaptureListTableModel captureListTableModel = getTableModel();
        for (Iterator<Capture> it = captureListTableModel.getCaptureList().iterator(); it.hasNext(); )
        {
            Capture capture = it.next();
            if(capture.isExists())
            {
                capture.setSelected(selected);
            }
        }
        captureListTableModel.fireTableDataChanged();
    }

    /**
     * Returns the capture behind the selected view row, converted to its model index. Returns null
     * when nothing is selected, because getSelectedRow then gives -1.
     */
    private Capture getSelectedCapture()
    {
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= 0 && selectedRow < table.getRowCount())
        {
            CaptureListTableModel captureListTableModel = getTableModel();
            return captureListTableModel.getCaptureList().get(table.convertRowIndexToModel(selectedRow));
        }
        return null;
    }

    /**
     * Drops the current list and resets column visibility by rebuilding the model through init.
     */
    public void newCaptureList()
    {
        init();
    }

    /**
     * Opens the edit dialog on the selected capture object itself. When showDialog returns true,
     * the same object is stored back at its model index, so the model fires a row update and the
     * row is repainted with the edited values.
     */
    private void editCapture()
    {
        Capture selectedCapture = getSelectedCapture();
        if (selectedCapture != null)
        {
            CaptureDialog captureDialog = new CaptureDialog("Edit Capture", selectedCapture, CaptureDialog.MODE_EDIT);
            captureDialog.pack();
            captureDialog.setSize(new Dimension(800, 600));
            captureDialog.setPreferredSize(new Dimension(800, 600));
            captureDialog.setResizable(false);
            captureDialog.setLocationRelativeTo(MainFrame.the());
            if (captureDialog.showDialog())
            {
                setCaptureAt(table.convertRowIndexToModel(table.getSelectedRow()), selectedCapture);
            }
        }
    }

    /**
     * Writes every capture in the model's list, in model order, to an XML file the user picks. The
     * progress pane is shown first and hidden in finally, so it is cleared whether the user saves,
     * cancels or the write fails.
     */
    private void saveCaptureList()
    {
        try
        {
            MainFrame.the().getProgressGlassPane().setMode(ProgressGlassPane.MODE_DIALOG);
            MainFrame.the().getProgressGlassPane().setVisible(true);

            CaptureListTableModel captureListTableModel = getTableModel();
            // With an empty list, no file chooser appears and nothing is written.
            if (captureListTableModel != null && captureListTableModel.getRowCount() > 0)
            {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setDialogTitle("Save Capture List");
                fileChooser.setFileFilter(new FileNameExtensionFilter("XML (*.xml)", "xml"));
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setSize(new Dimension(640, 480));
                fileChooser.setPreferredSize(new Dimension(640, 480));

                int userSelection = fileChooser.showSaveDialog(MainFrame.the());

                if (userSelection == JFileChooser.APPROVE_OPTION)
                {
                    File fileToSave = fileChooser.getSelectedFile();

                    String absoluteFilePath = fileToSave.getAbsolutePath();
                    // Adds the extension when it is missing: "demos" becomes "demos.xml", "demos."
                    // becomes "demos.xml", and "demos.xml" stays as it is. The test is
                    // case-sensitive, so "demos.XML" becomes "demos.XML.xml".
                    if (!absoluteFilePath.endsWith(".xml"))
                    {
                        if (absoluteFilePath.endsWith("."))
                        {
                            absoluteFilePath += "xml";
                        }
                        else
                        {
                            absoluteFilePath += ".xml";
                        }
                    }

                    // The model's own list is written, so the saved order is the model order, not
                    // any sort applied in the view.
                    Capture.writeToXMLFile(captureListTableModel.getCaptureList(), new File(absoluteFilePath));
                }
            }
        }
        catch (HeadlessException | ParserConfigurationException | TransformerException ex)
        {
            MainFrame.the().showErrorMessageDialog("Failed to save capture list", ex, true);
        }
        finally
        {
            MainFrame.the().getProgressGlassPane().setVisible(false);
        }
    }

    /**
     * Reads a capture list from a chosen XML file and swaps it into the existing model. Columns,
     * hidden columns and renderers stay as they are; only the rows change. If reading throws, the
     * old list stays and an error dialog is shown.
     */
    private void openCaptureList()
    {
        try
        {
            MainFrame.the().getProgressGlassPane().setMode(ProgressGlassPane.MODE_DIALOG);
            MainFrame.the().getProgressGlassPane().setVisible(true);

            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Open Capture List");
            fileChooser.setFileFilter(new FileNameExtensionFilter("XML (*.xml)", "xml"));
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setSize(new Dimension(640, 480));
            fileChooser.setPreferredSize(new Dimension(640, 480));

            int userSelection = fileChooser.showOpenDialog(MainFrame.the());

            if (userSelection == JFileChooser.APPROVE_OPTION)
            {
                File fileToOpen = fileChooser.getSelectedFile();
                List<Capture> captureList = Capture.readFromXMLFile(fileToOpen);
                // setCaptureList fires a full data change, which clears the row selection and so
                // disables the buttons that need a selection.
                getTableModel().setCaptureList(captureList);
            }
        }
        catch (HeadlessException | ParserConfigurationException | SAXException | IOException ex)
        {
            MainFrame.the().showErrorMessageDialog("Failed to open capture list", ex, true);
        }
        finally
        {
            MainFrame.the().getProgressGlassPane().setVisible(false);
        }
    }

    /**
     * Asks for confirmation, then removes the capture at the selected row's model index. Does
     * nothing when no row is selected.
     */
    private void removeCapture()
    {
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= 0 && selectedRow < table.getRowCount())
        {
            if (MainFrame.the().showConfirmDialog("Are you sure you want to remove this demo from the capture list?"))
            {
                CaptureListTableModel captureListTableModel = getTableModel();
                captureListTableModel.removeCapture(table.convertRowIndexToModel(selectedRow));
            }
        }
    }

    /**
     * Collects the ticked captures in the order they appear in the view and passes them with the
     * mode to Capture.createScript, so a sorted table decides the script order. A wait cursor is
     * shown on the main frame's glass pane meanwhile. It is reset in finally, also when
     * createScript throws an IOException, which then passes on to the caller.
     */
    private void createScript(int mode) throws IOException
    {
        Container c = MainFrame.the();
        try
        {
            if (c != null && c instanceof RootPaneContainer)
            {
                RootPaneContainer rpc = (RootPaneContainer) c;
                rpc.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                rpc.getGlassPane().setVisible(true);
            }

            // create list of captures and add selected ones to the list
            CaptureListTableModel captureListTableModel = getTableModel();
            List<Capture> captureList = new ArrayList<>();
            // Walking view rows and converting each one keeps the displayed order. Walking the
            // model list directly would ignore any sorting.
            for (int i = 0; i < table.getRowCount(); i++)
            {
                int rowIndex = table.convertRowIndexToModel(i);

                Capture capture = captureListTableModel.getCaptureAt(rowIndex);
                if (capture.isSelected())
                {
                    captureList.add(capture);
                }
            }

            Capture.createScript(captureList, mode);
        }
        finally
        {
            if (c != null && c instanceof RootPaneContainer)
            {
                RootPaneContainer rpc = (RootPaneContainer) c;
                rpc.getGlassPane().setCursor(Cursor.getDefaultCursor());
                rpc.getGlassPane().setVisible(false);
            }
        }
    }

    /**
     * Starts WolfDV.exe on a SwingWorker thread, so the event thread stays responsive while the
     * game runs. Swing calls inside are handed back to the event thread. The progress pane is
     * shown before the process starts and hidden once it ends, fails or is interrupted.
     */
    private void launchGame()
    {
        SwingWorker swingWorker = new SwingWorker()
        {
            @Override
            protected Object doInBackground() throws Exception
            {
                try
                {
                    // The glass pane and the message dialog are changed on the event thread.
                    SwingUtilities.invokeAndWait(() ->
                    {
                        MainFrame.the().getProgressGlassPane().setMode(ProgressGlassPane.MODE_DIALOG);
                        MainFrame.the().getProgressGlassPane().setVisible(true);
                    });

                    // Builds the command WolfDV.exe +set fs_game <mod> +wait 100 +exec
                    // captures/capture0.cfg, with the mod taken from the global settings.
                    StringBuilder sb = new StringBuilder();
                    sb.append("WolfDV.exe");
                    sb.append(" +set fs_game ");
                    sb.append(MainFrame.globalSettings().getMod());
                    sb.append(" +wait 100");
                    sb.append(" +exec ");
                    sb.append("captures");
                    sb.append("/capture0.cfg");

                    Runtime rt = Runtime.getRuntime();
                    // Runtime.exec splits this string on whitespace into the program and its
                    // arguments. A mod name containing spaces would therefore become several
                    // arguments.
                    Process p = rt.exec(sb.toString());
                    // The error stream is handed to MainFrame.discardErrorStream before standard
                    // output is read.
                    MainFrame.discardErrorStream(p);

                    // Standard output is read to its end before waitFor. Draining it keeps the
                    // child process from stalling on a full output pipe. The lines read are
                    // appended to sb after the command text.
                    InputStream stdin = p.getInputStream();
                    InputStreamReader isr = new InputStreamReader(stdin);
                    BufferedReader br = new BufferedReader(isr);
                    String line;
                    while ((line = br.readLine()) != null)
                    {
                        sb.append(line);
                    }

                    br.close();
                    // Blocks the worker thread, not the event thread, until the game exits.
                    p.waitFor();
                }
                catch (IOException | InterruptedException ex)
                {
                    // With invokeAndWait, the worker waits for the dialog call to return on the
                    // event thread before finally queues the hiding of the pane.
                    SwingUtilities.invokeAndWait(() -> MainFrame.the().showErrorMessageDialog("Error whilst trying to run WolfDV.exe", ex));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    // invokeLater rather than invokeAndWait, so the worker can return without
                    // waiting for the pane to be hidden.
                    SwingUtilities.invokeLater(() -> MainFrame.the().getProgressGlassPane().setVisible(false));
                }
                return null;
            }
        };

        swingWorker.execute();
    }

    /**
     * Each move handler acts on the model index of the selected view row. The toolbar buttons and
     * popup items that call these are enabled only while a row is selected.
     */
    private void moveUp()
    {
        CaptureListTableModel captureListTableModel = getTableModel();
        captureListTableModel.moveUp(table.convertRowIndexToModel(table.getSelectedRow()));
    }

    private void moveDown()
    {
        CaptureListTableModel captureListTableModel = getTableModel();
        captureListTableModel.moveDown(table.convertRowIndexToModel(table.getSelectedRow()));
    }

    private void moveToTop()
    {
        CaptureListTableModel captureListTableModel = getTableModel();
        captureListTableModel.moveToTop(table.convertRowIndexToModel(table.getSelectedRow()));
    }

    private void moveToBottom()
    {
        CaptureListTableModel captureListTableModel = getTableModel();
        captureListTableModel.moveToBottom(table.convertRowIndexToModel(table.getSelectedRow()));
    }

    /**
     * Runs only when at least one capture is ticked. The script is built first, on the event
     * thread, and the game is launched only after createScript has returned. An IOException from
     * createScript skips the launch and shows an error instead.
     */
    private void preview()
    {
        try
        {
            CaptureListTableModel captureListTableModel = getTableModel();
            if (captureListTableModel.hasSelectedCaptures())
            {
                createScript(Capture.MODE_PREVIEW);
                launchGame();
            }
            else
            {
                MainFrame.the().showInfoMessageDialog("You must have at least one demo selected to preview");
            }
        }
        catch (IOException ex)
        {
            MainFrame.the().showErrorMessageDialog("Failed to preview capture list", ex, true);
        }
    }

    /**
     * Same steps as preview, with MODE_RECORD passed to createScript.
     */
    private void record()
    {
        try
        {
            CaptureListTableModel captureListTableModel = getTableModel();
            if (captureListTableModel.hasSelectedCaptures())
            {
                createScript(Capture.MODE_RECORD);
                launchGame();
            }
            else
            {
                MainFrame.the().showInfoMessageDialog("You must have at least one demo selected to record");
            }
        }
        catch (IOException ex)
        {
            MainFrame.the().showErrorMessageDialog("Failed to record capture list", ex, true);
        }
    }

    /**
     * Same steps as preview, with MODE_RECORD_SOUND passed to createScript.
     */
    private void recordSound()
    {
        try
        {
            CaptureListTableModel captureListTableModel = getTableModel();
            if (captureListTableModel.hasSelectedCaptures())
            {
                createScript(Capture.MODE_RECORD_SOUND);
                launchGame();
            }
            else
            {
                MainFrame.the().showInfoMessageDialog("You must have at least one demo selected to record sound");
            }
        }
        catch (IOException ex)
        {
            MainFrame.the().showErrorMessageDialog("Failed to record sound for capture list", ex, true);
        }
    }

    /**
     * Shows the frag dialog for the selected capture, at a fixed 800 by 600 size and centred on
     * the main frame. Does nothing when no row is selected.
     */
    private void viewFrags()
    {
        Capture selectedCapture = getSelectedCapture();
        if (selectedCapture != null)
        {
            CaptureFragViewDialog captureFragViewDialog = new CaptureFragViewDialog("View Capture Frags", selectedCapture);
            captureFragViewDialog.pack();
            captureFragViewDialog.setSize(new Dimension(800, 600));
            captureFragViewDialog.setPreferredSize(new Dimension(800, 600));
            captureFragViewDialog.setResizable(false);
            captureFragViewDialog.setLocationRelativeTo(MainFrame.the());
            captureFragViewDialog.showDialog();
        }
    }

    /**
     * Builds the widget tree: a row of icon buttons in the north of an inner border-layout panel,
     * and the table's scroll pane in its centre, all inside a 5-pixel empty border. Each button
     * and mouse listener forwards to a small handler method further down. The table model set here
     * is a placeholder that initTable replaces.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {
        jpBorderLayout = new javax.swing.JPanel();
        jpTableHolder = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        jpToolbatHolder = new javax.swing.JPanel();
        toolbar = new javax.swing.JToolBar();
        btnOpenCaptureList = new javax.swing.JButton();
        btnSaveCaptureList = new javax.swing.JButton();
        btnNewCaptureList = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        btnPreview = new javax.swing.JButton();
        btnRecord = new javax.swing.JButton();
        btnRecordSound = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JToolBar.Separator();
        btnEditCapture = new javax.swing.JButton();
        btnRemoveCapture = new javax.swing.JButton();
        btnViewFrags = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        btnMoveUp = new javax.swing.JButton();
        btnMoveDown = new javax.swing.JButton();
        btnMoveToTop = new javax.swing.JButton();
        btnMoveToBottom = new javax.swing.JButton();
        jSeparator4 = new javax.swing.JToolBar.Separator();
        btnSelectAll = new javax.swing.JButton();
        btnSelectNone = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new java.awt.BorderLayout());

        jpBorderLayout.setLayout(new java.awt.BorderLayout(0, 3));

        jpTableHolder.setLayout(new java.awt.BorderLayout());

        // Clicks on the scroll pane outside the table's rows reach this listener instead of the
        // table's.
        jScrollPane1.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                jScrollPane1MouseClicked(evt);
            }
        });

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
        // With auto-resize off, the widths from setTableColumnWidths are kept, and a horizontal
        // scroll bar appears when the columns are wider than the view.
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        table.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                tableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(table);

        jpTableHolder.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jpBorderLayout.add(jpTableHolder, java.awt.BorderLayout.CENTER);

        jpToolbatHolder.setPreferredSize(new java.awt.Dimension(10, 30));
        jpToolbatHolder.setLayout(new java.awt.BorderLayout());

        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        // Icons are loaded from the class path. getResource returns null for a missing file, and
        // ImageIcon then throws while the panel is being built.
        btnOpenCaptureList.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/folder.png"))); // NOI18N
        btnOpenCaptureList.setToolTipText("Open Capture List");
        // Not focusable, so clicking a button leaves keyboard focus, and with it the space-key
        // binding, on the table.
        btnOpenCaptureList.setFocusable(false);
        btnOpenCaptureList.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnOpenCaptureList.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnOpenCaptureList.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnOpenCaptureListActionPerformed(evt);
            }
        });
        toolbar.add(btnOpenCaptureList);

        btnSaveCaptureList.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/save.png"))); // NOI18N
        btnSaveCaptureList.setToolTipText("Save Capture List");
        btnSaveCaptureList.setFocusable(false);
        btnSaveCaptureList.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnSaveCaptureList.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnSaveCaptureList.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnSaveCaptureListActionPerformed(evt);
            }
        });
        toolbar.add(btnSaveCaptureList);

        btnNewCaptureList.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/document.png"))); // NOI18N
        btnNewCaptureList.setToolTipText("New Capture List");
        btnNewCaptureList.setFocusable(false);
        btnNewCaptureList.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnNewCaptureList.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnNewCaptureList.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnNewCaptureListActionPerformed(evt);
            }
        });
        toolbar.add(btnNewCaptureList);
        toolbar.add(jSeparator1);

        btnPreview.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/document_preview.png"))); // NOI18N
        btnPreview.setToolTipText("Preview");
        btnPreview.setFocusable(false);
        btnPreview.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnPreview.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnPreview.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnPreviewActionPerformed(evt);
            }
        });
        toolbar.add(btnPreview);

        btnRecord.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/document_film.png"))); // NOI18N
        btnRecord.setToolTipText("Record");
        btnRecord.setFocusable(false);
        btnRecord.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnRecord.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnRecord.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnRecordActionPerformed(evt);
            }
        });
        toolbar.add(btnRecord);

        btnRecordSound.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/document_music.png"))); // NOI18N
        btnRecordSound.setToolTipText("Record Sound");
        btnRecordSound.setFocusable(false);
        btnRecordSound.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnRecordSound.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnRecordSound.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnRecordSoundActionPerformed(evt);
            }
        });
        toolbar.add(btnRecordSound);
        toolbar.add(jSeparator3);

        btnEditCapture.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/document_edit.png"))); // NOI18N
        btnEditCapture.setToolTipText("Edit Capture");
        // Buttons that need a selection start disabled; the selection listener enables them once a
        // row is picked.
        btnEditCapture.setEnabled(false);
        btnEditCapture.setFocusable(false);
        btnEditCapture.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnEditCapture.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnEditCapture.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnEditCaptureActionPerformed(evt);
            }
        });
        toolbar.add(btnEditCapture);

        btnRemoveCapture.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/document_minus.png"))); // NOI18N
        btnRemoveCapture.setToolTipText("Remove Capture");
        btnRemoveCapture.setEnabled(false);
        btnRemoveCapture.setFocusable(false);
        btnRemoveCapture.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnRemoveCapture.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnRemoveCapture.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnRemoveCaptureActionPerformed(evt);
            }
        });
        toolbar.add(btnRemoveCapture);

        btnViewFrags.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/frag.png"))); // NOI18N
        btnViewFrags.setToolTipText("View Frags For Selected Frames");
        btnViewFrags.setEnabled(false);
        btnViewFrags.setFocusable(false);
        btnViewFrags.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnViewFrags.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnViewFrags.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnViewFragsActionPerformed(evt);
            }
        });
        toolbar.add(btnViewFrags);
        toolbar.add(jSeparator2);

        btnMoveUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/arrow_up_small.png"))); // NOI18N
        btnMoveUp.setToolTipText("Move Up");
        btnMoveUp.setEnabled(false);
        btnMoveUp.setFocusable(false);
        btnMoveUp.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnMoveUp.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnMoveUp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnMoveUpActionPerformed(evt);
            }
        });
        toolbar.add(btnMoveUp);

        btnMoveDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/arrow_down_small.png"))); // NOI18N
        btnMoveDown.setToolTipText("Move Down");
        btnMoveDown.setEnabled(false);
        btnMoveDown.setFocusable(false);
        btnMoveDown.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnMoveDown.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnMoveDown.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnMoveDownActionPerformed(evt);
            }
        });
        toolbar.add(btnMoveDown);

        btnMoveToTop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/arrow_top_small.png"))); // NOI18N
        btnMoveToTop.setToolTipText("Move To Top");
        btnMoveToTop.setEnabled(false);
        btnMoveToTop.setFocusable(false);
        btnMoveToTop.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnMoveToTop.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnMoveToTop.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnMoveToTopActionPerformed(evt);
            }
        });
        toolbar.add(btnMoveToTop);

        btnMoveToBottom.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/arrow_bottom_small.png"))); // NOI18N
        btnMoveToBottom.setToolTipText("Move To Bottom");
        btnMoveToBottom.setEnabled(false);
        btnMoveToBottom.setFocusable(false);
        btnMoveToBottom.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnMoveToBottom.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnMoveToBottom.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnMoveToBottomActionPerformed(evt);
            }
        });
        toolbar.add(btnMoveToBottom);
        toolbar.add(jSeparator4);

        btnSelectAll.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/check_all.png"))); // NOI18N
        btnSelectAll.setToolTipText("Select All");
        btnSelectAll.setFocusable(false);
        btnSelectAll.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnSelectAll.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnSelectAll.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnSelectAllActionPerformed(evt);
            }
        });
        toolbar.add(btnSelectAll);

        btnSelectNone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/check_none.png"))); // NOI18N
        btnSelectNone.setToolTipText("Deselect All");
        btnSelectNone.setFocusable(false);
        btnSelectNone.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnSelectNone.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnSelectNone.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnSelectNoneActionPerformed(evt);
            }
        });
        toolbar.add(btnSelectNone);

        jpToolbatHolder.add(toolbar, java.awt.BorderLayout.CENTER);

        jpBorderLayout.add(jpToolbatHolder, java.awt.BorderLayout.NORTH);

        add(jpBorderLayout, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void btnSelectAllActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnSelectAllActionPerformed
    {//GEN-HEADEREND:event_btnSelectAllActionPerformed
        setSelectedAll(true);
    }//GEN-LAST:event_btnSelectAllActionPerformed

    private void btnSelectNoneActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnSelectNoneActionPerformed
    {//GEN-HEADEREND:event_btnSelectNoneActionPerformed
        setSelectedAll(false);
    }//GEN-LAST:event_btnSelectNoneActionPerformed

    private void btnEditCaptureActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnEditCaptureActionPerformed
    {//GEN-HEADEREND:event_btnEditCaptureActionPerformed
        editCapture();
    }//GEN-LAST:event_btnEditCaptureActionPerformed

    private void btnNewCaptureListActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnNewCaptureListActionPerformed
    {//GEN-HEADEREND:event_btnNewCaptureListActionPerformed
        newCaptureList();
    }//GEN-LAST:event_btnNewCaptureListActionPerformed

    private void btnSaveCaptureListActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnSaveCaptureListActionPerformed
    {//GEN-HEADEREND:event_btnSaveCaptureListActionPerformed
        saveCaptureList();
    }//GEN-LAST:event_btnSaveCaptureListActionPerformed

    private void btnOpenCaptureListActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnOpenCaptureListActionPerformed
    {//GEN-HEADEREND:event_btnOpenCaptureListActionPerformed
        openCaptureList();
    }//GEN-LAST:event_btnOpenCaptureListActionPerformed

    private void btnRemoveCaptureActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnRemoveCaptureActionPerformed
    {//GEN-HEADEREND:event_btnRemoveCaptureActionPerformed
        removeCapture();
    }//GEN-LAST:event_btnRemoveCaptureActionPerformed

    private void btnPreviewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnPreviewActionPerformed
    {//GEN-HEADEREND:event_btnPreviewActionPerformed
        preview();
    }//GEN-LAST:event_btnPreviewActionPerformed

    /**
     * On a single right-click, selects the row under the pointer unless it is already selected,
     * then shows the popup at the click point. Without the reselect, the popup would act on
     * whichever row was selected before.
     */
    private void tableMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tableMouseClicked
    {//GEN-HEADEREND:event_tableMouseClicked
        if (evt.getButton() == MouseEvent.BUTTON3 && evt.getClickCount() == 1)
        {
            final JTable source = (JTable) evt.getSource();
            int rowIndex = source.rowAtPoint(evt.getPoint());
            int columnIndex = source.columnAtPoint(evt.getPoint());

            if (!source.isRowSelected(rowIndex))
            {
                source.changeSelection(rowIndex, columnIndex, false, false);
            }

            // Created after changeSelection, so the popup copies the button states the selection
            // listener has just set.
            TablePopupMenu popup = new TablePopupMenu(rowIndex);
            popup.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_tableMouseClicked

    private void btnMoveUpActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnMoveUpActionPerformed
    {//GEN-HEADEREND:event_btnMoveUpActionPerformed
        moveUp();
    }//GEN-LAST:event_btnMoveUpActionPerformed

    private void btnMoveDownActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnMoveDownActionPerformed
    {//GEN-HEADEREND:event_btnMoveDownActionPerformed
        moveDown();
    }//GEN-LAST:event_btnMoveDownActionPerformed

    private void btnMoveToBottomActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnMoveToBottomActionPerformed
    {//GEN-HEADEREND:event_btnMoveToBottomActionPerformed
        moveToBottom();
    }//GEN-LAST:event_btnMoveToBottomActionPerformed

    private void btnMoveToTopActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnMoveToTopActionPerformed
    {//GEN-HEADEREND:event_btnMoveToTopActionPerformed
        moveToTop();
    }//GEN-LAST:event_btnMoveToTopActionPerformed

    private void btnRecordActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnRecordActionPerformed
    {//GEN-HEADEREND:event_btnRecordActionPerformed
        record();
    }//GEN-LAST:event_btnRecordActionPerformed

    private void btnRecordSoundActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnRecordSoundActionPerformed
    {//GEN-HEADEREND:event_btnRecordSoundActionPerformed
        recordSound();
    }//GEN-LAST:event_btnRecordSoundActionPerformed

    private void btnViewFragsActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnViewFragsActionPerformed
    {//GEN-HEADEREND:event_btnViewFragsActionPerformed
        viewFrags();
    }//GEN-LAST:event_btnViewFragsActionPerformed

    private void jScrollPane1MouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_jScrollPane1MouseClicked
    {//GEN-HEADEREND:event_jScrollPane1MouseClicked
        // A right-click outside the rows opens a popup with only the show and hide column menus,
        // because row -1 is never selected.
        if (evt.getButton() == MouseEvent.BUTTON3 && evt.getClickCount() == 1)
        {
            TablePopupMenu popup = new TablePopupMenu(-1);
            popup.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_jScrollPane1MouseClicked

    /**
     * Table model over a live list of captures. Rows are model indexes into that list, and columns
     * follow COLUMN_NAMES. As an inner class it also uses the panel's table to reselect rows and
     * to number the # column, so its change methods assume that table is showing this model.
     */
    private class CaptureListTableModel extends AbstractTableModel
    {
        private List<Capture> captureList = null;

        public CaptureListTableModel(List<Capture> captureList)
        {
            this.captureList = captureList;
        }

        @Override
        public int getRowCount()
        {
            return captureList.size();
        }

        @Override
        public int getColumnCount()
        {
            return COLUMN_NAMES.length;
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            return COLUMN_NAMES[columnIndex];
        }

        /**
         * The class of each column picks the editor and the sort comparison: the Integer columns
         * sort numerically, and column 7 gets the Boolean editor.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    return Integer.class;
                case 1:
                    return Capture.class;
                case 2:
                    return Integer.class;
                case 3:
                    return Integer.class;
                case 4:
                    return Integer.class;
                case 5:
                    return String.class;
                case 6:
                    return String.class;
                case 7:
                    return Boolean.class;
                default:
                    return String.class;
            }
        }

        /**
         * Only the tick column is editable, and only for captures whose demo exists. rowIndex here
         * is a model index, because JTable converts it before asking.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex == 7 && captureList.get(rowIndex).isExists())
            {
                return true;
            }

            return false;
        }

        /**
         * Column 1 returns the Capture itself, so the renderer can colour its name by isExists.
         * The # column is computed on each call rather than stored.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            Capture capture = captureList.get(rowIndex);
            switch (columnIndex)
            {
                case 0:
                    // calculate index taking into account all selected demos
                    return getDemoIndex(rowIndex);
                case 1:
                    return capture;
                case 2:
                    return capture.getStartFrame();
                case 3:
                    return capture.getStopFrame();
                case 4:
                    return capture.getLocalOffset();
                case 5:
                    return capture.getConfig();
                case 6:
                    return capture.getNotes();
                case 7:
                    return capture.isSelected();
                default:
                    return "";
            }
        }

        /**
         * Accepts only a Boolean for the tick column of an existing demo; any other value or cell
         * is ignored without error.
         */
        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            if (columnIndex == 7 && value instanceof Boolean && captureList.get(rowIndex).isExists())
            {
                Boolean selected = (Boolean) value;
                captureList.get(rowIndex).setSelected(selected);
                fireTableDataChanged();
                // The row is selected again, at its place in the view, because
                // fireTableDataChanged has just cleared the selection.
                table.setRowSelectionInterval(table.convertRowIndexToView(rowIndex), table.convertRowIndexToView(rowIndex));
            }
        }

        /**
         * A full data change is fired, which also clears the row selection before the panel's
         * addCapture selects the last row.
         */
        public void addCapture(Capture capture)
        {
            captureList.add(capture);
            fireTableDataChanged();
        }

        /**
         * rowIndex is a model index. The full data change renumbers the # column, because removing
         * a ticked row shifts the numbers of the ticked rows after it.
         */
        public void removeCapture(int rowIndex)
        {
            captureList.remove(rowIndex);
            fireTableDataChanged();
        }

        /**
         * Only this row is announced as updated, so this call does not refresh the # numbers of
         * other rows.
         */
        public void setCaptureAt(int rowIndex, Capture capture)
        {
            captureList.set(rowIndex, capture);
            fireTableRowsUpdated(rowIndex, rowIndex);
        }

        /**
         * Returns the live list, not a copy; setSelectedAll, createScript's selection check and
         * saving read or change captures through it.
         */
        public List<Capture> getCaptureList()
        {
            return captureList;
        }

        /**
         * The given list becomes the new backing list, and the full data change repaints every
         * row.
         */
        public void setCaptureList(List<Capture> captureList)
        {
            this.captureList = captureList;
            fireTableDataChanged();
        }

        /**
         * True when any capture is ticked, including one whose demo no longer exists, since only
         * isSelected is checked. An empty list gives false.
         */
        public boolean hasSelectedCaptures()
        {
            for (Iterator<Capture> iterator = captureList.iterator(); iterator.hasNext(); )
            {
                Capture capture = iterator.next();
                if (capture.isSelected())
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Swaps the capture at model index rowIndex with the one above it: moving index 2 in
         * [A,B,C] gives [A,C,B]. Index 0 is left alone.
         */
        public void moveUp(int rowIndex)
        {
            if (rowIndex != 0)
            {
                Collections.swap(captureList, rowIndex, rowIndex - 1);
                fireTableDataChanged();
                // The moved row is selected again, at its place in the view, since the data change
                // cleared the selection.
                table.setRowSelectionInterval(table.convertRowIndexToView(rowIndex - 1), table.convertRowIndexToView(rowIndex - 1));
            }
        }

        /**
         * Swaps the capture with the one below it: moving index 0 in [A,B,C] gives [B,A,C]. The
         * last index is left alone.
         */
        public void moveDown(int rowIndex)
        {
            if (rowIndex != getRowCount() - 1)
            {
                Collections.swap(captureList, rowIndex, rowIndex + 1);
                fireTableDataChanged();
                // The moved row is selected again, at its place in the view, since the data change
                // cleared the selection.
                table.setRowSelectionInterval(table.convertRowIndexToView(rowIndex + 1), table.convertRowIndexToView(rowIndex + 1));
            }
        }

        /**
         * Swaps rather than shifts: the chosen capture and the first one trade places, so moving
         * index 2 in [A,B,C,D] gives [C,B,A,D]. Index 0 swaps with itself. Afterwards the first
         * model row is reselected and passed to TableUtils.scrollToVisible.
         */
        public void moveToTop(int rowIndex)
        {
            Collections.swap(captureList, rowIndex, 0);
            fireTableDataChanged();
            table.setRowSelectionInterval(table.convertRowIndexToView(0), table.convertRowIndexToView(0));
            TableUtils.scrollToVisible(table, table.convertRowIndexToView(0), 0);
        }

        /**
         * The same swap with the last index: moving index 0 in [A,B,C,D] gives [D,B,C,A]. Callers
         * need a selected row, so the list has at least one entry and lastRow is not negative.
         */
        public void moveToBottom(int rowIndex)
        {
            int lastRow = getRowCount() - 1;
            Collections.swap(captureList, rowIndex, lastRow);
            fireTableDataChanged();
            table.setRowSelectionInterval(table.convertRowIndexToView(lastRow), table.convertRowIndexToView(lastRow));
            TableUtils.scrollToVisible(table, table.convertRowIndexToView(lastRow), 0);
        }

        public Capture getCaptureAt(int rowIndex)
        {
            return captureList.get(rowIndex);
        }

        /**
         * Numbers the ticked captures 1, 2, 3 in model order and gives 0 to unticked ones, which
         * the renderer shows blank. It counts ticked captures up to and including rowIndex. With
         * ticks [yes, no, yes, yes], row 0 gives 1, row 1 gives 0, row 2 gives 2 and row 3 gives
         * 3. Each call counts from the first row.
         */
        private int getDemoIndex(int rowIndex)
        {
            int count = 0;
            for(int i = 0; i < table.getRowCount(); i++)
            {
                Capture capture = getCaptureAt(i);
                if(capture != null && capture.isSelected())
                {
                    count++;
                }

                if(i == rowIndex)
                {
                   if(capture != null && capture.isSelected())
                   {
                       return count;
                   }
                   else
                   {
                       return 0;
                   }
                }
            }
            // Reached only when rowIndex is not below the table's row count, and then gives the
            // total number of ticked captures.
            return count;
        }
    }

    /**
     * Wraps every cell in a new JPanel that paints the background: the selection colour for
     * selected rows, otherwise alternating stripe colours by view row. The panel then holds a
     * component suited to the value: this renderer's label for text and captures, a checkbox for
     * booleans, or a label for icons.
     */
    private class DefaultRenderer extends DefaultTableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex)
        {
            // Integers below 1 are drawn blank. This hides the 0 that getDemoIndex gives unticked
            // rows, and likewise any frame or offset value of 0 or less.
            if (value instanceof Integer && ((Integer) value).intValue() < 1)
            {
                value = "";
            }

            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.setBorder(Borders.EMPTY_BORDER);
            if (isSelected)
            {
                panel.setBackground(table.getSelectionBackground());
            }
            else
            {
                panel.setBackground(getColorForRow(rowIndex));
            }

            if (value instanceof Capture)
            {
                Capture capture = (Capture) value;
                // super returns this renderer itself, set up with the text. Making it transparent
                // lets the panel's background show through.
                JComponent component = (JComponent) super.getTableCellRendererComponent(table, capture.toString(), isSelected, hasFocus, rowIndex, columnIndex);
                component.setOpaque(false);
                component.setBorder(null);
                // The colour is set after super, so a missing demo's name shows red and an
                // existing one black. On a selected row, the selection foreground that super set
                // is kept. DefaultTableCellRenderer keeps a colour set this way for later cells,
                // which the last branch deals with.
                if(!isSelected)
                {
                    if(capture.isExists())
                    {
                        setForeground(Color.BLACK);
                    }
                    else
                    {
                        setForeground(Color.RED);
                    }
                }
                panel.add(component, BorderLayout.CENTER);
            }
            else if (value instanceof Boolean)
            {
                // A new checkbox on each paint only shows the tick; clicks go through
                // DefaultCheckBoxEditor.
                JCheckBox checkBox = new JCheckBox();
                checkBox.setHorizontalAlignment(JCheckBox.CENTER);
                checkBox.setSelected((boolean) value);
                checkBox.setOpaque(false);

                panel.add(checkBox, BorderLayout.CENTER);
            }
            else if (value instanceof ImageIcon)
            {
                JLabel label = new JLabel();
                label.setIcon((ImageIcon) value);
                label.setHorizontalAlignment(JLabel.CENTER);
                panel.add(label, BorderLayout.CENTER);
            }
            else
            {
                // Drops the colour that a capture cell left on this shared renderer.
                setForeground(null);
                JComponent component = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
                component.setOpaque(false);
                component.setBorder(null);
                panel.add(component, BorderLayout.CENTER);
            }

            return panel;
        }

        /**
         * Stripes follow the view row, so the colours still alternate after sorting.
         */
        private Color getColorForRow(int rowIndex)
        {
            if (rowIndex % 2 == 0)
            {
                return Colors.COLOR_TABLE_ROW_EVEN;
            }
            else
            {
                return Colors.COLOR_TABLE_ROW_ODD;
            }
        }
    }

    /**
     * Checkbox editor for the tick column. Its value is the checkbox state after the click, which
     * JTable passes to setValueAt.
     */
    private static class DefaultCheckBoxEditor extends DefaultCellEditor
    {
        private JCheckBox checkBox = null;

        public DefaultCheckBoxEditor()
        {
            super(new JCheckBox());
            checkBox = (JCheckBox) getComponent();
        }

        @Override
        public Object getCellEditorValue()
        {
            return checkBox.isSelected();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int columnIndex)
        {
            // Taken from super on each call: DefaultCellEditor returns its single checkbox,
            // already set to the cell's value.
            checkBox = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, rowIndex, columnIndex);
            checkBox.setHorizontalAlignment(JCheckBox.CENTER);
            // Uses the selection background, since the row being edited is the selected one.
            checkBox.setBackground(table.getSelectionBackground());
            checkBox.setFocusable(false);

            return checkBox;
        }
    }

    /**
     * Right-click menu built anew for each click. It copies icons and enabled states from the
     * toolbar buttons, so it matches what the selection listener allowed at that moment. It adds
     * Show column and Hide column submenus built from the two column maps. Every item reports to
     * this one listener, which dispatches on the item's text.
     */
    private class TablePopupMenu extends JPopupMenu implements ActionListener
    {
        /**
         * The view row that was clicked, or -1 when the click was outside the rows.
         */
        private int rowIndex = -1;
        private JMenu menuShow = null;
        private JMenu menuHide = null;

        public TablePopupMenu(int rowIndex)
        {
            this.rowIndex = rowIndex;

            init();
        }

        private void init()
        {
            Icon iconEditCapture = btnEditCapture.getIcon();
            Icon iconRemoveCapture = btnRemoveCapture.getIcon();
            Icon iconMoveUp = btnMoveUp.getIcon();
            Icon iconMoveDown = btnMoveDown.getIcon();
            Icon iconMoveToTop = btnMoveToTop.getIcon();
            Icon iconMoveToBottom = btnMoveToBottom.getIcon();

            JMenuItem menuItemEditCapture = new JMenuItem("Edit Capture");
            JMenuItem menuItemRemoveCapture = new JMenuItem("Remove Capture");
            JMenuItem menuItemMoveUp = new JMenuItem("Move Up");
            JMenuItem menuItemMoveDown = new JMenuItem("Move Down");
            JMenuItem menuItemMoveToTop = new JMenuItem("Move To Top");
            JMenuItem menuItemMoveToBottom = new JMenuItem("Move To Bottom");

            menuItemEditCapture.setIcon(iconEditCapture);
            menuItemRemoveCapture.setIcon(iconRemoveCapture);
            menuItemMoveUp.setIcon(iconMoveUp);
            menuItemMoveDown.setIcon(iconMoveDown);
            menuItemMoveToTop.setIcon(iconMoveToTop);
            menuItemMoveToBottom.setIcon(iconMoveToBottom);

            menuItemEditCapture.setEnabled(btnEditCapture.isEnabled());
            menuItemRemoveCapture.setEnabled(btnRemoveCapture.isEnabled());
            menuItemMoveUp.setEnabled(btnMoveUp.isEnabled());
            menuItemMoveDown.setEnabled(btnMoveDown.isEnabled());
            menuItemMoveToTop.setEnabled(btnMoveToTop.isEnabled());
            menuItemMoveToBottom.setEnabled(btnMoveToBottom.isEnabled());

            menuShow = new JMenu("Show column");
            List<OrderedTableColumnWrapper> hiddenColumns = getHiddenColumns();
            if (hiddenColumns.isEmpty())
            {
                // The "None" item gets no listener, so clicking it never reaches actionPerformed's
                // switch.
                JMenuItem menuItemColumn = new JMenuItem("None");
                menuShow.add(menuItemColumn);
            }
            for (OrderedTableColumnWrapper orderedTableColumnWrapper : hiddenColumns)
            {
                // Blank names and the single-space tick column are left out, so the tick column
                // can be neither hidden nor shown from the menu.
                if (!StringUtils.isNullOrEmpty(orderedTableColumnWrapper.getColumnName()) && !orderedTableColumnWrapper.getColumnName().equals(" "))
                {
                    JMenuItem menuItemColumn = new JMenuItem(orderedTableColumnWrapper.getColumnName());
                    menuItemColumn.addActionListener(this);
                    menuShow.add(menuItemColumn);
                }
            }

            menuHide = new JMenu("Hide column");
            List<OrderedTableColumnWrapper> hideableColumns = getHideableColumns();
            if (hideableColumns.isEmpty())
            {
                JMenuItem menuItemColumn = new JMenuItem("None");
                menuHide.add(menuItemColumn);
            }
            for (OrderedTableColumnWrapper orderedTableColumnWrapper : hideableColumns)
            {
                if (!StringUtils.isNullOrEmpty(orderedTableColumnWrapper.getColumnName()) && !orderedTableColumnWrapper.getColumnName().equals(" "))
                {
                    JMenuItem menuItemColumn = new JMenuItem(orderedTableColumnWrapper.getColumnName());
                    menuItemColumn.addActionListener(this);
                    menuHide.add(menuItemColumn);
                }
            }

            menuItemEditCapture.addActionListener(this);
            menuItemRemoveCapture.addActionListener(this);
            menuItemMoveUp.addActionListener(this);
            menuItemMoveDown.addActionListener(this);
            menuItemMoveToTop.addActionListener(this);
            menuItemMoveToBottom.addActionListener(this);

            // Row actions appear only when the clicked row is selected. isRowSelected is false for
            // -1, which leaves just the column menus.
            if (table.isRowSelected(rowIndex))
            {
                add(menuItemEditCapture);
                add(menuItemRemoveCapture);
                add(new JSeparator(SwingConstants.HORIZONTAL));
                add(menuItemMoveUp);
                add(menuItemMoveDown);
                add(menuItemMoveToTop);
                add(menuItemMoveToBottom);
                add(new JSeparator(SwingConstants.HORIZONTAL));
            }
            add(menuShow);
            add(menuHide);
        }

        /**
         * A JMenuItem's action command defaults to its text, so each case string must match a menu
         * label or a COLUMN_NAMES entry exactly. Any other text, such as a renamed column, reaches
         * the default case and throws.
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            String actionCommand = e.getActionCommand();

            switch (actionCommand)
            {
                case "Edit Capture":
                    editCapture();
                    break;
                case "Remove Capture":
                    removeCapture();
                    break;
                case "Move Up":
                    moveUp();
                    break;
                case "Move Down":
                    moveDown();
                    break;
                case "Move To Top":
                    moveToTop();
                    break;
                case "Move To Bottom":
                    moveToBottom();
                    break;
                case "#":
                    // The same label toggles: a name found in hiddenColumns is shown again,
                    // otherwise the column is hidden.
                    if (isShowColumn("#"))
                    {
                        showColumn("#");
                    }
                    else
                    {
                        hideColumn("#");
                    }
                    break;
                case "Demo Name":
                    if (isShowColumn("Demo Name"))
                    {
                        showColumn("Demo Name");
                    }
                    else
                    {
                        hideColumn("Demo Name");
                    }
                    break;
                case "Start Frame":
                    if (isShowColumn("Start Frame"))
                    {
                        showColumn("Start Frame");
                    }
                    else
                    {
                        hideColumn("Start Frame");
                    }
                    break;
                case "Stop Frame":
                    if (isShowColumn("Stop Frame"))
                    {
                        showColumn("Stop Frame");
                    }
                    else
                    {
                        hideColumn("Stop Frame");
                    }
                    break;
                case "Local Offset":
                    if (isShowColumn("Local Offset"))
                    {
                        showColumn("Local Offset");
                    }
                    else
                    {
                        hideColumn("Local Offset");
                    }
                    break;
                case "Config":
                    if (isShowColumn("Config"))
                    {
                        showColumn("Config");
                    }
                    else
                    {
                        hideColumn("Config");
                    }
                    break;
                case "Notes":
                    if (isShowColumn("Notes"))
                    {
                        showColumn("Notes");
                    }
                    else
                    {
                        hideColumn("Notes");
                    }
                    break;
                default:
                    throw new RuntimeException("Invalid Action Command");
            }
        }

        /**
         * True when the column is currently hidden, meaning a click on its name should show it.
         */
        private boolean isShowColumn(String columnName)
        {
            if (hiddenColumns.get(columnName) != null)
            {
                return true;
            }
            return false;
        }

        /**
         * Copies the map values into a list and sorts it by the wrapper's natural ordering.
         * HashMap iteration order is undefined, and sorting gives the menu a fixed order.
         */
        private List<OrderedTableColumnWrapper> getHideableColumns()
        {
            List<OrderedTableColumnWrapper> popupHideableColumns = new ArrayList<>();

            for (Iterator<Map.Entry<String, OrderedTableColumnWrapper>> it = hideableColumns.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry<String, OrderedTableColumnWrapper> pairs = it.next();
                OrderedTableColumnWrapper orderedTableColumnWrapper = pairs.getValue();
                popupHideableColumns.add(orderedTableColumnWrapper);
            }

            Collections.sort(popupHideableColumns);

            return popupHideableColumns;
        }

        /**
         * Same as getHideableColumns, but for the hidden columns.
         */
        private List<OrderedTableColumnWrapper> getHiddenColumns()
        {
            List<OrderedTableColumnWrapper> popupHiddenColumns = new ArrayList<>();

            for (Iterator<Map.Entry<String, OrderedTableColumnWrapper>> it = hiddenColumns.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry<String, OrderedTableColumnWrapper> pairs = it.next();
                OrderedTableColumnWrapper orderedTableColumnWrapper = pairs.getValue();
                popupHiddenColumns.add(orderedTableColumnWrapper);
            }

            Collections.sort(popupHiddenColumns);

            return popupHiddenColumns;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnEditCapture;
    private javax.swing.JButton btnMoveDown;
    private javax.swing.JButton btnMoveToBottom;
    private javax.swing.JButton btnMoveToTop;
    private javax.swing.JButton btnMoveUp;
    private javax.swing.JButton btnNewCaptureList;
    private javax.swing.JButton btnOpenCaptureList;
    private javax.swing.JButton btnPreview;
    private javax.swing.JButton btnRecord;
    private javax.swing.JButton btnRecordSound;
    private javax.swing.JButton btnRemoveCapture;
    private javax.swing.JButton btnSaveCaptureList;
    private javax.swing.JButton btnSelectAll;
    private javax.swing.JButton btnSelectNone;
    private javax.swing.JButton btnViewFrags;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JToolBar.Separator jSeparator3;
    private javax.swing.JToolBar.Separator jSeparator4;
    private javax.swing.JPanel jpBorderLayout;
    private javax.swing.JPanel jpTableHolder;
    /**
     * Holds the toolbar at a preferred height of 30 pixels above the table.
     */
    private javax.swing.JPanel jpToolbatHolder;
    /**
     * The panel's one table. Its model is replaced by initTable each time init runs.
     */
    private javax.swing.JTable table;
    private javax.swing.JToolBar toolbar;
    // End of variables declaration//GEN-END:variables

}
