package refresh;

public class RefreshContainer {
}
