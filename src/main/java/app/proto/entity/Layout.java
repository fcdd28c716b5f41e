/*
 * Holds a frame's box: four optional floats, each absent (null) when its tag was not on the wire.
 * Wire's adapter decodes them into a Builder and encodes them back, tags 1 to 4 in order. Tags
 * this class does not know are kept as unknown fields, so they survive a decode and re-encode
 * round trip.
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

/**
 * A frame's box (FrameEntity tag 2): its x, y, width and height, tags 1 to 4.
 */
public final class Layout extends Message<Layout, Layout.Builder> {

  /**
   * Shared by the constructor and by callers that decode or encode a Layout directly.
   */
  public static final ProtoAdapter<Layout> ADAPTER = new LayoutAdapter();

  public final Float x;

  public final Float y;

  public final Float width;

  public final Float height;

  /**
   * Any of the four floats may be null, which means the field is left out when encoding.
   */
  public Layout(Float x, Float y, Float width, Float height, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * Copies every field and the unknown fields, so building without changes gives an equal Layout.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.x = x;
    builder.y = y;
    builder.width = width;
    builder.height = height;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown fields take part, so two boxes with the same coordinates but different extra tags are
   * not equal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Layout)) return false;
    Layout o = (Layout) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(x, o.x)
        && Internal.equals(y, o.y)
        && Internal.equals(width, o.width)
        && Internal.equals(height, o.height);
  }

  @Override
  public int hashCode() {
    // Caches the hash in Message's field, where 0 means not yet computed; a hash that works out to
    // 0 is simply recomputed on each call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (x != null ? x.hashCode() : 0);
      result = result * 37 + (y != null ? y.hashCode() : 0);
      result = result * 37 + (width != null ? width.hashCode() : 0);
      result = result * 37 + (height != null ? height.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (x != null) builder.append(", x=").append(x);
    if (y != null) builder.append(", y=").append(y);
    if (width != null) builder.append(", width=").append(width);
    if (height != null) builder.append(", height=").append(height);
    // Each present field starts with ", ", and replace swaps the first two characters for the
    // prefix; for example x=1.0, y=2.0 gives "Layout{x=1.0, y=2.0}", and with no fields set the
    // empty builder becomes "Layout{}".
    return builder.replace(0, 2, "Layout{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Layout, Builder> {
    public Float x;

    public Float y;

    public Float width;

    public Float height;

    public Builder x(Float x) {
      this.x = x;
      return this;
    }

    public Builder y(Float y) {
      this.y = y;
      return this;
    }

    public Builder width(Float width) {
      this.width = width;
      return this;
    }

    public Builder height(Float height) {
      this.height = height;
      return this;
    }

    @Override
    public Layout build() {
      return new Layout(x, y, width, height, super.buildUnknownFields());
    }
  }

  public static final class LayoutAdapter extends ProtoAdapter<Layout> {
    public LayoutAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, Layout.class);
    }

    @Override
    public int encodedSize(Layout value) {
      // Each present float costs 5 bytes: a one-byte key for tags 1 to 4 plus a fixed 4-byte
      // value, so a box with all four set is 20 bytes plus its unknown fields.
      return (value.x != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(1, value.x) : 0)
          + (value.y != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(2, value.y) : 0)
          + (value.width != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(3, value.width) : 0)
          + (value.height != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(4, value.height) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Layout value) throws IOException {
      // Known tags are written in ascending order first, then the unknown fields' raw bytes, which
      // encodedSize counts the same way.
      if (value.x != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.x);
      if (value.y != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.y);
      if (value.width != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 3, value.width);
      if (value.height != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 4, value.height);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Layout decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bound this message inside the enclosing frame, so nextTag
      // returns -1 at its end.
      long token = reader.beginMessage();
      int tag;
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          // If a tag repeats, the later value overwrites the earlier one in the builder.
          case 1: builder.x(ProtoAdapter.FLOAT.decode(reader)); break;
          case 2: builder.y(ProtoAdapter.FLOAT.decode(reader)); break;
          case 3: builder.width(ProtoAdapter.FLOAT.decode(reader)); break;
          case 4: builder.height(ProtoAdapter.FLOAT.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Keeps a tag this class does not know with its wire encoding, so encode can write it
            // back.
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }
  }
}
