package diaspora.game;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * Small non-modal dialog with a progress bar that a decoder advances while it loads a save.
 */
public class GameProgressDialog extends JDialog
{
    private final JProgressBar bar = new JProgressBar();

    public GameProgressDialog()
    {
      super((Frame) null, "Loading", false);
      bar.setStringPainted(true);
      add(bar);
      pack();
    } // constructor

    public void setProgress(int value, int max)
    {
      bar.setMaximum(max);
      bar.setValue(value);
    } // setProgress
} // class GameProgressDialog
