/*
 * Keeps a shape as the raw fields it was decoded from. decode stores every tag it reads as an
 * unknown field, and encode writes those bytes back. Equality and the hash depend only on those
 * bytes.
 */
package app.proto.entity;

import java.io.IOException;

import okio.ByteString;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

/**
 * One shape of a frame (FrameEntity tag 5). Nothing reads a shape's own fields, so every field it
 * carries is kept as read, in its unknown fields, and written back unchanged.
 */
public final class ShapeEntity extends Message<ShapeEntity, ShapeEntity.Builder> {

  /**
   * The adapter ignores field meaning, so no tag is ever dropped or changed.
   */
  public static final ProtoAdapter<ShapeEntity> ADAPTER = new ShapeEntityAdapter();

  public ShapeEntity(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ShapeEntity)) return false;
    return unknownFields().equals(((ShapeEntity) other).unknownFields());
  }

  @Override
  public int hashCode() {
    // Not cached, unlike Layout's hash, so each call hashes the bytes again.
    return unknownFields().hashCode();
  }

  @Override
  public String toString() {
    // The same text for every shape, whatever bytes it holds.
    return "ShapeEntity{}";
  }

  public static final class Builder extends Message.Builder<ShapeEntity, Builder> {
    @Override
    public ShapeEntity build() {
      return new ShapeEntity(super.buildUnknownFields());
    }
  }

  public static final class ShapeEntityAdapter extends ProtoAdapter<ShapeEntity> {
    public ShapeEntityAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, ShapeEntity.class);
    }

    @Override
    public int encodedSize(ShapeEntity value) {
      // The encoded size is exactly the length of the stored bytes.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ShapeEntity value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ShapeEntity decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      int tag;
      while ((tag = reader.nextTag()) != -1) {
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        // Every tag, known elsewhere or not, is read using its own wire encoding and stored, so no
        // branch by tag is needed.
        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
      }
      reader.endMessage(token);
      return builder.build();
    }
  }
}
