/*
 * Table cell renderer that writes an emplacement as its name followed by its type in brackets.
 */
package diaspora.renderer;

import diaspora.hardpoint.Emplacement;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders an Emplacement as "name (type)". */
public class EmplacementStringRenderer extends DefaultTableCellRenderer {
    @Override
    protected void setValue(Object value) {
        Emplacement e = (Emplacement) value;
        // A null cell shows empty text instead of calling getName on null.
        setText(e == null ? "" : e.getName() + " (" + e.getType() + ")");
    }
}
