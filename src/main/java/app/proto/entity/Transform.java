/*
 * Immutable protobuf message with six optional float fields, built through Builder and serialised
 * by TransformAdapter. A null field means absent: encodedSize, encode and toString skip it, and
 * decode leaves it null unless its tag appears. Tags 1 to 6 map in order to scaleX, skewX, skewY,
 * scaleY, translateX and translateY. Any other tag is kept as unknown fields, which equals,
 * hashCode and encode carry along, so a decode and encode round trip keeps them.
 */
package app.proto.entity;

import java.io.IOException;

import okio.ByteString;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

public final class Transform extends Message<Transform, Transform.Builder> {

  public static final ProtoAdapter<Transform> ADAPTER = new TransformAdapter();

  /**
   * The chain makes every DEFAULT_ constant the same 0.0f value.
   */
  public static final Float DEFAULT_SCALE_X = 0.0f;

  public static final Float DEFAULT_SKEW_X = DEFAULT_SCALE_X;

  public static final Float DEFAULT_SKEW_Y = DEFAULT_SKEW_X;

  public static final Float DEFAULT_SCALE_Y = DEFAULT_SKEW_Y;

  public static final Float DEFAULT_TRANSLATE_X = DEFAULT_SCALE_Y;

  public static final Float DEFAULT_TRANSLATE_Y = DEFAULT_TRANSLATE_X;

  public final Float scaleX;

  public final Float skewX;

  public final Float skewY;

  public final Float scaleY;

  public final Float translateX;

  public final Float translateY;

  /**
   * Assigns each value as given, nulls included, with no checks. The unknown fields are handed to
   * Message.
   */
  public Transform(Float scaleX, Float skewX, Float skewY, Float scaleY, Float translateX, Float translateY, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.scaleX = scaleX;
    this.skewX = skewX;
    this.skewY = skewY;
    this.scaleY = scaleY;
    this.translateX = translateX;
    this.translateY = translateY;
  }

  /**
   * Copies every field and the unknown fields, so build() on an unchanged builder gives a message
   * equal to this one.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.scaleX = scaleX;
    builder.skewX = skewX;
    builder.skewY = skewY;
    builder.scaleY = scaleY;
    builder.translateX = translateX;
    builder.translateY = translateY;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown fields take part, so two messages with the same floats but different unrecognised data
   * are unequal. Float.equals treats NaN as equal to NaN and 0.0f as unequal to -0.0f.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Transform)) return false;
    Transform o = (Transform) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(scaleX, o.scaleX)
        && Internal.equals(skewX, o.skewX)
        && Internal.equals(skewY, o.skewY)
        && Internal.equals(scaleY, o.scaleY)
        && Internal.equals(translateX, o.translateX)
        && Internal.equals(translateY, o.translateY);
  }

  @Override
  public int hashCode() {
    // The hash is cached in Message's hashCode field, with 0 meaning not yet computed. A hash that
    // really comes out as 0 is recomputed on each call. The cache holds because every field is
    // final.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (scaleX != null ? scaleX.hashCode() : 0);
      result = result * 37 + (skewX != null ? skewX.hashCode() : 0);
      result = result * 37 + (skewY != null ? skewY.hashCode() : 0);
      result = result * 37 + (scaleY != null ? scaleY.hashCode() : 0);
      result = result * 37 + (translateX != null ? translateX.hashCode() : 0);
      result = result * 37 + (translateY != null ? translateY.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field adds a leading ", ". With scaleX 1 and translateY 2 the text is ", a=1.0,
    // ty=2.0" before the first two characters are replaced.
    if (scaleX != null) builder.append(", a=").append(scaleX);
    if (skewX != null) builder.append(", b=").append(skewX);
    if (skewY != null) builder.append(", c=").append(skewY);
    if (scaleY != null) builder.append(", d=").append(scaleY);
    if (translateX != null) builder.append(", tx=").append(translateX);
    if (translateY != null) builder.append(", ty=").append(translateY);
    // Replacing the first two characters swaps the leading ", " for the prefix. When no field is
    // set the builder is empty, the end index is clamped, and the result is Transform{}.
    return builder.replace(0, 2, "Transform{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Transform, Builder> {
    public Float scaleX;

    public Float skewX;

    public Float skewY;

    public Float scaleY;

    public Float translateX;

    public Float translateY;

    public Builder() {
    }

    public Builder setScaleX(Float a) {
      this.scaleX = a;
      return this;
    }

    public Builder setSkewX(Float b) {
      this.skewX = b;
      return this;
    }

    public Builder setSkewY(Float c) {
      this.skewY = c;
      return this;
    }

    public Builder setScaleY(Float d) {
      this.scaleY = d;
      return this;
    }

    public Builder setTranslateX(Float tx) {
      this.translateX= tx;
      return this;
    }

    public Builder setTranslateY(Float ty) {
      this.translateY = ty;
      return this;
    }

    /**
     * No field is required, so build never rejects input; unset fields stay null.
     */
    @Override
    public Transform build() {
      return new Transform(scaleX, skewX, skewY, scaleY, translateX, translateY, super.buildUnknownFields());
    }
  }

  public static final class TransformAdapter extends ProtoAdapter<Transform> {
    public TransformAdapter() {
      // LENGTH_DELIMITED because a Transform nested in another message is written as a
      // length-prefixed field.
      super(FieldEncoding.LENGTH_DELIMITED, Transform.class);
    }

    /**
     * Must agree with encode field for field, since the length prefix of a nested Transform comes
     * from this size. Each present float costs five bytes, one tag byte plus four fixed bytes. So
     * scaleX and translateY set, with no unknown fields, give 10.
     */
    @Override
    public int encodedSize(Transform value) {
      return (value.scaleX != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(1, value.scaleX) : 0)
          + (value.skewX != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(2, value.skewX) : 0)
          + (value.skewY != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(3, value.skewY) : 0)
          + (value.scaleY != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(4, value.scaleY) : 0)
          + (value.translateX != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(5, value.translateX) : 0)
          + (value.translateY != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(6, value.translateY) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Transform value) throws IOException {
      // Known fields are written in tag order, and then the unknown fields' raw bytes are appended
      // unchanged.
      if (value.scaleX != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.scaleX);
      if (value.skewX != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.skewX);
      if (value.skewY != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 3, value.skewY);
      if (value.scaleY != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 4, value.scaleY);
      if (value.translateX != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 5, value.translateX);
      if (value.translateY != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 6, value.translateY);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Transform decode(ProtoReader reader) throws IOException {
      Transform.Builder builder = new Transform.Builder();
      // beginMessage and endMessage are paired through the token. nextTag returns -1 once this
      // message's bytes are used up.
      long token = reader.beginMessage();
      int tag;
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          // A tag seen twice overwrites the earlier value, since each case just calls the setter.
          case 1: builder.setScaleX(ProtoAdapter.FLOAT.decode(reader)); break;
          case 2: builder.setSkewX(ProtoAdapter.FLOAT.decode(reader)); break;
          case 3: builder.setSkewY(ProtoAdapter.FLOAT.decode(reader)); break;
          case 4: builder.setScaleY(ProtoAdapter.FLOAT.decode(reader)); break;
          case 5: builder.setTranslateX(ProtoAdapter.FLOAT.decode(reader)); break;
          case 6: builder.setTranslateY(ProtoAdapter.FLOAT.decode(reader)); break;
          // Unrecognised tags are read by their wire encoding and stored, so they survive
          // re-encoding.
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
}
