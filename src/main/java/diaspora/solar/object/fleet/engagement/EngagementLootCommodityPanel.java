/*
 * Shows a table with one row per freight type, giving the amount each fleet holds. The amounts are
 * read from the two freight stores whenever a cell is drawn. Take moves the selected type from the
 * opposing store into the friendly one, limited by what the friendly store accepts. Done hides and
 * disposes the dialog, which ends the loot sequence here, since this panel does not call nextLoot.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.DiasporaContext;
import diaspora.freight.FreightType;
import diaspora.renderer.LongRenderer;
import diaspora.solar.object.fleet.Fleet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Loot stage where the player takes the opposing fleet's freight as far as the friendly store
 * has room.
 */
public class EngagementLootCommodityPanel extends JPanel
{
    private static final String[] NAMES = {"Commodity", "Opposing", "Friendly"};

    public EngagementLootCommodityPanel(final EngagementDialog dialog, final Fleet friendly, final Fleet opposing,
                                        DiasporaContext context)
    {
        super(new BorderLayout());
        setBorder(new TitledBorder("Commodities"));
        // Every freight type gets a row in declaration order, including types that neither fleet
        // holds.
        final FreightType[] types = FreightType.values();
        final AbstractTableModel model = new AbstractTableModel() {
            public int getRowCount() {
                return types.length;
            }

            public int getColumnCount() {
                return NAMES.length;
            }

            @Override
            public String getColumnName(int column) {
                return NAMES[column];
            }

            @Override
            public Class<?> getColumnClass(int column) {
                // Declaring the amount columns as Long makes the table use the LongRenderer
                // registered below.
                return column == 0 ? FreightType.class : Long.class;
            }

            public Object getValueAt(int row, int column) {
                switch (column) {
                case 0:
                    return types[row];
                case 1:
                    // Nothing is cached: the stores are queried on every repaint, so a refresh
                    // event is all it takes to show new amounts.
                    return opposing.getFreightStore().getAmount(types[row]);
                default:
                    return friendly.getFreightStore().getAmount(types[row]);
                }
            }
        };
        final JTable table = new JTable(model);
        table.setName("commodities");
        // Single selection means each press of Take moves exactly one commodity.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(Long.class, new LongRenderer());
        add(new JScrollPane(table), BorderLayout.CENTER);

        JButton take = new JButton("Take");
        take.setName("take");
        take.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                // With nothing selected, getSelectedRow returns -1 and the press does nothing.
                if (row >= 0) {
                    // The friendly store takes what it has room for; only that leaves the opposing one.
                    FreightType type = types[row];
                    long stored = friendly.getFreightStore().add(type, opposing.getFreightStore().getAmount(type));
                    // For example, if the opposing fleet holds 50 and add reports 30 stored, 30
                    // are removed and 20 stay with the opposing fleet.
                    opposing.getFreightStore().remove(type, stored);
                    // Both amount cells of the row changed, so the rows are redrawn to read the
                    // stores anew.
                    model.fireTableRowsUpdated(0, types.length - 1);
                }
            }
        });
        JButton done = new JButton("Done");
        done.setName("done");
        done.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.add(take);
        buttonPanel.add(done);
        add(buttonPanel, BorderLayout.SOUTH);
    }
}
