package binding;

public class RecommendListBinding {
}
