package diaspora.renderer;

import diaspora.solar.object.fleet.engagement.DeploymentArea;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders a DeploymentArea in its primary colour, with its secondary colour as text colour. */
public class DeploymentRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // null restores the table's colours; selected cells take the selection colours anyway.
        DeploymentArea area = value instanceof DeploymentArea ? (DeploymentArea) value : null;
        setBackground(area == null ? null : area.getPrimaryColor());
        setForeground(area == null ? null : area.getSecondaryColor());
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
