package share;

public class ShareManager {
}
