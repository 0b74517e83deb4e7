/*
 * Modal dialog for choosing one target participant for a group of effectors. When any of those
 * effectors is ElectroMagnetic, it also offers a choice of which of the target's effectors to
 * disable. That second list is refilled from the selected target each time the target changes.
 * Once the modal show returns, the caller checks isCancelled, reads getTarget, and asks getEffect
 * for each effector's emplacement type to get the effect to apply.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.EmplacementType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog choosing the target of friendly effectors and, for ElectroMagnetic ones, which of
 * the target's effectors to disable.
 */
public class EffectorTargettingDialog extends JDialog
{
    private final JComboBox<Participant> targets;

    /**
     * Left empty and off the dialog when no ElectroMagnetic effector is given.
     */
    private final JComboBox<Effector> targetEffectors = new JComboBox<Effector>();

    /**
     * True until OK is pressed. Closing the window or pressing Cancel leaves it true.
     */
    private boolean cancelled = true;

    public EffectorTargettingDialog(JDialog owner, List<Effector> effectors, List<Participant> targets)
    {
        super(owner, "Target", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The combo box starts with the first target selected. With an empty list nothing is
        // selected, and getTarget returns null.
        this.targets = new JComboBox<Participant>(targets.toArray(new Participant[0]));
        this.targets.setName("targets");
        targetEffectors.setName("targetEffectors");

        JPanel choices = new JPanel(new GridLayout(0, 1));
        choices.add(new JLabel("Target"));
        choices.add(this.targets);
        boolean em = false;
        for (Effector effector : effectors) {
            // One ElectroMagnetic effector among those given is enough to add the effector choice.
            em |= effector.getEmplacement().getType() == EmplacementType.ElectroMagnetic;
        }
        if (em) {
            // Keeps the list of effectors to disable in step with whichever target is selected.
            this.targets.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fillTargetEffectors();
                }
            });
            // Filled once now, since adding the listener does not fire it for the initial
            // selection.
            fillTargetEffectors();
            choices.add(new JLabel("Effector to disable"));
            choices.add(targetEffectors);
        }
        add(choices, BorderLayout.CENTER);

        JButton ok = new JButton("OK");
        ok.setName("ok");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cleared before dispose, so the caller sees the choice as accepted once the modal
                // show returns.
                cancelled = false;
                dispose();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.setName("cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        add(buttonPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Offer the selected target's effectors.
     */
    private void fillTargetEffectors()
    {
        // Replaces the whole model, so any previous choice is dropped and the new target's first
        // effector becomes selected.
        targetEffectors.setModel(new DefaultComboBoxModel<Effector>(getTarget().getEffectors().toArray(new Effector[0])));
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public Participant getTarget()
    {
        return (Participant) targets.getSelectedItem();
    }

    /**
     * The effect an effector of the given type has on the chosen target, or null when it has none.
     */
    public Effect getEffect(EmplacementType type)
    {
        // Each call builds a new effect object. Only the ElectroMagnetic case depends on the
        // dialog's current choice.
        switch (type) {
        case NovaEmission:
            return new EffectNova();
        case AntiMatter:
            return new EffectAM();
        case PhysicalDissociator:
            return new EffectPD();
        case ElectroMagnetic:
            // Reads the effector selected at the time of the call. It is null when the target has
            // no effectors.
            Effector chosen = (Effector) targetEffectors.getSelectedItem();
            return chosen == null ? null : new EffectDisableEffector(chosen);
        default:
            return null;
        }
    }
}
