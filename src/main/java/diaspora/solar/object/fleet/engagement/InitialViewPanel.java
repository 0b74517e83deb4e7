/*
 * Shows the friendly fleet's members as a read-only table of name, type and designation, with an
 * Engage button. The table is filled once, when the panel is built, so later changes to the fleet
 * are not shown. Engage hands control back to the dialog through startEngagement.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.DiasporaContext;
import diaspora.renderer.DesignationRenderer;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * First stage of an engagement: the friendly fleet's members and a button to engage.
 */
public class InitialViewPanel extends JPanel
{
    public InitialViewPanel(DiasporaContext context, final EngagementDialog dialog, Fleet friendly)
    {
        super(new BorderLayout());
        setBorder(new TitledBorder(friendly.getName()));
        // Starts with zero rows, and every cell is locked so the view cannot be edited.
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Type", "Designation"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (FleetMember member : friendly.getConstituents()) {
            // The values are copied into the model here rather than read live from the member.
            model.addRow(new Object[] {member.getName(), member.getType(), member.getDesignation()});
        }
        JTable table = new JTable(model);
        // Column 2 holds Designation values and gets a renderer of its own, which is set by index.
        table.getColumnModel().getColumn(2).setCellRenderer(new DesignationRenderer());
        add(new JScrollPane(table), BorderLayout.CENTER);

        JButton engage = new JButton("Engage");
        engage.setName("engage");
        engage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.startEngagement();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.add(engage);
        add(buttonPanel, BorderLayout.SOUTH);
    }
}
