/*
 * Shows a demo's frags in a Swing table with a player combo box and a toolbar that adds the
 * selected rows as a capture or copies one frag's frame time. Every constructor runs
 * initComponents first, then init swaps in a FragTableModel, fills the combo box and applies the
 * spree filter. Filtering installs a new TableRowSorter whose RowFilter matches frag IDs in model
 * column 6, and getSpreeFilters also sets each frag's last-in-spree flag. The string renderer
 * reads that flag from model column 7 to draw a line under a spree, and a double-click uses it to
 * select a whole spree.
 */
package drabedor.gui.panels;

import drabedor.common.Colors;
import drabedor.common.Layouts;
import drabedor.gui.MainFrame;
import drabedor.gui.label.ShadowLabel;
import drabedor.model.Capture;
import drabedor.model.Demo;
import drabedor.model.FilterSettings;
import drabedor.model.Frag;
import drabedor.model.Player;
import drabedor.model.TextTransfer;
import drabedor.model.Weapon;
import drabedor.model.tables.FragTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class FragTablePanel extends JPanel
{  
    /**
     * Null leaves the table on an empty FragTableModel and the combo box empty and disabled;
     * filterForCapture and addCapture dereference it, so they need a demo.
     */
    private Demo         demo           = null;
    /**
     * Set only by the capture constructor; when present, the combo box prefers the capture's POV
     * player and filterForCapture limits rows to its frame range.
     */
    private Capture      capture        = null;
    /**
     * Null makes filterFrags do nothing, so the rows stay unfiltered; getSpreeFilters reads the
     * minimum spree length, the time gap and the weapon choices from it.
     */
    private FilterSettings filterSettings = null;
	private JButton btnAddCapture;
	private JButton btnCopyFragFrameTime;
	private JComboBox cbPlayer;
	private JScrollPane jScrollPane1;
	private JPanel jpBorderLayout;
	private JPanel jpNorth;
	private JPanel jpPlayer;
	private JPanel jpTableHolder;
	private JPanel jpToolbarHolder;
	private JTable table;
	private JToolBar toolbar;

    //============================================================
    // <T>Constructors.</T>
    //============================================================  
    public FragTablePanel()
    {  
    	// Creates every widget with its initial table and combo models; a panel built with this
    	// constructor alone keeps those, since init is never run.
    	initComponents();
    }
    
    public FragTablePanel(Demo demo)
    {
        // this() must come first so the table, combo box and buttons exist before init configures
        // them.
        this();
        
        this.demo = demo;
        
        init();
    }
    
    public FragTablePanel(Demo demo, FilterSettings filterSettings)
    {
        this();
        
        this.demo = demo;
        this.filterSettings = filterSettings;
        
        // Here filterFrags can act, provided MainFrame's filter flag is also on.
        init();
    }
    
    public FragTablePanel(Demo demo, Capture capture)
    {  
        this();
        
        this.demo = demo;
        this.capture = capture;
        
        init();
        
        // Capture view: the toolbar is hidden and the north panel shrinks to the combo box's
        // 26-pixel height, so only the player choice and the table remain.
        jpToolbarHolder.setVisible(false);
        jpNorth.setPreferredSize(new Dimension(0, 26));
        // Disabling the combo box keeps the POV chosen by initPlayerComboBox fixed while the
        // capture rows are shown.
        cbPlayer.setEnabled(false);
        // Replaces the sorter that init installed, showing only the POV player's frags inside the
        // capture's frames.
        filterForCapture(false);
    }
    
    private void init()
    {
    	// filterFrags must run after the combo box is filled, because getSpreeFilters casts the
    	// selected item to Player.
    	initTable();
    	initPlayerComboBox();
    	filterFrags();
    }

    private void initTable()
    {
        // Even without a demo the table gets a FragTableModel, because hideFromTable below looks
        // columns up by name and TableColumnModel.getColumnIndex throws IllegalArgumentException
        // when no column has that identifier.
        FragTableModel fragTableModel = new FragTableModel(new ArrayList<Frag>());
        
        if (demo != null)
            fragTableModel = new FragTableModel(demo.getFrags());
        
        table.setModel(fragTableModel);
        table.setRowHeight(20);
        // String cells go through DefaultStringRenderer, which draws shadowed text and the spree
        // separator line.
        table.setDefaultRenderer(String.class, new DefaultStringRenderer());
        table.setShowGrid(true);
        // Zero spacing lets each renderer panel cover its whole cell, so the wrapper's one-pixel
        // bottom edge lines up across the row.
        table.setIntercellSpacing(new Dimension(0, 0));
        // A single contiguous range is kept because addCapture treats the min and max selected
        // rows as the capture's start and stop.
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        
        // This listener handles double-clicks; tableMouseClicked, added in initComponents, handles
        // right-clicks, and both run on every click.
        table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int rowIndex = table.rowAtPoint(e.getPoint());
                
                // A double-click expands the selection to the spree around the row, bounded by
                // last-in-spree flags. Example: flags on view rows 2 and 6, click row 4: the
                // upward walk stops at row 2 and starts at 3, the downward walk stops at 6, so
                // rows 3 to 6 are selected.
                if (rowIndex >= 0 && rowIndex < table.getRowCount() && e.getClickCount() == 2)
                {
                    FragTableModel fragTableModel = getFragTableModel();
                    int selectStartIndex = rowIndex;
                    int selectEndIndex   = rowIndex;
                    
                    // Walks up from the clicked row; the clicked row's own flag is ignored, so
                    // double-clicking a spree's last frag still finds the start above it. Reaching
                    // row 0 without a flag starts the selection at 0.
                    for (int i = rowIndex; i >= 0; i--)
                    {
                        // Rows are view indexes; convertRowIndexToModel maps them through the
                        // active filter to positions in getFrags.
                        Frag frag = fragTableModel.getFrags().get(table.convertRowIndexToModel(i));
                        
                        if (frag.isLastFragInSpree())
                        {
                            if (i != rowIndex)
                            {
                                selectStartIndex = i+1;
                                // Setting i to -1 ends the loop at the first flag found above.
                                i = -1;
                            }
                        }
                        else
                        {
                            if (i == 0)
                                selectStartIndex = i;
                        }
                    }
                    
                    // Walks down; the first flagged row, including the clicked one, ends the
                    // selection, and with no flag the selection runs to the last visible row.
                    for (int i = rowIndex; i < table.getRowCount(); i++)
                    {
                        Frag frag = fragTableModel.getFrags().get(table.convertRowIndexToModel(i));
                        
                        if (frag.isLastFragInSpree())
                        {
                            selectEndIndex = i;
                            i = table.getRowCount();
                        }
                        else
                        {
                            if (i == table.getRowCount()-1)
                                selectEndIndex = i;
                        }
                    }
                    
                    // Changing the selection fires the listener from initTableSelectionModel,
                    // which updates the toolbar buttons.
                    table.getSelectionModel().setSelectionInterval(selectStartIndex, selectEndIndex);
                }
            }
        });
        
        // Widths are set before any column is removed, so index 0 is still the model's first
        // column.
        setTableColumnWidths();
        initTableSelectionModel();
        // Removing columns only from the view's column model keeps them in the model, so
        // model-indexed reads such as column 7 in the renderer and column 6 in the ID filters
        // still see all values.
        hideFromTable("Attacker ID");
        hideFromTable("Target ID");
        hideFromTable("Weapon");
        hideFromTable("Team Kill");
        hideFromTable("Frag ID");
        hideFromTable("Last In Spree");
        // With a null header the scroll pane shows no column titles.
        table.setTableHeader(null);
    }
    
    private void setTableColumnWidths()
    {
        // Fixes the first column at 40 pixels: preferred, current and max width are all 40, so
        // auto-resizing gives the extra space to the other columns.
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        table.getColumnModel().getColumn(0).setWidth(40);
        table.getColumnModel().getColumn(0).setMaxWidth(40);
    }
    
    private void initTableSelectionModel()
    {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Both buttons are reset first, then Add Capture is enabled for any non-empty
                // selection and Copy only when exactly one row is selected and getSelectedFrag
                // finds its frag. Example: rows 3 to 6 selected enables Add Capture only.
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                
                btnAddCapture.setEnabled(false);
                btnCopyFragFrameTime.setEnabled(false);
                
                if (lsm.isSelectionEmpty())
                {
                    btnAddCapture.setEnabled(false);
                    btnCopyFragFrameTime.setEnabled(false);
                }
                else
                {
                    btnAddCapture.setEnabled(true);
                    
                    Frag frag = getSelectedFrag();
                    
                    if (frag != null)
                    {
                        if (lsm.getMinSelectionIndex() == lsm.getMaxSelectionIndex())
                            btnCopyFragFrameTime.setEnabled(true);
                    }
                }
            }
        });
    }

    //============================================================
    // <T>Frag Table Model</T>
    //============================================================
    public FragTableModel getFragTableModel()
    {
        // Precondition: initTable has installed a FragTableModel; while the initial
        // DefaultTableModel is in place, this cast throws ClassCastException.
        return (FragTableModel)table.getModel();
    }
    
    //============================================================
    // <T>Frag Table</T>
    //============================================================
    public JTable getFragTable()
    {
        return table;
    }
    
    //============================================================
    // <T>Hide Columns From Table</T>
    //============================================================
    private void hideFromTable(String columnName)
    {
        // getColumnIndex matches the column identifier, which defaults to the model's column name,
        // and throws IllegalArgumentException if none matches.
        int index = table.getColumnModel().getColumnIndex(columnName);
        TableColumn column = table.getColumnModel().getColumn(index); 
        table.getColumnModel().removeColumn(column);
    }
    
    //============================================================
    // <T>Sets The Default Player Model (Not Custom Rendered)</T>
    //============================================================
    private void initPlayerComboBoxDefault()
    {
        // An empty, disabled combo box: with no selected item, addCapture records a POV of -1.
        DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel(); 
        cbPlayer.setModel(defaultComboBoxModel);
        cbPlayer.setEnabled(false);
    }
    
    //============================================================
    // <T>Player ComboBox Model</T>
    //============================================================
    private void initPlayerComboBox()
    {
        Player selectedPlayer     = null;
        
        // The current Player is saved before the model is replaced; the instanceof test skips the
        // string items the combo box starts with.
        if (cbPlayer.getModel() != null && cbPlayer.getSelectedItem() != null)
        {
            if (cbPlayer.getSelectedItem() instanceof Player)
                selectedPlayer = (Player)cbPlayer.getSelectedItem();
        }
        
        initPlayerComboBoxDefault();
        
        if (demo != null)
        {
            cbPlayer.setEnabled(true);
            // Both indexes default to 0 when no player matches.
            int demoPovIndex    = 0;
            int capturePovIndex = 0;
            DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel(); 
            
            // Players are added in demo order, so list index i equals combo index i.
            for (int i = 0; i < demo.getPlayers().size(); i++)
            {
                Player player = demo.getPlayers().get(i);
                defaultComboBoxModel.addElement(player);
                
                if (demo.isPov(player))
                    demoPovIndex = i;
                
                if (capture != null)
                {
                    // A capture's POV is matched by player ID; a POV of -1 matches no player and
                    // leaves capturePovIndex at 0.
                    if (player.getPlayerId() == capture.getPlayerPov())
                        capturePovIndex = i;
                }
            }
            
            cbPlayer.setModel(defaultComboBoxModel);
            cbPlayer.setRenderer(new ComboBoxRenderer());
            cbPlayer.setBackground(Colors.COLOR_TABLE_ROW_NOT_SELECTED);
            cbPlayer.setLightWeightPopupEnabled(true);
            
            // The capture's POV is selected first; if that POV is -1 and no earlier Player was
            // saved, the else branch below replaces it with the demo POV. Each selection change
            // fires cbPlayerItemStateChanged and so filterFrags.
            if (capture != null && cbPlayer.getModel().getSize() > 0)
                cbPlayer.setSelectedIndex(capturePovIndex);
            
            // A player chosen before the rebuild is restored, so setFilterMode(true) keeps it.
            // Otherwise the demo POV is chosen, unless a capture names a POV of its own.
            if (selectedPlayer != null)
                cbPlayer.setSelectedItem(selectedPlayer);
            else
            {
                if (cbPlayer.getModel().getSize() > 0 && (capture == null || capture.getPlayerPov() == -1))
                    cbPlayer.setSelectedIndex(demoPovIndex);
            }
        }
    }
    
    /**
     * true rebuilds the player list, keeping the current player, and reapplies the spree filter;
     * false empties and disables the combo box, clears every spree flag and shows all rows.
     */
    public void setFilterMode(boolean filter)
    {
        if (filter)
        {
            initPlayerComboBox();
            filterFrags();
        }
        else
        {
            initPlayerComboBoxDefault();
            clearFilters();
        }
    }
    
    private void filterFrags()
    {
        // Both MainFrame's global filter flag and filterSettings are required; otherwise the
        // current sorter and flags are left unchanged.
        if (MainFrame.the().isFilter() && filterSettings != null)
        {
            FragTableModel fragTableModel = getFragTableModel();
            // A new sorter replaces the old one each time, so no earlier filter carries over.
            TableRowSorter<FragTableModel> sorter = new TableRowSorter<FragTableModel>(fragTableModel);
            RowFilter<Object, Object> spreeFilter = getSpreeFilters();
            
            List<RowFilter<Object, Object>> filters = new ArrayList<RowFilter<Object, Object>>();
            filters.add(spreeFilter);
            // With a single entry, the AND filter matches exactly the rows the spree filter
            // matches.
            RowFilter<Object,Object> filter = RowFilter.andFilter(filters);
            sorter.setRowFilter(filter);
            table.setRowSorter(sorter);
            // fireTableDataChanged makes the table repaint, so the renderer picks up the spree
            // flags just set.
            fragTableModel.fireTableDataChanged();
        }
    }
    
    public void filterForCapture(boolean showAll)
    {
        // Requires both demo and capture. The POV is the demo's own unless the capture names one;
        // -1 means it does not.
        int playerPov = demo.getDemoPov();
        
        if (capture.getPlayerPov() != -1)
            playerPov = capture.getPlayerPov();
        
        FragTableModel fragTableModel = getFragTableModel();
        TableRowSorter<FragTableModel> sorter = new TableRowSorter<FragTableModel>(fragTableModel);
        
        List<RowFilter<Object, Object>> fragIdFilters = new ArrayList<RowFilter<Object, Object>>();
        
        for (Frag frag : demo.getFrags())
        {
            // The frame range is inclusive at both ends: with start 1000 and stop 2000, frags at
            // 1000 and 2000 are kept.
            if (frag.getFrameTime() >= capture.getStartFrame() && frag.getFrameTime() <= capture.getStopFrame())
            {
                // Without showAll, only frags where the POV player is attacker or target are kept.
                if (showAll || (frag.getAttackerId() == playerPov || frag.getTargetId() == playerPov))
                {
                    RowFilter<Object, Object> fragIdFilter = RowFilter.numberFilter(RowFilter.ComparisonType.EQUAL, frag.getId(), 6); 
                    fragIdFilters.add(fragIdFilter);
                }
            }
            
            // Every frag's spree flag is cleared, so the capture view shows no separators and a
            // double-click selects all visible rows.
            frag.setLastFragInSpree(false);
        }
        
        // OR of one equality filter per kept frag ID; an empty list yields a filter that matches
        // no row, so nothing is shown.
        RowFilter<Object,Object> filter = RowFilter.orFilter(fragIdFilters);
        sorter.setRowFilter(filter);
        table.setRowSorter(sorter);
        fragTableModel.fireTableDataChanged();
    }

    /**
     * Walks the frags in model order, collecting the selected player's kills into a run of ID
     * filters. A run closes at the list's last frag, when the player is the target, when the round
     * time rises above the previous frag's, or when the gap since the player's previous kill
     * exceeds timeBetweenFrags. A closed run is kept through addSpree only if it holds at least
     * minSpree entries, and its last frag is flagged. The result ORs every kept ID filter.
     */
    public RowFilter<Object, Object> getSpreeFilters()
    {
        int    minSpree           = filterSettings.getMinSpree();
        // Requires a Player selection; the whole pass is computed for this player.
        Player player             = (Player)cbPlayer.getSelectedItem();
        List<RowFilter<Object, Object>> filters       = new ArrayList<RowFilter<Object, Object>>();
        List<RowFilter<Object, Object>> fragIdFilters = new ArrayList<RowFilter<Object, Object>>();
        FragTableModel fragTableModel = getFragTableModel();
        
        // lastFragRoundTime tracks the previous frag of any kind, lastSpreeFragRoundTime the
        // previous kill in the open run; -1 means none.
        int lastFragRoundTime      = -1;
        int lastSpreeFragRoundTime = -1;
        // The time setting is scaled by 1000 before it is compared with round-time differences.
        int timeBetweenFrags = filterSettings.getTimeBetweenFrags() * 1000;
        // Model index of the run's latest kill, used to flag it when a gap closes the run.
        int lastAddedFragIndex = -1;
                                            
        for (int i = 0; i < fragTableModel.getFrags().size(); i++)
        {
            Frag frag = fragTableModel.getFrags().get(i);
            // Flags are recomputed from scratch; a frag not reached as a run's end stays false.
            frag.setLastFragInSpree(false);
            
            // The final frag always closes the open run. In this and the next two branches the
            // closing frag itself is appended to a kept run and flagged, whoever its attacker is.
            if (i == fragTableModel.getFrags().size()-1)
            {
                if (addSpree(minSpree, frag, filters, fragIdFilters, true))
                    frag.setLastFragInSpree(true);
                
                fragIdFilters = new ArrayList<RowFilter<Object, Object>>();
                lastSpreeFragRoundTime = -1;
                lastAddedFragIndex = -1;
            }
            else if (frag.getTargetId() == player.getPlayerId())
            {
                // The selected player dying ends the run. Example: minSpree 2 and a run of two
                // kills: the check sees 2 before the death frag is added, so both kills and the
                // death are shown, with the death flagged.
                if (addSpree(minSpree, frag, filters, fragIdFilters, true))
                    frag.setLastFragInSpree(true);
                
                fragIdFilters = new ArrayList<RowFilter<Object, Object>>();
                lastSpreeFragRoundTime = -1;
                lastAddedFragIndex = -1;
            }
            else if (lastFragRoundTime != -1 && frag.getRoundTime() > lastFragRoundTime)
            {
                //ADD SPREE
                if (addSpree(minSpree, frag, filters, fragIdFilters, true))
                    frag.setLastFragInSpree(true);
                
                // Resetting after each close starts the next run empty; lastSpreeFragRoundTime of
                // -1 marks that no kill is open.
                fragIdFilters = new ArrayList<RowFilter<Object, Object>>();
                lastSpreeFragRoundTime = -1;
                lastAddedFragIndex = -1;
            }
            else if (frag.getAttackerId() == player.getPlayerId() && frag.getTeamKill() == Frag.TEAM_KILL_NO
                && lastSpreeFragRoundTime != -1 && (lastSpreeFragRoundTime - frag.getRoundTime()) > timeBetweenFrags)
            {
                //ADD SPREE
                if (addSpree(minSpree, frag, filters, fragIdFilters, false))
                {
                    // A gap-closed run flags its latest kill rather than the current frag, which
                    // belongs to the next run. Example: kills at round times 60000 and 58500 with
                    // a 3000 limit join one run; a kill at 50000 comes 8500 later, so this branch
                    // keeps the run when minSpree is 2 and flags the 58500 kill.
                    Frag lastAddedFrag = fragTableModel.getFrags().get(lastAddedFragIndex);
                    lastAddedFrag.setLastFragInSpree(true);
                }
                
                fragIdFilters = new ArrayList<RowFilter<Object, Object>>();
                lastSpreeFragRoundTime = -1;
                lastAddedFragIndex = -1;
                // Process this frag again as the start of a new spree
                i -= 1;
            }
            else if (frag.getAttackerId() == player.getPlayerId() && frag.getTeamKill() == Frag.TEAM_KILL_NO
                && (lastSpreeFragRoundTime != -1 || (lastSpreeFragRoundTime - frag.getRoundTime()) <= timeBetweenFrags)
                && (isMeansOfDeathOk(frag) || filterSettings.isUseWeaponFilter() == false))
            {
                // Joins the run: the player's own non-team kill, accepted by the weapon filter or
                // with that filter off. With no run open, the gap test reads -1 minus the round
                // time, which is at most timeBetweenFrags for any non-negative round time, so the
                // kill starts a new run. Kills failing the weapon check neither join nor close the
                // run.
                RowFilter<Object, Object> fragIdFilter = RowFilter.numberFilter(RowFilter.ComparisonType.EQUAL, frag.getId(), 6); 
                fragIdFilters.add(fragIdFilter);
                lastSpreeFragRoundTime  = (int)frag.getRoundTime();
                lastAddedFragIndex      = i;
            }
            
            // Updated on every pass, including the one before i -= 1, so the repeated frag
            // compares with its own round time and does not take the round-time branch.
            lastFragRoundTime = (int)frag.getRoundTime();
        }
        
        // An empty list gives a filter that matches no row.
        return RowFilter.orFilter(filters);
    }
    
    private boolean isMeansOfDeathOk(Frag frag)
    {
        // True when the frag's weapon value equals any mod of any selected weapon; with no
        // selected weapons it is false.
        for (Weapon weapon : filterSettings.getSelectedWeapons())
        {
            for (int mod : weapon.getMods())
            {
                if (mod == frag.getWeapon())
                    return true;
            }
        }
        
        return false;
    }
    
    private boolean addSpree(int minSpree, 
                             Frag frag, 
                             List<RowFilter<Object, Object>> filters, 
                             List<RowFilter<Object, Object>> fragIdFilters, 
                             boolean addFrag)
    {
        // The run is tested before the closing frag is added, so minSpree counts only the entries
        // collected so far; a minSpree of 0 or less keeps even an empty run, showing the closing
        // frag alone.
        if (includeSpree(minSpree, fragIdFilters))
        {
            if (addFrag)
            {
                // Appends to the caller's run list; callers replace that list right after.
                RowFilter<Object, Object> fragIdFilter = RowFilter.numberFilter(RowFilter.ComparisonType.EQUAL, frag.getId(), 6); 
                fragIdFilters.add(fragIdFilter);
            }
            
            filters.addAll(fragIdFilters);
            return true;
        }
        
        return false;
    }
    
    private boolean includeSpree(int minSpree, List<RowFilter<Object, Object>> fragIdFilters)
    {
        if (fragIdFilters.size() >= minSpree)
            return true;
        
        return false;
    }
    
    private void clearFilters()
    {
        FragTableModel fragTableModel = getFragTableModel();
        
        // Flags are cleared so the renderer drops the separator lines.
        for (Frag frag : fragTableModel.getFrags())
            frag.setLastFragInSpree(false);
        
        TableRowSorter<FragTableModel> sorter = new TableRowSorter<FragTableModel>(fragTableModel); 
        // A sorter with a null filter shows every row in model order.
        sorter.setRowFilter(null);
        table.setRowSorter(sorter);
        fragTableModel.fireTableDataChanged();
    }
    
    private Frag getSelectedFrag()
    {
        // getSelectedRow returns the first selected view row, or -1 when nothing is selected,
        // which gives null here.
        int selectedRow = table.getSelectedRow();
        
        if (selectedRow >= 0 && table.getSelectedRow() < table.getRowCount())
        {
            // Maps the view row to the model so the right frag is returned when rows are filtered.
            int realSelectedRow = table.convertRowIndexToModel(table.getSelectedRow());
            FragTableModel fragTableModel = getFragTableModel();
            return fragTableModel.getFrags().get(realSelectedRow);
        }
        
        return null;
    }
    
    private void addCapture()
    {
        // Needs a non-empty selection. The capture spans the frame times of the first and last
        // selected rows in view order. With filters off no player is chosen, and the capture's
        // POV stays unset (-1).
        int minSelectionIndex = table.getSelectionModel().getMinSelectionIndex();
        int maxSelectionIndex = table.getSelectionModel().getMaxSelectionIndex();
        
        FragTableModel fragTableModel = getFragTableModel();
        // Selection indexes are view rows; with a filter active, view rows 0 to 2 might be model
        // rows 5, 9 and 12, hence the conversion.
        Frag startFrag = fragTableModel.getFrags().get(table.convertRowIndexToModel(minSelectionIndex));
        Frag stopFrag  = fragTableModel.getFrags().get(table.convertRowIndexToModel(maxSelectionIndex));
        Player player  = (Player)cbPlayer.getSelectedItem();
        
        Capture newCapture = new Capture(demo.getFile(), (int)startFrag.getFrameTime(), (int)stopFrag.getFrameTime(), 0, player == null ? -1 : player.getPlayerId());
        // The new capture is handed to MainFrame; this panel keeps no reference to it.
        MainFrame.the().addCapture(newCapture);
    }
    
    private void copyFragFrameTime()
    {
        Frag frag = getSelectedFrag();
        
        if (frag != null)
        {
            TextTransfer textTransfer = new TextTransfer();
            // Only the first selected row is used; its frame time goes to the clipboard as plain
            // decimal text.
            textTransfer.setClipboardContents(Long.toString(frag.getFrameTime()));
        }
    }

    //============================================================
    // <T>Table Cell Renderer</T>
    //============================================================
    private class DefaultStringRenderer extends DefaultTableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex)
        {
            // String cells are drawn as a shadowed label on a panel whose background shows
            // selection; other values use the default renderer.
            if (value instanceof String)
            {
                JPanel panel = new JPanel();
                panel.setLayout(Layouts.LAYOUT_CONSOLE);
                    
                if (isSelected)
                    panel.setBackground(Colors.COLOR_TABLE_ROW_SELECTED);
                else
                    panel.setBackground(Colors.COLOR_TABLE_ROW_NOT_SELECTED);

                ShadowLabel shadowLabel = new ShadowLabel();
                shadowLabel.setText((String)value);
                panel.add(shadowLabel);

                FragTableModel fragTableModel = getFragTableModel();
                // rowIndex is a view row, so it is converted before the last-in-spree flag is read
                // from model column 7.
                Boolean lastInSpree = (Boolean)(fragTableModel.getValueAt(table.convertRowIndexToModel(rowIndex), 7));
                
                if (lastInSpree)
                {
                    // The wrapper's background is the grid color and its empty border leaves one
                    // pixel at the bottom, so that color shows as a line under a spree's last
                    // frag.
                    JPanel panelWrapper = new JPanel();
                    panelWrapper.setBackground(UIManager.getColor("Table.gridColor"));
                    panelWrapper.setLayout(new BorderLayout());
                    panelWrapper.setBorder(new EmptyBorder(0,0,1,0));
                    panelWrapper.add(panel, BorderLayout.CENTER);
                    return panelWrapper;
                }
                else
                    return panel;
            }
            
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
        }
    }
    
    //============================================================
    // <T>Combo Box Renderer</T>
    //============================================================
    private class ComboBoxRenderer extends BasicComboBoxRenderer
    {
        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
        {
            // Sets the popup list's selection color on every render.
            list.setSelectionBackground(Colors.COLOR_TABLE_ROW_SELECTED);
            
            if (value instanceof Player)
            {
                JPanel panel = new JPanel();
                panel.setLayout(Layouts.LAYOUT_CONSOLE);
                Player player = (Player)value;
                
                String playerName = player.getPlayerName();
                ShadowLabel shadowLabel = new ShadowLabel();
                
                shadowLabel.setText(playerName);
                panel.add(shadowLabel);
                
                // Selected or focused entries use the selection color; otherwise the demo's POV
                // player gets its own color. This reads demo, which is set whenever Player items
                // are present, since only initPlayerComboBox adds them and only with a demo.
                if (isSelected || hasFocus)
                    panel.setBackground(Colors.COLOR_TABLE_ROW_SELECTED);
                else
                {
                    if (demo.isPov(player))
                        panel.setBackground(Colors.COLOR_TABLE_ROW_POV);
                    else
                        panel.setBackground(Colors.COLOR_TABLE_ROW_NOT_SELECTED);
                }
                
                return panel;
            }
            
            // Non-Player values, such as a null selection in an empty model, fall back to the
            // standard rendering.
            return super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        }
    }
    
    //============================================================
    // <T>Table Popup Menu</T>
    //============================================================
    private class TablePopupMenu extends JPopupMenu implements ActionListener
    {
		/**
		 * Built anew for each right-click, so it copies the buttons' icons and enabled state as
		 * they are at that moment.
		 */
		public TablePopupMenu()
        {
            Icon     iconAddCapture       = btnAddCapture.getIcon();
            Icon     iconCopyFragFrameTime = btnCopyFragFrameTime.getIcon();
            
            JMenuItem menuItemAddCapture      = new JMenuItem("Add Selection To Capture List");
            JMenuItem menuItemCopyFragFrameTime = new JMenuItem("Copy Frag Frame Time");
            
            menuItemAddCapture.setIcon(iconAddCapture);
            menuItemCopyFragFrameTime.setIcon(iconCopyFragFrameTime);
            menuItemAddCapture.setEnabled(btnAddCapture.isEnabled());
            menuItemCopyFragFrameTime.setEnabled(btnCopyFragFrameTime.isEnabled());
            
            menuItemAddCapture.addActionListener(this);
            menuItemCopyFragFrameTime.addActionListener(this);

            add(menuItemAddCapture);
            add(menuItemCopyFragFrameTime);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // A JMenuItem's action command defaults to its text, so these cases must match the
            // labels above exactly; any other command throws.
            String actionCommand = e.getActionCommand();
        
            switch (actionCommand)
            {
	            case "Add Selection To Capture List":
	                addCapture();
	                break;
	                
	            case "Copy Frag Frame Time":
	                copyFragFrameTime();
	                break;
	                
	            default:
	                throw new RuntimeException("Invalid Action Command");
            }
        }
    }

    /**
	 * @return the filterSettings
	 */
	public FilterSettings getFilterSettings()
	{
		return filterSettings;
	}

	/**
	 * @param filterSettings the filterSettings to set
	 */
	public void setFilterSettings(FilterSettings filterSettings)
	{
		// Only stores the settings; they take effect the next time filterFrags runs, for example
		// through setFilterMode(true).
		this.filterSettings = filterSettings;
	}

	/**
	 * Builds the widget tree: the north panel holds the toolbar in its center and the player combo
	 * box at its south, and the table sits in a scroll pane in the center. The models set here are
	 * replaced by init.
	 */
	@SuppressWarnings("unchecked")
    private void initComponents()
    {

        jpBorderLayout = new javax.swing.JPanel();
        jpNorth = new javax.swing.JPanel();
        jpToolbarHolder = new javax.swing.JPanel();
        toolbar = new javax.swing.JToolBar();
        btnAddCapture = new javax.swing.JButton();
        btnCopyFragFrameTime = new javax.swing.JButton();
        jpPlayer = new javax.swing.JPanel();
        cbPlayer = new javax.swing.JComboBox();
        jpTableHolder = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();

        setLayout(new java.awt.BorderLayout());

        jpBorderLayout.setLayout(new java.awt.BorderLayout(0, 12));

        jpNorth.setPreferredSize(new java.awt.Dimension(300, 67));
        jpNorth.setLayout(new java.awt.BorderLayout(0, 10));

        jpToolbarHolder.setMinimumSize(new java.awt.Dimension(31, 30));
        jpToolbarHolder.setPreferredSize(new java.awt.Dimension(10, 30));
        jpToolbarHolder.setLayout(new java.awt.BorderLayout());

        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        btnAddCapture.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/list_add.png")));
        btnAddCapture.setToolTipText("Add Selection To Capture List");
        // Both buttons start disabled; the selection listener enables them.
        btnAddCapture.setEnabled(false);
        btnAddCapture.setFocusable(false);
        btnAddCapture.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnAddCapture.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnAddCapture.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddCaptureActionPerformed(evt);
            }
        });
        toolbar.add(btnAddCapture);

        btnCopyFragFrameTime.setIcon(new javax.swing.ImageIcon(getClass().getResource("/drabedor/resources/icons/document_copy.png")));
        btnCopyFragFrameTime.setToolTipText("Copy Frag Frame Time");
        btnCopyFragFrameTime.setEnabled(false);
        btnCopyFragFrameTime.setFocusable(false);
        btnCopyFragFrameTime.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnCopyFragFrameTime.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnCopyFragFrameTime.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyFragFrameTimeActionPerformed(evt);
            }
        });
        toolbar.add(btnCopyFragFrameTime);

        jpToolbarHolder.add(toolbar, java.awt.BorderLayout.CENTER);

        jpNorth.add(jpToolbarHolder, java.awt.BorderLayout.CENTER);

        jpPlayer.setPreferredSize(new java.awt.Dimension(300, 26));
        jpPlayer.setLayout(new java.awt.BorderLayout());

        cbPlayer.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        cbPlayer.setToolTipText("Player");
        // Fires on every selection change, including those initPlayerComboBox makes while
        // rebuilding, and each one reruns filterFrags.
        cbPlayer.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbPlayerItemStateChanged(evt);
            }
        });
        jpPlayer.add(cbPlayer, java.awt.BorderLayout.CENTER);

        jpNorth.add(jpPlayer, java.awt.BorderLayout.SOUTH);

        jpBorderLayout.add(jpNorth, java.awt.BorderLayout.NORTH);

        jpTableHolder.setLayout(new java.awt.BorderLayout());

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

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
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(table);

        jpTableHolder.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jpBorderLayout.add(jpTableHolder, java.awt.BorderLayout.CENTER);

        add(jpBorderLayout, java.awt.BorderLayout.CENTER);
    }

    private void btnAddCaptureActionPerformed(java.awt.event.ActionEvent evt) {
        addCapture();
    }

    private void cbPlayerItemStateChanged(java.awt.event.ItemEvent evt) {
        // Spree runs depend on the selected player, so a new choice recomputes the filter.
        filterFrags();
    }

    private void tableMouseClicked(java.awt.event.MouseEvent evt) {
        
        if (evt.getButton() == MouseEvent.BUTTON3 && evt.getClickCount() == 1)
        {
            JTable source = (JTable)evt.getSource();
            int row = source.rowAtPoint(evt.getPoint());
            int column = source.columnAtPoint(evt.getPoint());
            
            // Right-clicking an unselected row selects only that row; right-clicking inside the
            // selection keeps it, so the popup acts on the whole range.
            if (!source.isRowSelected(row))
                source.changeSelection(row, column, false, false);
            
            // The popup is built after the selection changes, because the selection listener has
            // already updated the button states it copies.
            TablePopupMenu popup = new TablePopupMenu();
            popup.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }

    private void btnCopyFragFrameTimeActionPerformed(java.awt.event.ActionEvent evt) {
        copyFragFrameTime();
    }
}
