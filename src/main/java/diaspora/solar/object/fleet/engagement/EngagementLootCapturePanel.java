/*
 * Lists each captured member as a checkbox, all checked at first, and adds a Keep button. Pressing
 * Keep moves every checked capture from the opposing fleet to the friendly one, then passes the
 * next panel to the dialog's nextLoot. Unchecked captures are left in the opposing fleet.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.DiasporaContext;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Loot stage where the player keeps the checked captures, moving them to the friendly fleet.
 */
public class EngagementLootCapturePanel extends JPanel
{
    public EngagementLootCapturePanel(final EngagementDialog dialog, final Fleet friendly, final Fleet opposing,
                                      List<FleetMember> captures, DiasporaContext context, final JPanel next)
    {
        super(new BorderLayout());
        setBorder(new TitledBorder("Captures"));
        // LinkedHashMap keeps the captures in list order, so boxes and transfers follow the order
        // they were given.
        final Map<FleetMember, JCheckBox> boxes = new LinkedHashMap<FleetMember, JCheckBox>();
        JPanel list = new JPanel(new GridLayout(0, 1));
        for (FleetMember capture : captures) {
            // Starting checked means pressing Keep without touching anything takes every capture.
            JCheckBox box = new JCheckBox(capture.getName() + " (" + capture.getType() + ")", true);
            boxes.put(capture, box);
            list.add(box);
        }
        JPanel top = new JPanel(new BorderLayout());
        top.add(list, BorderLayout.NORTH);
        add(new JScrollPane(top), BorderLayout.CENTER);

        JButton keep = new JButton("Keep");
        keep.setName("keep");
        keep.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Map.Entry<FleetMember, JCheckBox> entry : boxes.entrySet()) {
                    if (entry.getValue().isSelected()) {
                        // Each kept member leaves the opposing fleet before it joins the friendly
                        // one, so it is never listed in both.
                        opposing.removeMember(entry.getKey());
                        friendly.addMember(entry.getKey());
                    }
                }
                // The dialog moves on only after all transfers are done, even if no box was
                // checked.
                dialog.nextLoot(next);
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.add(keep);
        add(buttonPanel, BorderLayout.SOUTH);
    }
}
