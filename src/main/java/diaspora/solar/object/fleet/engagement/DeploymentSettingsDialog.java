/*
 * Modal dialog that edits an auto deploy flag and a retreat threshold in whole percent of hull
 * integrity. The constructor builds the widgets from the given starting values. The caller shows
 * the dialog and, once the modal wait returns, reads the choices back. isCanceled tells whether OK
 * was pressed. The other getters always report the widgets' current state, so callers check
 * isCanceled before using them.
 */
package diaspora.solar.object.fleet.engagement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog for the friendly agent's auto deploy setting and hull integrity retreat threshold.
 */
public class DeploymentSettingsDialog extends JDialog
{
    private final JCheckBox autoDeploy = new JCheckBox("Auto deploy");

    private final JSpinner threshold;

    /**
     * Starts true, so closing the window or pressing Cancel counts as a cancel. Only OK clears it.
     */
    private boolean canceled = true;

    public DeploymentSettingsDialog(JDialog owner, boolean autoDeploy, int threshold)
    {
        super(owner, "Deployment Settings", true);
        // Disposing on close ends the modal wait without touching canceled.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.autoDeploy.setSelected(autoDeploy);
        this.autoDeploy.setName("autoDeploy");
        // Allows 0 to 100 in steps of 1. SpinnerNumberModel throws IllegalArgumentException if the
        // starting threshold is outside that range.
        this.threshold = new JSpinner(new SpinnerNumberModel(threshold, 0, 100, 1));
        this.threshold.setName("threshold");

        JPanel thresholdPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        thresholdPanel.add(new JLabel("Retreat below hull integrity (%)"));
        thresholdPanel.add(this.threshold);
        JPanel settings = new JPanel(new GridLayout(2, 1));
        settings.add(this.autoDeploy);
        settings.add(thresholdPanel);
        add(settings, BorderLayout.CENTER);

        JButton ok = new JButton("OK");
        ok.setName("ok");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cleared before dispose, so the caller sees the choice as accepted once the modal
                // show returns.
                canceled = false;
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
        // Sizes the dialog to its contents before centering it over the owner.
        pack();
        setLocationRelativeTo(owner);
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    public boolean isAutoDeploy()
    {
        return autoDeploy.isSelected();
    }

    public int getHullIntegrityRetreatThreshold()
    {
        // The spinner model holds a Number. intValue gives the whole percent, which the model
        // keeps within 0 to 100.
        return ((Number) threshold.getValue()).intValue();
    }
}
