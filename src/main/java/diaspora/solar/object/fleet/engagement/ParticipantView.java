/*
 * Adapts a fixed list of participants to a Swing table with one row each, showing deployment,
 * integrity, deflector, armour and threat. Each cell is read from the participant whenever it is
 * drawn, so update only has to fire a rows-updated event for the table to pick up new combat
 * values.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.renderer.LongFieldProgress;
import diaspora.renderer.LongProgress;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of a force's participants, one row each.
 */
public class ParticipantView extends AbstractTableModel
{
    private static final String[] NAMES = {"Participant", "Deployment", "Integrity", "Deflector", "Armour", "Threat"};

    /**
     * Each class picks the renderer for its column: integrity as a progress value, deflector and
     * armour as field progress values, threat as a plain Long. The order must match NAMES and
     * getValueAt.
     */
    private static final Class<?>[] CLASSES = {Participant.class, DeploymentArea.class, LongProgress.class,
                                               LongFieldProgress.class, LongFieldProgress.class, Long.class};

    /**
     * Set once from a copy, so the row count never changes over the model's life.
     */
    private final List<Participant> participants;

    public ParticipantView(List<Participant> participants)
    {
        this.participants = new ArrayList<Participant>(participants);
    }

    public Participant getParticipant(int row)
    {
        return participants.get(row);
    }

    /**
     * Repaint every row; unlike a data change this keeps the tables' selection.
     */
    public void update()
    {
        // With no participants the range would be 0 to -1, so no event is fired.
        if (participants.size() > 0) {
            fireTableRowsUpdated(0, participants.size() - 1);
        }
    }

    public int getRowCount()
    {
        return participants.size();
    }

    public int getColumnCount()
    {
        return NAMES.length;
    }

    @Override
    public String getColumnName(int column)
    {
        return NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return CLASSES[column];
    }

    public Object getValueAt(int row, int column)
    {
        Participant participant = participants.get(row);
        switch (column) {
        case 0:
            return participant;
        case 1:
            return participant.getDeployment();
        case 2:
            return participant.getIntegrity();
        case 3:
            return participant.getDeflector();
        case 4:
            return participant.getArmour();
        default:
            // Every column past 4, which in practice is column 5, falls through to the threat
            // value.
            return participant.getTargettingThreatValue();
        }
    }
}
