package display;

public class RoundedOutlineProvider {
}
