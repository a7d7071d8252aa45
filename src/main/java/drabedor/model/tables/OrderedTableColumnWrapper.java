package drabedor.model.tables;

import javax.swing.table.TableColumn;

/**
 * A table column with its name and its place among the columns, ordered by that place.
 */
public class OrderedTableColumnWrapper implements Comparable<OrderedTableColumnWrapper> {

    private int order = -1;
    private String columnName = "";
    private TableColumn column = null;

    public OrderedTableColumnWrapper(int order, String columnName, TableColumn column) {
        this.order = order;
        this.columnName = columnName;
        this.column = column;
    }

    public TableColumn getColumn() {
        return column;
    }

    public String getColumnName() {
        return columnName;
    }

    @Override
    public int compareTo(OrderedTableColumnWrapper o) {
        return Integer.compare(order, o.order);
    }
}
