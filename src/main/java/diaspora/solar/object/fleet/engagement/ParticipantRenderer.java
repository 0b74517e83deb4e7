package diaspora.solar.object.fleet.engagement;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a participant's name, with its type and type class below.
 */
public class ParticipantRenderer extends DefaultTableCellRenderer
{
    @Override
    protected void setValue(Object value)
    {
        Participant participant = (Participant) value;
        setText(participant == null ? "" : "<html>" + participant.getName() + "<br>" + participant.getType() + " / " + participant.getTypeClass() + "</html>");
    }
}
