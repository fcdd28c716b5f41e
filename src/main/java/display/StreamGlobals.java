package display;

public class StreamGlobals {
}
