/*
 * Holds what fleet members read from any hull: name, type class, mountings, attributes,
 * designation and deployment. Subclasses supply the constructor arguments and decide whether the
 * hull is mobile. Designation and deployment can be changed after construction, and the other
 * values are fixed.
 */
package diaspora.solar.object.fleet.member;

import diaspora.hardpoint.MountingList;
import diaspora.solar.object.fleet.engagement.DeploymentArea;

/** What every hull a member can sit on shares: name, class, hardpoints, attributes, designation, deployment. */
public abstract class HullModel {
    private final String name;
    private final String typeClass;
    private final MountingList mountings;
    private final AttributeModel attributes;
    /**
     * Designation starts as None, so a member without its own designation reports None.
     */
    private Designation designation = Designation.None;
    /**
     * Stays null until set, in which case DefaultFleetMember places its members Forward.
     */
    private DeploymentArea deployment;

    protected HullModel(String name, String typeClass, MountingList mountings, AttributeModel attributes) {
        this.name = name;
        this.typeClass = typeClass;
        this.mountings = mountings;
        this.attributes = attributes;
    }

    public String getName() { return name; }
    public String getTypeClass() { return typeClass; }
    public MountingList getMountings() { return mountings; }
    public AttributeModel getAttributes() { return attributes; }
    public Designation getDesignation() { return designation; }
    public void setDesignation(Designation designation) { this.designation = designation; }
    public DeploymentArea getDeployment() { return deployment; }
    public void setDeployment(DeploymentArea deployment) { this.deployment = deployment; }

    public abstract boolean isMobile();
}
