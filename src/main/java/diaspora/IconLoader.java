/*
 * Resolves the path against the classpath root through the class loader and wraps the resource URL
 * in an ImageIcon.
 */
package diaspora;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Loads icons from classpath resources. */
public class IconLoader {
    public static Icon getIcon(String path) {
        return new ImageIcon(IconLoader.class.getClassLoader().getResource(path));
    }
}
