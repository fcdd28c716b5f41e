package component;

public class StubBannerController {
}
