package diaspora.solar.object.fleet.engagement;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders an effector's emplacement name, with its ship's name below.
 */
public class EffectorRenderer extends DefaultTableCellRenderer
{
    @Override
    protected void setValue(Object value)
    {
        Effector effector = (Effector) value;
        setText(effector == null ? "" : "<html>" + effector.getEmplacement().getName() + "<br>" + effector.getParticipant().getName() + "</html>");
    }
}
