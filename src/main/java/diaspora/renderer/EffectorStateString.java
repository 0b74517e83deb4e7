package diaspora.renderer;

import diaspora.solar.object.fleet.engagement.EffectorState;

/** An effector's state and the name of its target, if any. */
public class EffectorStateString {
    private final EffectorState state;
    private final String target;

    public EffectorStateString(EffectorState state, String target) {
        this.state = state;
        this.target = target;
    }

    @Override
    public String toString() {
        return target == null ? String.valueOf(state) : state + " > " + target;
    }
}
