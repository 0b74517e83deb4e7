package diaspora.swing;

import javax.swing.JProgressBar;

/** A horizontal progress bar over a range. */
public class DProgressBar extends JProgressBar {
    public DProgressBar(int min, int max) {
        super(min, max);
    }
}
