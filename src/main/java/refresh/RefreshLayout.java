package refresh;

public class RefreshLayout {
}
