package cipher;

public class GmCipher {
}
