package svga;

public interface SvgaAnimationListener {
}
