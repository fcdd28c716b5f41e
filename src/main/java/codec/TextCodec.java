package codec;

public class TextCodec {
}
