package util;

public class StreamNameUtils {
}
