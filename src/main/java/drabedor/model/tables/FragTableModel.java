package drabedor.model.tables;

import drabedor.model.Frag;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model over a list of frags, one row a frag. Columns 0 and 1 are shown; the
 * others are hidden from the view but read by the spree filters (column 6) and the renderer
 * (column 7).
 */
public class FragTableModel extends AbstractTableModel {

    private static final String[] COLUMN_NAMES = {"Time", "Frag", "Attacker ID", "Target ID", "Weapon", "Team Kill", "Frag ID", "Last In Spree"};

    private List<Frag> frags = null;

    public FragTableModel(List<Frag> frags) {
        this.frags = frags;
    }

    public List<Frag> getFrags() {
        return frags;
    }

    @Override
    public int getRowCount() {
        return frags.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return COLUMN_NAMES[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
            case 1:
                return String.class;
            case 7:
                return Boolean.class;
            default:
                return Integer.class;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Frag frag = frags.get(rowIndex);
        switch (columnIndex) {
            case 0:
                // Round time is in milliseconds; shown as minutes and seconds, e.g. 65000 as 1:05.
                long seconds = frag.getRoundTime() / 1000;
                return String.format("%d:%02d", seconds / 60, seconds % 60);
            case 1:
                return frag.getMessage();
            case 2:
                return frag.getAttackerId();
            case 3:
                return frag.getTargetId();
            case 4:
                return frag.getWeapon();
            case 5:
                return frag.getTeamKill();
            case 6:
                return frag.getId();
            case 7:
                return frag.isLastFragInSpree();
            default:
                return "";
        }
    }
}
