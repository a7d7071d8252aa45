/*
 * Builds and runs the application's single main window: a demo file browser over the configured
 * demos directory, frag, spree and weapon panels below it, and a capture list tab. Picking a demo
 * file in the embedded chooser starts a background scan. The scan runs the external parser program
 * on each file, feeds its standard output into the Demo, and then, on the event thread, either
 * replaces the frag table (view mode) or turns filtered sprees into captures (search mode). The
 * frame is a lazily created singleton reached through the(), and main must call init() on it once,
 * because initComponents() only creates the holder panels that init() fills. Global settings are
 * read once from settings.xml in the working directory, shared by all callers, and written back
 * when the window closes, while the glass pane covers the frame during dialogs and scans.
 */
package drabedor.gui;

import drabedor.common.IconFactory;
import drabedor.gui.dialogs.AutoCreateCaptureListDialog;
import drabedor.gui.dialogs.CaptureDialog;
import drabedor.gui.dialogs.GlobalSettingsDialog;
import drabedor.gui.panels.CaptureListPanel;
import drabedor.gui.panels.FragTablePanel;
import drabedor.gui.panels.SpreePanel;
import drabedor.gui.panels.WeaponTablePanel;
import drabedor.model.Capture;
import drabedor.model.Demo;
import drabedor.model.DemoExclusion;
import drabedor.model.FilterSettings;
import drabedor.model.Frag;
import drabedor.model.GlobalSettings;
import drabedor.model.Weapon;
import drabedor.model.file.DemoFileView;
import drabedor.model.file.DirectoryRestrictedFileSystemView;
import drabedor.model.tables.FragTableModel;
import drabedor.utils.CollectionUtils;
import drabedor.utils.FileUtils;
import drabedor.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class MainFrame extends JFrame
{
    public static final boolean DEBUG = false;
    public static final String VERSION = "4.1";

    /**
     * Modes for scanDemo(List...). View shows each scanned demo in the frag table, and search
     * turns the sprees of each allowed file into captures. With MODE_SCAN_CAPTURE_VIEW the worker
     * still parses the files and shows the glass pane in its current mode, but it updates neither
     * the table nor the list.
     */
    public static final int MODE_SCAN_VIEW = 0;
    public static final int MODE_SCAN_SEARCH = 1;
    public static final int MODE_SCAN_CAPTURE_VIEW = 2;

    private static Logger logger = Logger.getLogger(MainFrame.class.getName());

    /**
     * Bare program name, used for the failure log in ScanDemo; the path below is what actually
     * gets executed.
     */
    public static final String EXE_DEMO_PARSER = "DemoParser.exe";
    /**
     * Relative to the working directory, with the platform's separator.
     */
    public static final String EXE_DEMO_PARSER_PATH = "lib" + File.separator + EXE_DEMO_PARSER;
    public static final String EXE_WOLF_DV = "WolfDV.exe";

    public static final String FILE_PREFIX_CAPTURE = "capture";

    /**
     * Read once when the class loads, so the settings file location is fixed to the directory the
     * program started in.
     */
    public static final String DIRECTORY_WORKING = System.getProperty("user.dir");
    public static final String DIRECTORY_CONFIGS = "configs";
    public static final String DIRECTORY_CAPTURES = "captures";

    private static final File FILE_GLOBAL_SETTINGS = new File(DIRECTORY_WORKING + File.separator + "settings.xml");

    /**
     * Created on first use by the(); main first reaches it inside EventQueue.invokeLater, so the
     * frame is built on the event thread.
     */
    private static MainFrame the = null;
    /**
     * Cached settings object, shared by every caller of globalSettings(); the settings dialog
     * edits this same object, and the close handler writes it to FILE_GLOBAL_SETTINGS.
     */
    private static GlobalSettings globalSettings = null;

    /**
     * The frag table currently inside jpFrags; viewDemo replaces it after each view-mode scan, and
     * toggleEnableFilters pushes filter changes into whichever instance is current.
     */
    private FragTablePanel fragTablePanel = null;
    private CaptureListPanel captureListPanel = null;
    private SpreePanel spreePanel = null;
    private WeaponTablePanel weaponTablePanel = null;

    /**
     * Embedded chooser, rebuilt by initDemoFileChooser; it stays null while no demos directory is
     * configured.
     */
    private JFileChooser demoFileChooser = null;

    /**
     * The last regular file picked in the chooser and the chooser's directory at that moment; the
     * list renderer highlights both, and the toolbar buttons act on them.
     */
    private File selectedDemoFile = null;
    private File selectedDemoDir = null;

    /**
     * Mirrors the Enable Filters checkbox, which starts selected, so true matches the initial UI
     * state.
     */
    private boolean filter = true;

    /**
     * Installed as the frame's glass pane in init(); dialogs and scans switch its mode and
     * visibility to cover the frame while they run.
     */
    private ProgressGlassPane progressGlassPane = null;

    /**
     * Private so the() is the only way to get the frame. It only lays out widgets, and init() has
     * to follow before the panels, chooser and save-on-close listener exist.
     */
    private MainFrame()
    {
        initComponents();
    }

    public static MainFrame the()
    {
        if (MainFrame.the == null)
        {
            MainFrame.the = new MainFrame();
        }

        return MainFrame.the;
    }

    /**
     * Reads settings.xml only while the cache is empty. If reading or parsing fails, a default
     * GlobalSettings is cached instead, so the file is not read again in this run, and those
     * defaults are what the close handler later writes out.
     */
    public static GlobalSettings globalSettings()
    {
        try
        {
            if (MainFrame.globalSettings == null)
            {
                MainFrame.globalSettings = GlobalSettings.readFromXMLFile(MainFrame.FILE_GLOBAL_SETTINGS);
            }
        }
        catch (ParserConfigurationException | SAXException | IOException ex)
        {
            MainFrame.globalSettings = new GlobalSettings();
        }

        return MainFrame.globalSettings;
    }

    /**
     * Second stage of setup, run once from main after the() has built the widgets. It installs the
     * glass pane and window icons, sets the chooser UI keys, builds the demo chooser, drops the
     * four content panels into their holders, and registers the listener that saves settings on
     * close.
     */
    private void init()
    {
        this.progressGlassPane = new ProgressGlassPane();
        this.progressGlassPane.setMode(ProgressGlassPane.MODE_VIEW);

        this.setGlassPane(this.progressGlassPane);

        List<Image> icons = new ArrayList<>();
        icons.add(IconFactory.getIconForFileName("dv_16.png").getImage());
        icons.add(IconFactory.getIconForFileName("dv_32.png").getImage());

        this.setIconImages(icons);

        // These UI defaults have to be in place before initDemoFileChooser creates the
        // JFileChooser, since the chooser reads them when its UI is installed.
        UIManager.put("FileChooser.readOnly", Boolean.TRUE);
        UIManager.put("FileChooser.noPlacesBar", Boolean.TRUE);

        this.initDemoFileChooser();

        // Capture List Panel
        this.captureListPanel = new CaptureListPanel();
        this.jpCaptureList.add(this.captureListPanel, BorderLayout.CENTER);

        // Spree Panel
        this.spreePanel = new SpreePanel();
        this.jpSprees.add(this.spreePanel, BorderLayout.CENTER);

        // Weapon Table Panel
        this.weaponTablePanel = new WeaponTablePanel();
        this.jpWeapons.add(this.weaponTablePanel, BorderLayout.CENTER);

        // Frag Table Panel
        this.fragTablePanel = new FragTablePanel(null);
        this.jpFrags.add(this.fragTablePanel, BorderLayout.CENTER);

        // Persist settings when closing
        this.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent windowEvent)
            {
                try
                {
                    GlobalSettings.writeToXMLFile(MainFrame.globalSettings(), MainFrame.FILE_GLOBAL_SETTINGS);
                }
                catch (Exception ex)
                {
                    MainFrame.the().showErrorMessageDialog("Failed to save settings.", ex);
                }
            }
        });
    }

    /**
     * Rebuilds the demos card from the current settings. It first clears the old chooser and
     * disables the toolbar. With a demos directory set, it builds a chooser opened on that
     * directory that lists only demo files and scans each file picked; without one, it shows the
     * settings hint card and hides the demo path row.
     */
    private void initDemoFileChooser()
    {
        this.jpDemos.removeAll();
        this.btnOpenDemosDirectoryInternal.setEnabled(false);
        this.btnOpenDemosDirectory.setEnabled(false);
        this.btnAddDemoToCaptureList.setEnabled(false);
        this.btnAutoCreateCaptureList.setEnabled(false);

        CardLayout cl = (CardLayout) this.jpDemosCardLayout.getLayout();
        File demosDirectory = globalSettings().getDemosDirectory();

        if (demosDirectory != null)
        {
            FileSystemView fsv = new DirectoryRestrictedFileSystemView(demosDirectory);
            this.demoFileChooser = new JFileChooser(fsv);
            this.demoFileChooser.setCurrentDirectory(demosDirectory);
            // With accept-all turned off, the FileTypeFilter added below is the only filter, so it
            // alone decides what the list shows.
            this.demoFileChooser.setAcceptAllFileFilterUsed(false);
            this.demoFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // There are no approve or cancel buttons; a selection alone drives the scan through
            // the listener below.
            this.demoFileChooser.setControlButtonsAreShown(false);
            this.demoFileChooser.setMultiSelectionEnabled(false);
            this.demoFileChooser.setFileView(new DemoFileView());

            this.demoFileChooser.addPropertyChangeListener
            (
                new PropertyChangeListener()
                {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        // Reacts only when a regular file becomes selected. Changing directory or
                        // clearing the selection leaves the previous demo, path text and buttons
                        // unchanged.
                        if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName()) && MainFrame.this.demoFileChooser.getSelectedFile() != null && MainFrame.this.demoFileChooser.getSelectedFile().isFile())
                        {
                            MainFrame.this.selectedDemoFile = MainFrame.this.demoFileChooser.getSelectedFile();
                            MainFrame.this.selectedDemoDir = MainFrame.this.demoFileChooser.getCurrentDirectory();
                            MainFrame.this.btnOpenDemosDirectoryInternal.setEnabled(true);
                            MainFrame.this.btnOpenDemosDirectory.setEnabled(true);
                            MainFrame.this.btnAddDemoToCaptureList.setEnabled(true);
                            MainFrame.this.btnAutoCreateCaptureList.setEnabled(true);

                            try
                            {
                                // A failure to resolve the canonical path is only printed; the
                                // buttons are already enabled and the scan below still starts.
                                MainFrame.this.txtDemo.setText(MainFrame.this.demoFileChooser.getSelectedFile().getCanonicalPath());
                            }
                            catch (IOException ex)
                            {
                                ex.printStackTrace();
                            }

                            // Puts the wait cursor on the glass pane before the scan starts; the
                            // scan worker then sets the pane's mode and hides it when it finishes.
                            Container c = MainFrame.the();

                            if (c != null && c instanceof RootPaneContainer)
                            {
                                RootPaneContainer rpc = (RootPaneContainer) c;
                                rpc.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                rpc.getGlassPane().setVisible(true);
                            }

                            // View-mode scan of the picked file, using filter values read from the
                            // spree and weapon panels at this moment.
                            MainFrame.this.scanDemo(MainFrame.this.demoFileChooser.getSelectedFile(), MainFrame.this.getFilterSettings(), MainFrame.MODE_SCAN_VIEW);
                        }
                    }
                }
            );

            // Accepts directories, so navigation still works, plus names ending in the given
            // extension.
            FileFilter demoFilter = new FileTypeFilter(".dm_60", "RTCW Demo");
            this.demoFileChooser.addChoosableFileFilter(demoFilter);

            this.jpDemos.add(demoFileChooser, BorderLayout.CENTER);

            // Runs after the chooser is fully constructed, so the walk can find its text field,
            // file type label, buttons and list.
            this.hideFileChooserComponents(this.demoFileChooser);

            // Card names match those registered in initComponents.
            cl.show(this.jpDemosCardLayout, "demos");
            this.jpDemoNameHolder.setVisible(true);
            // Auto-create works on the chooser's current directory rather than on a picked file,
            // so it is enabled as soon as the chooser exists, unlike the other three buttons.
            this.btnAutoCreateCaptureList.setEnabled(true);

        }
        else
        {
            cl.show(this.jpDemosCardLayout, "settingsMessage");
            this.jpDemoNameHolder.setVisible(false);
        }
    }

    /**
     * Walks the chooser's component tree depth first and adjusts parts by type and by their
     * literal label or tooltip text. Each container holding a text field or the "Files of type:"
     * label is hidden, the up-one-level button gets a new icon, and the view menu button is
     * hidden. Every list gets a renderer that shows file names through
     * FileUtils.getFileNameWithoutExtension with highlighted icons. A look and feel that uses
     * other texts leaves those buttons and that label row as they are.
     */
    private void hideFileChooserComponents(Container container)
    {
        for (Component component : container.getComponents())
        {
            if (component instanceof Container)
            {
                // Children are processed before the checks below, so nested rows are handled even
                // when an outer container is later hidden.
                this.hideFileChooserComponents((Container) component);
            }

            if (component instanceof JTextField)
            {
                // Hides the parent container, not only the field, so the whole row holding it
                // disappears.
                container.setVisible(false);
            }

            if (component instanceof JLabel)
            {
                JLabel label = (JLabel) component;

                if (label.getText().equals("Files of type:"))
                {
                    container.setVisible(false);
                }
            }

            if (component instanceof JButton)
            {
                JButton button = (JButton) component;

                if (button.getToolTipText() != null)
                {
                    switch (button.getToolTipText())
                    {
                        case "Up One Level":
                            button.setIcon(IconFactory.getIconForFileName("arrow_up.png"));
                            break;

                        case "View Menu":
                            button.setIcon(IconFactory.getIconForFileName("menu.png"));
                            button.setVisible(false);
                            break;
                    }
                }
            }

            if (component instanceof JList)
            {
                JList list = (JList) component;

                list.setCellRenderer(new DefaultListCellRenderer()
                {
                    @Override
                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
                    {
                        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
                        // The default renderer sets the label text to the value's toString, which
                        // for a File is its path; that path is turned back into a File here to
                        // test its type and to compare it with the selection.
                        File file = new File(label.getText());
                        label.setText(FileUtils.getFileNameWithoutExtension(file));

                        if (file.isFile())
                        {
                            // File.equals compares pathnames, so the highlight depends on the list
                            // and the chooser giving the same path form for the same file.
                            if (file.equals(MainFrame.the().getSelectedDemoFile()))
                            {
                                label.setIcon(IconFactory.getIconForFileName("document_rtcw_blue.png"));
                            }
                            else
                            {
                                label.setIcon(IconFactory.getIconForFileName("document_rtcw.png"));
                            }
                        }
                        else if (file.isDirectory() && file.equals(MainFrame.the().getSelectedDemoDir()))
                        {
                            label.setIcon(IconFactory.getIconForFileName("folder_blue.png"));
                        }
                        else
                        {
                            label.setIcon(IconFactory.getIconForFileName("folder.png"));
                        }

                        return label;
                    }
                });
            }
        }
    }

    /**
     * Called on the event thread from the scan worker. It drops the old frag table and adds a new
     * one built from the demo and filter settings, or an empty one when isScanned is false.
     * revalidate makes the layout pick up the swapped child.
     */
    private void viewDemo(Demo demo, boolean isScanned, FilterSettings filterSettings)
    {
        this.jpFrags.removeAll();

        if (isScanned == true)
        {
            this.fragTablePanel = new FragTablePanel(demo, filterSettings);
        }
        else
        {
            this.fragTablePanel = new FragTablePanel();
        }

        this.jpFrags.add(this.fragTablePanel, BorderLayout.CENTER);
        this.revalidate();
    }

    /**
     * The panel is built here to read its filtered and sorted rows. It is neither added to jpFrags
     * nor kept in the fragTablePanel field, which stays the shown panel.
     */
    private void searchForFrags(Demo demo, FilterSettings filterSettings)
    {
        FragTablePanel fragTablePanel = new FragTablePanel(demo, filterSettings);
        FragTableModel fragTableModel = fragTablePanel.getFragTableModel();

        // Frame times of the spree being collected; -1 means no spree is open. The first visible
        // row after a closed spree starts the next one.
        long startFrame = -1;
        long endFrame = -1;

        // Walks rows in the table's sorted and filtered view order and maps each one back to the
        // model index to fetch its Frag.
        for (int i = 0; i < fragTablePanel.getFragTable().getRowCount(); i++)
        {
            int rowIndex = fragTablePanel.getFragTable().convertRowIndexToModel(i);
            Frag frag = fragTableModel.getFrags().get(rowIndex);

            if (startFrame == -1)
            {
                startFrame = frag.getFrameTime();
            }

            // When the end of the spree is excluded, endFrame follows the latest frag by the
            // demo's POV player. For rows at frames 1000 (POV), 1500 (POV) and 1800 (other player,
            // last in spree), the capture spans 1000 to 1500; with the end included it spans 1000
            // to 1800. If no row of the spree is by the POV player, endFrame is still -1 when the
            // capture is made.
            if (filterSettings.isIncludeEndOfSpree() == false && frag.getAttackerId() == demo.getDemoPov())
            {
                endFrame = frag.getFrameTime();
            }

            // Column 7 of the model is read as the spree-end flag; the row that carries it closes
            // the current capture.
            Boolean lastInSpree = (Boolean) fragTableModel.getValueAt(rowIndex, 7);

            if (lastInSpree && startFrame != -1)
            {
                if (filterSettings.isIncludeEndOfSpree())
                {
                    endFrame = frag.getFrameTime();
                }

                // Frame times are narrowed from long to int for the Capture constructor.
                Capture capture = new Capture(demo.getFile(), (int) startFrame, (int) endFrame, 0, -1);
                this.addCapture(capture);

                // Reset so the next visible row opens a new spree.
                startFrame = -1;
                endFrame = -1;
            }
        }
    }

    /**
     * Reads the spree and weapon panels each time it is called, so a scan uses the values that
     * held when it was started.
     */
    private FilterSettings getFilterSettings()
    {
        return new FilterSettings(this.getMinSpree(), this.getTimeBetweenFrags(), this.useWeaponFilter(), this.getSelectedWeapons());
    }

    public void addCapture(Capture capture)
    {
        this.captureListPanel.addCapture(capture);
    }

    /**
     * Called by auto-create just before a search scan starts adding captures.
     */
    public void newCaptureList()
    {
        this.captureListPanel.newCaptureList();
    }

    /**
     * Re-reads every filter value from the panels before switching the filter mode. Because the
     * Frags/Weapons tab change listener also calls this, weapon choices made on the Weapons tab
     * reach the frag table when the tab changes.
     */
    public void toggleEnableFilters()
    {
        this.filter = this.ckbEnableFilters.isSelected();

        if (this.fragTablePanel != null)
        {
            this.fragTablePanel.setFilterSettings(this.getFilterSettings());
            this.fragTablePanel.setFilterMode(this.filter);
        }
    }

    public int getMinSpree()
    {
        return this.spreePanel.getMinSpree();
    }

    public int getTimeBetweenFrags()
    {
        return this.spreePanel.getTimeBetweenFrags();
    }

    public boolean useWeaponFilter()
    {
        return this.weaponTablePanel.useWeaponFilter();
    }

    public List<Weapon> getSelectedWeapons()
    {
        return this.weaponTablePanel.getSelectedWeapons();
    }

    /**
     * Shows the glass pane in dialog mode behind the modal message and hides it again in finally,
     * even if showing the dialog throws.
     */
    public void showInfoMessageDialog(String message)
    {
        try
        {
            this.progressGlassPane.setMode(ProgressGlassPane.MODE_DIALOG);
            this.progressGlassPane.setVisible(true);
            JOptionPane.showMessageDialog(MainFrame.the(), message, "Information", JOptionPane.INFORMATION_MESSAGE);
        }
        finally
        {
            this.progressGlassPane.setVisible(false);
        }
    }

    public void showErrorMessageDialog(String message)
    {
        try
        {
            this.progressGlassPane.setMode(ProgressGlassPane.MODE_DIALOG);
            this.progressGlassPane.setVisible(true);
            JOptionPane.showMessageDialog(MainFrame.the(), message, "Error", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            this.progressGlassPane.setVisible(false);
        }
    }

    /**
     * Adds the throwable's message on a new line when it is not empty. For example, "Failed to
     * save settings." plus an exception message "Access denied" gives two lines. With showPopup
     * false, nothing is shown.
     */
    public void showErrorMessageDialog(String message, Throwable t, boolean showPopup)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(message);

        if (StringUtils.isNullOrEmpty(t.getMessage()) == false)
        {
            sb.append("\n");
            sb.append(t.getMessage());
        }

        if (showPopup)
        {
            this.showErrorMessageDialog(sb.toString());
        }
    }

    public void showErrorMessageDialog(String message, Throwable t)
    {
        this.showErrorMessageDialog(message, t, true);
    }

    /**
     * Only an explicit Yes returns true; No and closing the dialog both return false.
     */
    public boolean showConfirmDialog(String message)
    {
        try
        {
            this.progressGlassPane.setMode(ProgressGlassPane.MODE_DIALOG);
            this.progressGlassPane.setVisible(true);
            int returnValue = JOptionPane.showConfirmDialog(MainFrame.the(), message, "Question", JOptionPane.YES_NO_OPTION);

            if (returnValue == JOptionPane.YES_OPTION)
            {
                return true;
            }

            return false;
        }
        finally
        {
            this.progressGlassPane.setVisible(false);
        }
    }

    /**
     * Parses one demo on a single-thread pool and blocks the calling thread until the parse is
     * done. Failures reach only the log. The glass pane stays in dialog mode for the duration.
     */
    public void scanDemo(Demo demo)
    {
        ExecutorService executor = Executors.newFixedThreadPool(1);

        try
        {
            this.progressGlassPane.setMode(ProgressGlassPane.MODE_DIALOG);
            this.progressGlassPane.setVisible(true);

            executor.submit(new ScanDemo(demo)).get();
        }
        catch (InterruptedException | ExecutionException ex)
        {
            MainFrame.logger.info("Failed to scan demo", ex);
        }
        finally
        {
            try
            {
                executor.shutdown();
                // get() above has already waited for the only task, so this wait ends as soon as
                // the pool shuts down; an interrupt skips hiding the glass pane and forces the
                // pool down.
                executor.awaitTermination(7, TimeUnit.DAYS);
                this.progressGlassPane.setVisible(false);
            }
            catch (InterruptedException ex)
            {
                executor.shutdownNow();
            }
        }
    }

    /**
     * Wraps the single file in a list and returns whatever the list overload returns.
     */
    public Demo scanDemo(File file, FilterSettings filterSettings, int mode)
    {
        List<File> files = new ArrayList<>();
        files.add(file);

        return this.scanDemo(files, filterSettings, mode);
    }

    public Demo scanDemo(List<File> files, FilterSettings filterSettings, int mode)
    {
        // Returns at once and always returns null. The scan runs on the SwingWorker thread, and
        // any results reach the UI only through viewDemo, searchForFrags and the glass pane, which
        // the worker hands to the event thread.
        SwingWorker swingWorker = new SwingWorker()
        {
            @Override
            protected Object doInBackground()
                throws Exception
            {
                Demo demo = null;
                // Ten threads, but each submit is followed at once by get(), so the files are
                // parsed one after another in list order.
                ExecutorService executor = Executors.newFixedThreadPool(10);

                // invokeAndWait, so the glass pane has its mode and is visible before the first
                // parse starts.
                SwingUtilities.invokeAndWait(() ->
                {
                    if (mode == MainFrame.MODE_SCAN_VIEW)
                    {
                        MainFrame.this.progressGlassPane.setMode(ProgressGlassPane.MODE_VIEW);
                    }
                    else if (mode == MainFrame.MODE_SCAN_SEARCH)
                    {
                        MainFrame.this.progressGlassPane.setMode(ProgressGlassPane.MODE_PROGRESS);
                    }

                    MainFrame.this.progressGlassPane.setVisible(true);
                });

                try
                {
                    // A null or empty list parses nothing; the finally block still hides the pane,
                    // and the worker's result stays null.
                    if (CollectionUtils.isNullOrEmpty(files) == false)
                    {
                        for (int i = 0; i < files.size(); i++)
                        {
                            File file = files.get(i);
                            // A Demo is built for every file, including excluded ones. scanned is
                            // effectively final so the lambdas below can capture it, while demo is
                            // reassigned on each pass.
                            Demo scanned = new Demo(file);
                            demo = scanned;

                            boolean scan = true;

                            if (mode == MainFrame.MODE_SCAN_SEARCH)
                            {
                                // Exclusions apply only to search scans. Each one is tested
                                // against the file's path relative to the demos directory; a
                                // single refusal skips the parse, and later exclusions cannot
                                // allow the file again.
                                if (CollectionUtils.isNullOrEmpty(filterSettings.getDemoExclusions()) == false)
                                {
                                    for (DemoExclusion demoExclusion : filterSettings.getDemoExclusions())
                                    {
                                        if (demoExclusion.allowScan(FileUtils.getRelativeFilePath(MainFrame.globalSettings().getDemosDirectory(), file)) == false)
                                        {
                                            scan = false;
                                        }
                                    }
                                }
                            }

                            if (scan == true)
                            {
                                // ScanDemo catches every Exception itself, so a parse failure
                                // leaves this Demo unfilled and the loop moves on to the next
                                // file.
                                executor.submit(new ScanDemo(demo)).get();
                            }

                            if (mode == MainFrame.MODE_SCAN_VIEW)
                            {
                                // Each file replaces the frag table in turn, so after a multi-file
                                // view scan the last file is the one shown.
                                SwingUtilities.invokeAndWait(() -> MainFrame.this.viewDemo(scanned, true, filterSettings));
                            }
                            else if (mode == MainFrame.MODE_SCAN_SEARCH)
                            {
                                // Progress is computed before the current file counts. The integer
                                // division happens first and the result is then widened to float,
                                // so three files give 0, 33 and 66, followed by the final 100
                                // below.
                                float percentage = i * 100 / files.size();
                                int progress = Math.round(percentage);

                                if (scan == true)
                                {
                                    // Runs on the event thread and waits for it, so this file's
                                    // captures are in the list before the next file is parsed;
                                    // excluded files add no captures.
                                    SwingUtilities.invokeAndWait(() -> MainFrame.this.searchForFrags(scanned, filterSettings));
                                }

                                SwingUtilities.invokeLater(() -> MainFrame.this.progressGlassPane.setProgress(progress));
                            }

                            // The last file sets the bar to 100, since the formula above stops
                            // short of it.
                            if (mode == MainFrame.MODE_SCAN_SEARCH && i == files.size() - 1)
                            {
                                SwingUtilities.invokeLater(() -> MainFrame.this.progressGlassPane.setProgress(100));
                            }
                        }
                    }
                }
                finally
                {
                    // Runs even when a call throws out of the loop. Progress is reset to 0 after
                    // the pane is hidden, so the next search starts from an empty bar.
                    executor.shutdown();
                    executor.awaitTermination(7, TimeUnit.DAYS);
                    SwingUtilities.invokeLater(() ->
                    {
                        MainFrame.this.progressGlassPane.setVisible(false);
                        MainFrame.this.progressGlassPane.setProgress(0);
                    });
                }

                return demo;
            }
        };

        swingWorker.execute();

        return null;
    }

    /**
     * Finds the parent directory by cutting the absolute path at its last separator:
     * "/demos/a/x.dm_60" becomes "/demos/a". It then opens that directory with the system file
     * manager, and does nothing when the Desktop API is unsupported.
     */
    private void openDemoDirectory()
    {
        try
        {
            if (this.selectedDemoFile != null && this.selectedDemoFile.exists())
            {
                String path = this.selectedDemoFile.getAbsolutePath();
                File dir = new File(path.substring(0, path.lastIndexOf(File.separator)));

                if (Desktop.isDesktopSupported())
                {
                    Desktop.getDesktop().open(dir);
                }
            }
        }
        catch (IOException ex)
        {
            MainFrame.the().showErrorMessageDialog("Unable to open demo directory.", ex);
        }
    }

    /**
     * Moves the embedded chooser back to the directory the current demo was picked from.
     */
    private void openDemoDirectoryInternal()
    {
        if (this.selectedDemoDir != null && this.selectedDemoDir.exists())
        {
            this.demoFileChooser.setCurrentDirectory(this.selectedDemoDir);
        }
    }

    /**
     * Opens a modal dialog for a new capture of the selected file; the capture reaches the list
     * only when showDialog returns true.
     */
    private void addDemoToCaptureList()
    {
        if (this.selectedDemoFile != null)
        {
            Capture capture = new Capture(this.selectedDemoFile, 0);

            CaptureDialog captureDialog = new CaptureDialog("Add Capture", capture, CaptureDialog.MODE_ADD);
            captureDialog.pack();
            // Applied after pack(), so the dialog is fixed at 800x600 whatever size packing chose.
            captureDialog.setSize(new Dimension(800, 600));
            captureDialog.setPreferredSize(new Dimension(800, 600));
            captureDialog.setResizable(false);
            captureDialog.setLocationRelativeTo(MainFrame.the());
            captureDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

            boolean created = captureDialog.showDialog();

            if (created)
            {
                this.addCapture(capture);
            }
        }
    }

    /**
     * The wizard fills a fresh FilterSettings. After confirmation, the capture list is cleared,
     * and a search scan is started over the demo files in the chooser's current directory,
     * recursing into subdirectories when the settings ask for it. The method returns as soon as
     * the scan starts, and captures arrive as each file finishes.
     */
    private void autoCreateCaptureList()
    {
        File currentDirectory = this.demoFileChooser.getCurrentDirectory();

        if (currentDirectory != null)
        {
            FilterSettings filterSettings = new FilterSettings();
            AutoCreateCaptureListDialog autoCreateCaptureListDialog = new AutoCreateCaptureListDialog("Auto Create Capture List Wizard", filterSettings, currentDirectory);
            autoCreateCaptureListDialog.pack();
            autoCreateCaptureListDialog.setSize(new Dimension(800, 600));
            autoCreateCaptureListDialog.setPreferredSize(new Dimension(800, 600));
            autoCreateCaptureListDialog.setResizable(false);
            autoCreateCaptureListDialog.setLocationRelativeTo(MainFrame.the());
            autoCreateCaptureListDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

            boolean created = autoCreateCaptureListDialog.showDialog();

            if (created)
            {
                MainFrame.the().newCaptureList();

                // commons-io expects extensions without the leading dot; the boolean chooses a
                // recursive listing.
                List<File> files = new ArrayList<>(org.apache.commons.io.FileUtils.listFiles(currentDirectory, new String[] { "dm_60" }, filterSettings.isIncludeSubdirectories()));
                MainFrame.the().scanDemo(files, filterSettings, MainFrame.MODE_SCAN_SEARCH);
            }
        }
    }

    private void version()
    {
        this.showInfoMessageDialog("Version: " + MainFrame.VERSION);
    }

    /**
     * Builds the widget tree. The Demos tab holds a vertical split: on top, a card panel for the
     * chooser or the settings hint, with the path field and toolbar under it; below, the Frags and
     * Weapons tabs. A Capture tab and the menu bar complete it. The content panels themselves are
     * added later by init().
     */
    private void initComponents()
    {
        jpHolder = new JPanel();
        jpTabs = new JTabbedPane();
        jpSplit = new JSplitPane();
        jpTop = new JPanel();
        jpDemosBorder = new JPanel();
        jpDemoNameHolder = new JPanel();
        txtDemo = new JTextField();
        jpDemoNameToolbarHolder = new JPanel();
        toolbar = new JToolBar();
        btnOpenDemosDirectoryInternal = new JButton();
        btnOpenDemosDirectory = new JButton();
        btnAddDemoToCaptureList = new JButton();
        btnAutoCreateCaptureList = new JButton();
        jpDemosCardLayout = new JPanel();
        jpSettingsMessage = new JPanel();
        lblSettingsMessage = new JLabel();
        jpDemos = new JPanel();
        jpBottom = new JPanel();
        jpTabs2 = new JTabbedPane();
        jpFragHolder = new JPanel();
        jpFrags = new JPanel();
        jpSprees = new JPanel();
        jpFilterHolder = new JPanel();
        ckbEnableFilters = new JCheckBox();
        jpWeaponsHolder = new JPanel();
        jpWeapons = new JPanel();
        jpCaptureList = new JPanel();
        menuBar = new JMenuBar();
        jmFile = new JMenu();
        jmiClose = new JMenuItem();
        jmEdit = new JMenu();
        jmiSettings = new JMenuItem();
        jmAbout = new JMenu();
        jmiVersion = new JMenuItem();

        // EXIT_ON_CLOSE ends the program only after windowClosing listeners have run, which lets
        // the save handler from init() finish first.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("DrabeDor");
        setMinimumSize(new Dimension(800, 600));
        setPreferredSize(new Dimension(1024, 768));

        jpHolder.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jpHolder.setLayout(new BorderLayout(8, 0));

        jpTabs.setOpaque(true);

        jpSplit.setBorder(null);
        jpSplit.setDividerSize(7);
        jpSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jpSplit.setContinuousLayout(true);
        jpSplit.setOneTouchExpandable(true);
        jpSplit.setOpaque(false);

        jpTop.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder("")));
        jpTop.setMinimumSize(new Dimension(0, 0));
        jpTop.setPreferredSize(new Dimension(20, 258));
        jpTop.setLayout(new BorderLayout());

        jpDemosBorder.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        jpDemosBorder.setLayout(new BorderLayout());

        jpDemoNameHolder.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        jpDemoNameHolder.setToolTipText("");
        jpDemoNameHolder.setPreferredSize(new Dimension(59, 23));
        jpDemoNameHolder.setLayout(new BorderLayout(5, 0));

        txtDemo.setEditable(false);
        txtDemo.setToolTipText("Selected Demo Path");
        jpDemoNameHolder.add(txtDemo, BorderLayout.CENTER);

        jpDemoNameToolbarHolder.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        jpDemoNameToolbarHolder.setPreferredSize(new Dimension(126, 10));
        jpDemoNameToolbarHolder.setLayout(new BorderLayout());

        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        btnOpenDemosDirectoryInternal.setIcon(new ImageIcon(getClass().getResource("/drabedor/resources/icons/folder_blue.png")));
        btnOpenDemosDirectoryInternal.setToolTipText("Go To Selected Demo Directory");
        // All four toolbar buttons start disabled; initDemoFileChooser and the chooser's selection
        // listener enable them.
        btnOpenDemosDirectoryInternal.setEnabled(false);
        btnOpenDemosDirectoryInternal.setFocusable(false);
        btnOpenDemosDirectoryInternal.setHorizontalTextPosition(SwingConstants.CENTER);
        btnOpenDemosDirectoryInternal.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnOpenDemosDirectoryInternal.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnOpenDemosDirectoryInternalActionPerformed(evt);
            }
        });
        toolbar.add(btnOpenDemosDirectoryInternal);

        btnOpenDemosDirectory.setIcon(new ImageIcon(getClass().getResource("/drabedor/resources/icons/folder.png")));
        btnOpenDemosDirectory.setToolTipText("Open System Demo Directory");
        btnOpenDemosDirectory.setEnabled(false);
        btnOpenDemosDirectory.setFocusable(false);
        btnOpenDemosDirectory.setHorizontalTextPosition(SwingConstants.CENTER);
        btnOpenDemosDirectory.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnOpenDemosDirectory.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnOpenDemosDirectoryActionPerformed(evt);
            }
        });
        toolbar.add(btnOpenDemosDirectory);

        btnAddDemoToCaptureList.setIcon(new ImageIcon(getClass().getResource("/drabedor/resources/icons/list_add.png")));
        btnAddDemoToCaptureList.setToolTipText("Add Demo To Capture List");
        btnAddDemoToCaptureList.setEnabled(false);
        btnAddDemoToCaptureList.setFocusable(false);
        btnAddDemoToCaptureList.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAddDemoToCaptureList.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAddDemoToCaptureList.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnAddDemoToCaptureListActionPerformed(evt);
            }
        });
        toolbar.add(btnAddDemoToCaptureList);

        btnAutoCreateCaptureList.setIcon(new ImageIcon(getClass().getResource("/drabedor/resources/icons/list_gear.png")));
        btnAutoCreateCaptureList.setToolTipText("Auto Create Capture List");
        btnAutoCreateCaptureList.setEnabled(false);
        btnAutoCreateCaptureList.setFocusable(false);
        btnAutoCreateCaptureList.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAutoCreateCaptureList.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAutoCreateCaptureList.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnAutoCreateCaptureListActionPerformed(evt);
            }
        });
        toolbar.add(btnAutoCreateCaptureList);

        jpDemoNameToolbarHolder.add(toolbar, BorderLayout.CENTER);

        jpDemoNameHolder.add(jpDemoNameToolbarHolder, BorderLayout.EAST);

        jpDemosBorder.add(jpDemoNameHolder, BorderLayout.SOUTH);

        // Two cards, "settingsMessage" and "demos"; initDemoFileChooser chooses which one is
        // shown, and the first one added is visible until then.
        jpDemosCardLayout.setLayout(new CardLayout());

        jpSettingsMessage.setLayout(new BorderLayout());

        lblSettingsMessage.setForeground(new Color(153, 153, 153));
        lblSettingsMessage.setHorizontalAlignment(SwingConstants.CENTER);
        lblSettingsMessage.setText("Please select a mod in the settings menu: Edit > Settings");
        lblSettingsMessage.setHorizontalTextPosition(SwingConstants.CENTER);
        jpSettingsMessage.add(lblSettingsMessage, BorderLayout.CENTER);

        jpDemosCardLayout.add(jpSettingsMessage, "settingsMessage");

        jpDemos.setLayout(new BorderLayout());
        jpDemosCardLayout.add(jpDemos, "demos");

        jpDemosBorder.add(jpDemosCardLayout, BorderLayout.CENTER);

        jpTop.add(jpDemosBorder, BorderLayout.CENTER);

        jpSplit.setTopComponent(jpTop);

        jpBottom.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jpBottom.setMinimumSize(new Dimension(0, 0));
        jpBottom.setName("");
        jpBottom.setPreferredSize(new Dimension(527, 0));
        jpBottom.setLayout(new BorderLayout());

        // Switching between the Frags and Weapons tabs re-applies the filters from the panels.
        jpTabs2.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                jpTabs2StateChanged(evt);
            }
        });

        jpFragHolder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        jpFragHolder.setPreferredSize(new Dimension(512, 300));
        jpFragHolder.setLayout(new BorderLayout(0, 5));

        jpFrags.setPreferredSize(new Dimension(600, 5));
        jpFrags.setLayout(new BorderLayout());
        jpFragHolder.add(jpFrags, BorderLayout.CENTER);

        jpSprees.setPreferredSize(new Dimension(10, 23));
        jpSprees.setLayout(new BorderLayout());

        jpFilterHolder.setPreferredSize(new Dimension(100, 10));
        jpFilterHolder.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        // Starts selected to agree with the filter field's initial true.
        ckbEnableFilters.setSelected(true);
        ckbEnableFilters.setText("Enable Filters");
        ckbEnableFilters.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                ckbEnableFiltersActionPerformed(evt);
            }
        });
        jpFilterHolder.add(ckbEnableFilters);

        jpSprees.add(jpFilterHolder, BorderLayout.EAST);

        jpFragHolder.add(jpSprees, BorderLayout.SOUTH);

        jpTabs2.addTab("Frags", jpFragHolder);

        jpWeaponsHolder.setBorder(BorderFactory.createTitledBorder(""));
        jpWeaponsHolder.setLayout(new BorderLayout());

        jpWeapons.setLayout(new BorderLayout());
        jpWeaponsHolder.add(jpWeapons, BorderLayout.CENTER);

        jpTabs2.addTab("Weapons", jpWeaponsHolder);

        jpBottom.add(jpTabs2, BorderLayout.CENTER);

        jpSplit.setBottomComponent(jpBottom);

        jpTabs.addTab("Demos", jpSplit);

        jpCaptureList.setBorder(BorderFactory.createTitledBorder(""));
        jpCaptureList.setLayout(new BorderLayout());
        jpTabs.addTab("Capture", jpCaptureList);

        jpHolder.add(jpTabs, BorderLayout.CENTER);

        getContentPane().add(jpHolder, BorderLayout.CENTER);

        jmFile.setText("File");

        jmiClose.setText("Close");
        jmiClose.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jmiCloseActionPerformed(evt);
            }
        });
        jmFile.add(jmiClose);

        menuBar.add(jmFile);

        jmEdit.setText("Edit");

        // Ctrl+G opens the settings dialog.
        jmiSettings.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
        jmiSettings.setText("Settings");
        jmiSettings.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jmiSettingsActionPerformed(evt);
            }
        });
        jmEdit.add(jmiSettings);

        menuBar.add(jmEdit);

        jmAbout.setText("About");

        jmiVersion.setText("Version");
        jmiVersion.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jmiVersionActionPerformed(evt);
            }
        });
        jmAbout.add(jmiVersion);

        menuBar.add(jmAbout);

        setJMenuBar(menuBar);

        // Overrides the preferred size for the first showing; main then centers the frame on
        // screen.
        setBounds(0, 0, 1032, 795);
    }

    private void ckbEnableFiltersActionPerformed(ActionEvent evt)
    {
        this.toggleEnableFilters();
    }

    private void jpTabs2StateChanged(ChangeEvent evt)
    {
        this.toggleEnableFilters();
    }

    private void jmiCloseActionPerformed(ActionEvent evt)
    {
        // Closes the window as its close button does, so the windowClosing handler writes the
        // settings before EXIT_ON_CLOSE ends the program.
        this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * The dialog edits the shared settings object directly. The mod is compared before and after,
     * and the demo chooser is rebuilt only when it changed. Nothing is written to disk here; the
     * settings are saved when the window closes.
     */
    private void jmiSettingsActionPerformed(ActionEvent evt)
    {
        try
        {
            GlobalSettings newGlobalSettings = MainFrame.globalSettings();
            String currentMod = newGlobalSettings.getMod();

            GlobalSettingsDialog globalSettingsDialog = new GlobalSettingsDialog(newGlobalSettings);
            globalSettingsDialog.pack();
            globalSettingsDialog.setSize(new Dimension(415, 250));
            globalSettingsDialog.setPreferredSize(new Dimension(415, 250));
            globalSettingsDialog.setResizable(false);
            globalSettingsDialog.setLocationRelativeTo(MainFrame.the());

            globalSettingsDialog.showDialog();

            String newMod = newGlobalSettings.getMod();

            if (currentMod.equals(newMod) == false)
            {
                this.initDemoFileChooser();
            }
        }
        catch (Exception ex)
        {
            MainFrame.the().showErrorMessageDialog("Failed to save settings.", ex);
        }
    }

    private void btnOpenDemosDirectoryActionPerformed(ActionEvent evt)
    {
        this.openDemoDirectory();
    }

    private void btnAddDemoToCaptureListActionPerformed(ActionEvent evt)
    {
        this.addDemoToCaptureList();
    }

    private void btnOpenDemosDirectoryInternalActionPerformed(ActionEvent evt)
    {
        this.openDemoDirectoryInternal();
    }

    private void jmiVersionActionPerformed(ActionEvent evt)
    {
        this.version();
    }

    private void btnAutoCreateCaptureListActionPerformed(ActionEvent evt)
    {
        autoCreateCaptureList();
    }

    /**
     * Tries the system look and feel and keeps the default if that fails. Then, on the event
     * thread, it builds the frame, runs init() once, centers it and shows it.
     */
    public static void main(String args[])
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex)
        {
        }

        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                MainFrame.the();
                MainFrame.the().init();
                MainFrame.the().setLocationRelativeTo(null);
                MainFrame.the().setVisible(true);
            }
        });
    }

    public boolean isFilter()
    {
        return filter;
    }

    public void setFilter(boolean filter)
    {
        this.filter = filter;
    }

    /**
     * Read by the chooser's list renderer on every repaint to pick the highlighted file icon.
     */
    public File getSelectedDemoFile()
    {
        return selectedDemoFile;
    }

    public void setSelectedDemoFile(File selectedDemoFile)
    {
        this.selectedDemoFile = selectedDemoFile;
    }

    /**
     * Describes itself as the description plus the extension, so ".dm_60" gives " (*.dm_60)" after
     * the description text.
     */
    private class FileTypeFilter extends FileFilter
    {
        private String extension;
        private String description;

        public FileTypeFilter(String extension, String description)
        {
            this.extension = extension;
            this.description = description;
        }

        @Override
        public boolean accept(File file)
        {
            if (file.isDirectory())
            {
                return true;
            }

            // The comparison is case-sensitive, so only names ending in exactly this extension are
            // listed.
            return file.getName().endsWith(extension);
        }

        @Override
        public String getDescription()
        {
            return description + String.format(" (*%s)", extension);
        }
    }

    /**
     * Read by the list renderer to pick the highlighted folder icon.
     */
    public File getSelectedDemoDir()
    {
        return selectedDemoDir;
    }

    public void setSelectedDemoDir(File selectedDemoDir)
    {
        this.selectedDemoDir = selectedDemoDir;
    }

    public ProgressGlassPane getProgressGlassPane()
    {
        return progressGlassPane;
    }

    /**
     * Sets only the field that the dialogs and scans drive; the frame's installed glass pane
     * remains the one set in init().
     */
    public void setProgressGlassPane(ProgressGlassPane progressGlassPane)
    {
        this.progressGlassPane = progressGlassPane;
    }

    /**
     * Closes a started process's input and reads its error output away on a thread of its own,
     * so that neither is left open and a full error pipe cannot stall the process.
     */
    public static void discardErrorStream(Process process) throws IOException
    {
        process.getOutputStream().close();
        // transferTo reads until end of stream, which comes when the process closes its error
        // output, so this thread lives about as long as the process.
        new Thread(() ->
        {
            try (InputStream stderr = process.getErrorStream())
            {
                stderr.transferTo(OutputStream.nullOutputStream());
            }
            catch (IOException ex)
            {
            }
        }).start();
    }

    /**
     * Runs the parser program on one demo file, collects its whole standard output, and, on exit
     * code 0, passes that text to the Demo's readFromXMLFile. Any failure is logged, and the Demo
     * is returned in whatever state it reached.
     */
    private class ScanDemo implements Callable
    {
        private Demo demo = null;

        public ScanDemo(Demo demo)
        {
            this.demo = demo;
        }

        @Override
        public Object call()
        {
            try
            {
                StringBuilder sb = new StringBuilder();
                Runtime rt = Runtime.getRuntime();
                // The command is the parser path from EXE_DEMO_PARSER_PATH followed by the demo's
                // absolute path in quotes, as formatted by
                // FileUtils.getAbsolutePathWithDoubleBackSlashes.
                Process p = rt.exec(MainFrame.EXE_DEMO_PARSER_PATH + " \"" + FileUtils.getAbsolutePathWithDoubleBackSlashes(this.demo.getFile().getAbsolutePath()) + "\"");
                // Error output is drained on its own thread before standard output is read here,
                // so both pipes are emptied at the same time.
                MainFrame.discardErrorStream(p);
                InputStream stdin = p.getInputStream();
                InputStreamReader isr = new InputStreamReader(stdin);
                BufferedReader br = new BufferedReader(isr);

                String line;

                while ((line = br.readLine()) != null)
                {
                    // Lines are joined without separators, so "<a>" and "</a>" become "<a></a>"
                    // and the parser output reaches readFromXMLFile as one string with no line
                    // breaks.
                    sb.append(line);
                }

                br.close();
                // Standard output has been read to its end before waiting, so the process never
                // stalls on a full output pipe while this thread waits.
                int exitcode = p.waitFor();

                if (exitcode == 0)
                {
                    this.demo.readFromXMLFile(sb.toString());
                }
                else
                {
                    MainFrame.logger.info(MainFrame.EXE_DEMO_PARSER + " failed to scan demo: " + this.demo.getFile().getName());
                }
            }
            catch (Exception ex)
            {
                MainFrame.logger.info("Failed to scan demo", ex);
            }

            return this.demo;
        }
    }

    /**
     * Widgets created in initComponents; the ones that init, initDemoFileChooser and the handlers
     * use must not be touched before the constructor has run.
     */
    private JButton btnAddDemoToCaptureList;
    private JButton btnAutoCreateCaptureList;
    private JButton btnOpenDemosDirectory;
    private JButton btnOpenDemosDirectoryInternal;
    private JCheckBox ckbEnableFilters;
    private JMenuItem jmiClose;
    private JMenu jmAbout;
    private JMenu jmEdit;
    private JMenu jmFile;
    private JMenuItem jmiSettings;
    private JMenuItem jmiVersion;
    private JPanel jpBottom;
    private JPanel jpCaptureList;
    private JPanel jpDemoNameHolder;
    private JPanel jpDemoNameToolbarHolder;
    private JPanel jpDemos;
    private JPanel jpDemosBorder;
    private JPanel jpDemosCardLayout;
    private JPanel jpFilterHolder;
    private JPanel jpFragHolder;
    private JPanel jpFrags;
    private JPanel jpHolder;
    private JPanel jpSettingsMessage;
    private JSplitPane jpSplit;
    private JPanel jpSprees;
    private JTabbedPane jpTabs;
    private JTabbedPane jpTabs2;
    private JPanel jpTop;
    private JPanel jpWeapons;
    private JPanel jpWeaponsHolder;
    private JLabel lblSettingsMessage;
    private JMenuBar menuBar;
    private JToolBar toolbar;
    private JTextField txtDemo;

}
