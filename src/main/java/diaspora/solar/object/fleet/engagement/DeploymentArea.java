/*
 * Lists the states a combat participant's deployment can be in, each with a display label returned
 * by toString and a primary and secondary colour for drawing it. isActive treats every state
 * except Disabled and Destroyed as active, pending moves included.
 */
package diaspora.solar.object.fleet.engagement;

import java.awt.Color;

public enum DeploymentArea {

	Forward("Forward", new Color(0x00, 0xF0, 0x00), Color.BLACK),
	PendingForward("Pending Forward", new Color(0x14, 0xF0, 0xF0), Color.BLACK),
	PendingRear("Pending Rear", new Color(0xC8, 0x0A, 0xC8), Color.WHITE),
	Rear("Rear", new Color(0x00, 0x32, 0xF0), Color.WHITE),
	Disabled("Disabled", new Color(0xFA, 0xFA, 0x00), Color.BLACK),
	Destroyed("Destroyed", new Color(0xDC, 0x14, 0x14), Color.WHITE);

	private final String description;
	private final Color primaryColor, secondaryColor;

	private DeploymentArea(String desc, Color prmc, Color secc) {

		description = desc;
		primaryColor = prmc;
		secondaryColor = secc;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	@Override
	public String toString() {
		return description;
	}

	public boolean isActive() {

		switch (this) {
		case Destroyed:
		case Disabled:
			return false;
		default:
			return true;
		}
	}
}
