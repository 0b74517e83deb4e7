package diaspora.hardpoint;

/** The kinds of emplacement a hardpoint can carry. */
public enum EmplacementType { NovaEmission, AntiMatter, ElectroMagnetic, PhysicalDissociator, ElectroMagneticProtection, DeflectorStabiliser }
