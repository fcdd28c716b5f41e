/*
 * Wire protobuf message for one frame: an optional alpha, a layout, a transform, a clip path
 * string and a list of ShapeEntity children. Layout, Transform and ShapeEntity are nested
 * messages, coded through their own ADAPTERs. FrameEntityBuilder collects values, with shapes
 * added straight onto its list, and build freezes them into an immutable FrameEntity.
 * FrameEntityAdapter maps tags 1 to 5 to these fields and keeps any other tags as unknown bytes
 * for re-encoding.
 */
package app.proto.entity;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * Unlike the scalar fields, shapes is a list. equals, hashCode and toString all call its methods
 * without a null check.
 */
public final class FrameEntity extends Message<FrameEntity, FrameEntity.FrameEntityBuilder> {
    public static final ProtoAdapter<FrameEntity> ADAPTER = new FrameEntityAdapter();
    /**
     * decode leaves alpha null when tag 1 is absent, and this default is not filled in.
     */
    public static final Float DEFAULT_ALPHA = 0.0F;

    public final Float alpha;
    public final Layout layout;

    public final Transform transform;

    public final String clipPath;
    public final List<ShapeEntity> shapes;

    public FrameEntity(Float alpha, Layout layout, Transform transform, String clipPath, List<ShapeEntity> shapes, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.alpha = alpha;
        this.layout = layout;
        this.transform = transform;
        this.clipPath = clipPath;
        // Internal.immutableCopyOf gives the message a read-only list, so it cannot be changed
        // through the message.
        this.shapes = Internal.immutableCopyOf("shapes", shapes);
    }

    @Override
    public FrameEntityBuilder newBuilder() {
        FrameEntityBuilder builder = new FrameEntityBuilder();
        builder.alpha = alpha;
        builder.layout = layout;
        builder.transform = transform;
        builder.clipPath = clipPath;
        // The builder's list must accept add, because decode and other callers append to
        // builder.shapes directly.
        builder.shapes = Internal.copyOf("shapes", shapes);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof FrameEntity)) {
            return false;
        }
        FrameEntity o = (FrameEntity) other;
        return unknownFields().equals(o.unknownFields()) && Internal.equals(alpha, o.alpha) && Internal.equals(layout, o.layout) && Internal.equals(transform, o.transform) && Internal.equals(clipPath, o.clipPath) && shapes.equals(o.shapes);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (alpha != null ? alpha.hashCode() : 0);
            result = result * 37 + (layout != null ? layout.hashCode() : 0);
            result = result * 37 + (transform != null ? transform.hashCode() : 0);
            result = result * 37 + (clipPath != null ? clipPath.hashCode() : 0);
            // Unlike the other fields, shapes adds its own hashCode with no null branch, so an
            // empty list still feeds into the hash.
            result = result * 37 + shapes.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (alpha != null) {
            builder.append(", alpha=");
            builder.append(alpha);
        }
        if (layout != null) {
            builder.append(", layout=");
            builder.append(layout);
        }
        if (transform != null) {
            builder.append(", transform=");
            builder.append(transform);
        }
        if (clipPath != null) {
            builder.append(", clipPath=");
            builder.append(clipPath);
        }
        // An empty shapes list is left out of the text, the same way null scalar fields are.
        if (!shapes.isEmpty()) {
            builder.append(", shapes=");
            builder.append(shapes);
        }
        return builder.replace(0, 2, "FrameEntity{").append('}').toString();
    }

    public static final class FrameEntityBuilder extends Message.Builder<FrameEntity, FrameEntityBuilder> {
        public Float alpha;
        public Layout layout;

        public Transform transform;

        public String clipPath;


        /**
         * The builder has no shapes setter. Callers add items to this list, as decode does for
         * each tag 5 it reads.
         */
        public List<ShapeEntity> shapes = Internal.newMutableList();

        public FrameEntityBuilder alpha(Float alpha) {
            this.alpha = alpha;
            return this;
        }


        public FrameEntityBuilder layout(Layout layout) {
            this.layout = layout;
            return this;
        }

        public FrameEntityBuilder transform(Transform transform) {
            this.transform = transform;
            return this;
        }

        public FrameEntityBuilder clipPath(String clipPath) {
            this.clipPath = clipPath;
            return this;
        }

        public FrameEntity build() {
            return new FrameEntity(alpha, layout, transform, clipPath, shapes, super.buildUnknownFields());
        }
    }

    public static final class FrameEntityAdapter extends ProtoAdapter<FrameEntity> {
        public FrameEntityAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, FrameEntity.class);
        }

        @Override
        public FrameEntity decode(ProtoReader reader) throws IOException {
            FrameEntityBuilder builder = new FrameEntityBuilder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) break;
                switch (tag) {
                    case 1:
                        builder.alpha(FLOAT.decode(reader));
                        break;
                    case 2:
                        // Nested messages are read by their own adapters. A second tag 2 replaces
                        // the first layout rather than merging with it.
                        builder.layout(Layout.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.transform(Transform.ADAPTER.decode(reader));
                        break;
                    case 4:
                        builder.clipPath(STRING.decode(reader));
                        break;
                    case 5:
                        // Each tag-5 record appends one shape, so the list keeps the order the
                        // shapes had on the wire.
                        builder.shapes.add(ShapeEntity.ADAPTER.decode(reader));
                        break;
                    default:
                        FieldEncoding wireType = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, wireType, wireType.rawProtoAdapter().decode(reader));
                        break;
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, FrameEntity value) throws IOException {
            if (value.alpha != null) FLOAT.encodeWithTag(writer, 1, value.alpha);
            if (value.layout != null) Layout.ADAPTER.encodeWithTag(writer, 2, value.layout);
            if (value.transform != null) Transform.ADAPTER.encodeWithTag(writer, 3, value.transform);
            if (value.clipPath != null) STRING.encodeWithTag(writer, 4, value.clipPath);
            // The repeated adapter writes one tag-5 record per shape, in list order, which decode
            // reads back into the same order.
            ShapeEntity.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.shapes);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(FrameEntity value) {
            int size = (value.alpha != null ? FLOAT.encodedSizeWithTag(1, value.alpha) : 0);
            size += (value.layout != null ? Layout.ADAPTER.encodedSizeWithTag(2, value.layout) : 0);
            size += (value.transform != null ? Transform.ADAPTER.encodedSizeWithTag(3, value.transform) : 0);
            size += (value.clipPath != null ? STRING.encodedSizeWithTag(4, value.clipPath) : 0);
            // Counts the shapes under tag 5 in the same way encode writes them.
            size += ShapeEntity.ADAPTER.asRepeated().encodedSizeWithTag(5, value.shapes);
            return size + value.unknownFields().size();
        }
    }
}
