package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders a DeploymentArea as plain text. */
public class DeploymentStringRenderer extends DefaultTableCellRenderer {
    // DefaultTableCellRenderer already shows the value's text.
}
