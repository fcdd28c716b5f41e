package svga;

public class SvgaParser {
}
