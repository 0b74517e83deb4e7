/*
 * Table cell renderer that shows an emplacement's name and an empty cell for null; any other value
 * type fails the cast.
 */
package diaspora.renderer;

import diaspora.hardpoint.Emplacement;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders an Emplacement by its name. */
public class BriefEmplacementRenderer extends DefaultTableCellRenderer {
    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : ((Emplacement) value).getName());
    }
}
