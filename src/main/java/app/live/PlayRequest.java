/*
 * Pairs a priority with a label; defaultPriority is a shared mutable static starting at 100.
 */
package app.live;

public class PlayRequest {
    public int priority;
    public String label;
    public  static int defaultPriority = 100;

    public PlayRequest(int priority, String label){
        this.priority = priority;
        this.label = label;
    }
}
