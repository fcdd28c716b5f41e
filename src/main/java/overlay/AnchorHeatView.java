package overlay;

public class AnchorHeatView {
}
