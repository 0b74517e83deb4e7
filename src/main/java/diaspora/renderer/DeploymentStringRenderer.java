package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders a DeploymentArea as plain text. */
public class DeploymentStringRenderer extends DefaultTableCellRenderer {
    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }
}
