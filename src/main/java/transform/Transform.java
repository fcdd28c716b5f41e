/*
 * Wire protobuf message holding six optional floats with tags 1 to 6, which toString labels a, b,
 * c, d, tx and ty. TransformAdapter sizes, encodes and decodes it, carrying unknown tags through
 * unchanged. Builder collects field values for construction, and newBuilder copies an instance
 * back into a builder. Unset fields stay null, because decoding never fills in the DEFAULT
 * constants.
 */
package transform;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class Transform extends Message<Transform, Transform.Builder> {
  public static final ProtoAdapter<Transform> ADAPTER = new TransformAdapter();

  /**
   * The six DEFAULT constants are chained, so each one equals 0.0f.
   */
  public static final Float DEFAULT_SCALE_X = 0.0f;

  public static final Float DEFAULT_SKEW_Y = DEFAULT_SCALE_X;

  public static final Float DEFAULT_SKEW_X = DEFAULT_SKEW_Y;

  public static final Float DEFAULT_SCALE_Y = DEFAULT_SKEW_X;

  public static final Float DEFAULT_TRANSLATE_X = DEFAULT_SCALE_Y;

  public static final Float DEFAULT_TRANSLATE_Y = DEFAULT_TRANSLATE_X;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float scaleX;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float skewY;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float skewX;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float scaleY;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float translateX;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float translateY;

  public Transform(Float scaleX, Float skewY, Float skewX, Float scaleY,
      Float translateX, Float translateY, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.scaleX = scaleX;
    this.skewY = skewY;
    this.skewX = skewX;
    this.scaleY = scaleY;
    this.translateX = translateX;
    this.translateY = translateY;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.scaleX = scaleX;
    builder.skewY = skewY;
    builder.skewX = skewX;
    builder.scaleY = scaleY;
    builder.translateX = translateX;
    builder.translateY = translateY;
    // Copies the unknown fields as well, so newBuilder().build() equals the original.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Transform)) return false;
    Transform o = (Transform) other;
    // Unknown fields take part in equality, and Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(scaleX, o.scaleX)
        && Internal.equals(skewY, o.skewY)
        && Internal.equals(skewX, o.skewX)
        && Internal.equals(scaleY, o.scaleY)
        && Internal.equals(translateX, o.translateX)
        && Internal.equals(translateY, o.translateY);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
    // message whose hash really is 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with a null field adding 0, so
      // field order affects the result.
      result = result * 37 + (scaleX != null ? scaleX.hashCode() : 0);
      result = result * 37 + (skewY != null ? skewY.hashCode() : 0);
      result = result * 37 + (skewX != null ? skewX.hashCode() : 0);
      result = result * 37 + (scaleY != null ? scaleY.hashCode() : 0);
      result = result * 37 + (translateX != null ? translateX.hashCode() : 0);
      result = result * 37 + (translateY != null ? translateY.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (scaleX != null) builder.append(", a=").append(scaleX);
    if (skewY != null) builder.append(", b=").append(skewY);
    if (skewX != null) builder.append(", c=").append(skewX);
    if (scaleY != null) builder.append(", d=").append(scaleY);
    if (translateX != null) builder.append(", tx=").append(translateX);
    if (translateY != null) builder.append(", ty=").append(translateY);
    // Every appended part starts with ", " and replace(0, 2, ...) swaps the first one for the
    // prefix: scaleX 1.0 alone gives Transform{a=1.0}, and with no fields set the empty builder
    // gives Transform{}.
    return builder.replace(0, 2, "Transform{").append('}').toString();
  }

  private static final class TransformAdapter extends ProtoAdapter<Transform> {
    TransformAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, Transform.class);
    }

    @Override
    public int encodedSize(Transform value) {
      // A float is a fixed 4-byte value and tags 1 to 6 fit in one byte, so each set field adds 5
      // bytes; all six give 30 plus the size of the unknown fields.
      return (value.scaleX != null ? FLOAT.encodedSizeWithTag(1, value.scaleX) : 0)
          + (value.skewY != null ? FLOAT.encodedSizeWithTag(2, value.skewY) : 0)
          + (value.skewX != null ? FLOAT.encodedSizeWithTag(3, value.skewX) : 0)
          + (value.scaleY != null ? FLOAT.encodedSizeWithTag(4, value.scaleY) : 0)
          + (value.translateX != null ? FLOAT.encodedSizeWithTag(5, value.translateX) : 0)
          + (value.translateY != null ? FLOAT.encodedSizeWithTag(6, value.translateY) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Transform value) throws IOException {
      if (value.scaleX != null) FLOAT.encodeWithTag(writer, 1, value.scaleX);
      if (value.skewY != null) FLOAT.encodeWithTag(writer, 2, value.skewY);
      if (value.skewX != null) FLOAT.encodeWithTag(writer, 3, value.skewX);
      if (value.scaleY != null) FLOAT.encodeWithTag(writer, 4, value.scaleY);
      if (value.translateX != null) FLOAT.encodeWithTag(writer, 5, value.translateX);
      if (value.translateY != null) FLOAT.encodeWithTag(writer, 6, value.translateY);
      // Unknown fields are written after the known ones, so tags that decode did not recognise
      // survive a round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Transform decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message, which ends the loop; beginMessage and
      // endMessage must be paired around it.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setScaleX(FLOAT.decode(reader)); break;
          case 2: builder.setSkewY(FLOAT.decode(reader)); break;
          case 3: builder.setSkewX(FLOAT.decode(reader)); break;
          case 4: builder.setScaleY(FLOAT.decode(reader)); break;
          case 5: builder.setTranslateX(FLOAT.decode(reader)); break;
          case 6: builder.setTranslateY(FLOAT.decode(reader)); break;
          // Unrecognised tags are read with the raw adapter for their wire encoding and kept in
          // the builder rather than skipped.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<Transform, Builder> {
    public Float scaleX;

    public Float skewY;

    public Float skewX;

    public Float scaleY;

    public Float translateX;

    public Float translateY;

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setScaleX(Float scaleX) {
      this.scaleX = scaleX;
      return this;
    }

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setSkewY(Float skewY) {
      this.skewY = skewY;
      return this;
    }

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setSkewX(Float skewX) {
      this.skewX = skewX;
      return this;
    }

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setScaleY(Float scaleY) {
      this.scaleY = scaleY;
      return this;
    }

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setTranslateX(Float translateX) {
      this.translateX = translateX;
      return this;
    }

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setTranslateY(Float translateY) {
      this.translateY = translateY;
      return this;
    }

    public Transform build() {
      // buildUnknownFields gathers the unknown fields added during decode or copied in by
      // newBuilder.
      return new Transform(scaleX, skewY, skewX, scaleY, translateX, translateY, super.buildUnknownFields());
    }
  }
}
