package widget;

public class ActivityView {
}
