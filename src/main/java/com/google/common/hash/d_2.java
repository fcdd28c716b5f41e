/*
 * Static helpers that each pass one value to a Hasher's matching put method and return what that
 * call returns, typed as PrimitiveSink. The Hasher is the only state they touch, so successive
 * calls add their input to the same hash in call order.
 */
package com.google.common.hash;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class d_2 {

    @CanIgnoreReturnValue
    public static PrimitiveSink a(Hasher hasher, boolean b) {
        return hasher.putBoolean(b);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink b(Hasher hasher, byte b) {
        return hasher.putByte(b);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink c(Hasher hasher, ByteBuffer byteBuffer) {
        return hasher.putBytes(byteBuffer);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink d(Hasher hasher, byte[] bytes) {
        return hasher.putBytes(bytes);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink e(Hasher hasher, byte[] bytes, int offset, int length) {
        // Only the slice that starts at offset and spans length bytes is fed: for example, offset
        // 2 and length 3 feeds bytes[2], bytes[3] and bytes[4].
        return hasher.putBytes(bytes, offset, length);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink f(Hasher hasher, char c) {
        return hasher.putChar(c);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink g(Hasher hasher, double d) {
        return hasher.putDouble(d);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink h(Hasher hasher, float f) {
        return hasher.putFloat(f);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink i(Hasher hasher, int i) {
        return hasher.putInt(i);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink j(Hasher hasher, long j) {
        return hasher.putLong(j);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink k(Hasher hasher, short s) {
        return hasher.putShort(s);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink l(Hasher hasher, CharSequence charSequence, Charset charset) {
        // The charset turns the characters into bytes before hashing, so the same text gives
        // different hash input under different charsets.
        return hasher.putString(charSequence, charset);
    }

    @CanIgnoreReturnValue
    public static PrimitiveSink m(Hasher hasher, CharSequence charSequence) {
        // Unlike l, no charset is applied here: the chars themselves are fed.
        return hasher.putUnencodedChars(charSequence);
    }
}
