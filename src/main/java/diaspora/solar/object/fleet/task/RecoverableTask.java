package diaspora.solar.object.fleet.task;

/** A saved fleet task: its kind and target UID. */
public class RecoverableTask {
    private final String kind;
    private final String targetUID;

    public RecoverableTask(String kind, String targetUID) {
        this.kind = kind;
        this.targetUID = targetUID;
    }
}
