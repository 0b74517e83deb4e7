package diaspora.solar.object.fleet.motion;

/** One leg of a fleet's planned motion: a distance and the time to travel it. */
public class MotionSegment {
    private final double distance;
    private long travelTime;

    public MotionSegment(double distance, long travelTime) {
        this.distance = distance;
        this.travelTime = travelTime;
    }

    public double getDistance() { return distance; }
    public long getTravelTime() { return travelTime; }
    public void setTravelTime(long travelTime) { this.travelTime = travelTime; }
}
