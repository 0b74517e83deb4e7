/*
 * Adapts a list of effectors to a Swing table with one row per effector and the columns Effector,
 * State and Result. setParticipants flattens the participants' effectors into one list and hands
 * it to setEffectors, which copies it and tells the table its data changed. Between replacements,
 * update repaints the rows in place. getValueAt derives the state and result cells from the
 * effector each time a cell is drawn.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.renderer.EffectorResultString;
import diaspora.renderer.EffectorStateString;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the effectors shown for a selection, one row each.
 */
public class EffectorView extends AbstractTableModel
{
    private static final String[] NAMES = {"Effector", "State", "Result"};

    /**
     * JTable picks each column's renderer by the class given here, so the order must match NAMES
     * and the cases of getValueAt.
     */
    private static final Class<?>[] CLASSES = {Effector.class, EffectorStateString.class, EffectorResultString.class};

    private List<Effector> effectors = new ArrayList<Effector>();

    /**
     * Show every effector of the given participants.
     */
    public void setParticipants(List<Participant> participants)
    {
        List<Effector> list = new ArrayList<Effector>();
        // Effectors appear grouped by participant, in the order the participants are given.
        for (Participant participant : participants) {
            list.addAll(participant.getEffectors());
        }
        setEffectors(list);
    }

    public void setEffectors(List<Effector> effectors)
    {
        // Copying means a caller that later changes its own list does not alter the rows behind
        // the table's back.
        this.effectors = new ArrayList<Effector>(effectors);
        fireTableDataChanged();
    }

    public Effector getEffector(int row)
    {
        return effectors.get(row);
    }

    /**
     * Repaint every row; unlike a data change this keeps the table's selection.
     */
    public void update()
    {
        // With no rows the range would be 0 to -1, so the event is skipped.
        if (effectors.size() > 0) {
            fireTableRowsUpdated(0, effectors.size() - 1);
        }
    }

    public int getRowCount()
    {
        return effectors.size();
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
        Effector effector = effectors.get(row);
        switch (column) {
        case 0:
            return effector;
        case 1:
            // An untargeted effector yields a null target name rather than failing on getName.
            return new EffectorStateString(effector.getState(), effector.getTarget() == null ? null : effector.getTarget().getName());
        default:
            return effector.getResultString();
        }
    }
}
