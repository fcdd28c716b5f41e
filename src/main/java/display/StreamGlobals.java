package display;

import stream.StreamType;

/** The pusher's current stream: whether it goes over RTC, its name and its type. */
public class StreamGlobals {
    public static boolean rtcScheme;
    public static String streamName;
    public static StreamType streamType;
}
