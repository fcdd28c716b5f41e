/*
 * Wire protobuf message describing one audio clip: a string key plus four optional 32-bit integers
 * for frame and time positions. Instances are immutable. Changes go through AudioEntityBuilder,
 * which newBuilder pre-fills from an existing message. AudioEntityAdapter turns the message into
 * tagged fields 1 to 5 and back, and carries any unrecognised tags through as raw bytes. Because
 * of that, a decode followed by an encode keeps fields this class does not know.
 */
package app.proto.entity;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Any field may be null, meaning it was absent on the wire or never set on the builder.
 */
public final class AudioEntity extends Message<AudioEntity, AudioEntity.AudioEntityBuilder> {
    /**
     * The constructor hands this shared adapter to the superclass, so every instance encodes
     * through AudioEntityAdapter.
     */
    public static final ProtoAdapter<AudioEntity> ADAPTER = new AudioEntityAdapter();

    /**
     * decode and build do not apply these defaults, so an absent field stays null rather than
     * becoming 0.
     */
    public static final Integer DEFAULT_START_FRAME = 0;

    public static final Integer DEFAULT_END_FRAME = 0;

    public static final Integer DEFAULT_START_TIME = 0;

    public static final Integer DEFAULT_TOTAL_TIME = 0;

    public final String audioKey;

    public final Integer startFrame;

    public final Integer endFrame;

    public final Integer startTime;

    public final Integer totalTime;

    /**
     * unknownFields holds the raw bytes of tags the adapter did not recognise, and is kept so that
     * encode can write them back out unchanged.
     */
    public AudioEntity(String audioKey, Integer startFrame, Integer endFrame, Integer startTime, Integer totalTime, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.audioKey = audioKey;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startTime = startTime;
        this.totalTime = totalTime;
    }

    @Override
    public AudioEntityBuilder newBuilder() {
        // Copies every field and the unknown-field bytes, so calling build() straight away gives a
        // message equal to this one.
        AudioEntityBuilder builder = new AudioEntityBuilder();
        builder.audioKey = audioKey;
        builder.startFrame = startFrame;
        builder.endFrame = endFrame;
        builder.startTime = startTime;
        builder.totalTime = totalTime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof AudioEntity)) {
            return false;
        }
        AudioEntity o = (AudioEntity) other;
        // Every field takes part, along with unknownFields(), so equals stays consistent with hashCode below.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(audioKey, o.audioKey) && Internal.equals(startFrame, o.startFrame) && Internal.equals(endFrame, o.endFrame) && Internal.equals(startTime, o.startTime) && Internal.equals(totalTime, o.totalTime);
    }

    @Override
    public int hashCode() {
        // hashCode caches the hash, and 0 means not yet computed. A message whose hash really is 0 is
        // recomputed on each call. The fields are final, so a cached value stays valid.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (audioKey != null ? audioKey.hashCode() : 0);
            result = result * 37 + (startFrame != null ? startFrame.hashCode() : 0);
            result = result * 37 + (endFrame != null ? endFrame.hashCode() : 0);
            result = result * 37 + (startTime != null ? startTime.hashCode() : 0);
            result = result * 37 + (totalTime != null ? totalTime.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (audioKey != null) {
            builder.append(", audioKey=");
            builder.append(audioKey);
        }
        if (startFrame != null) {
            builder.append(", startFrame=");
            builder.append(startFrame);
        }
        if (endFrame != null) {
            builder.append(", endFrame=");
            builder.append(endFrame);
        }
        if (startTime != null) {
            builder.append(", startTime=");
            builder.append(startTime);
        }
        if (totalTime != null) {
            builder.append(", totalTime=");
            builder.append(totalTime);
        }
        // Each present field adds a ", name=value" piece, and replace(0, 2, ...) swaps the first
        // ", " for the header. For example, with only audioKey "a", ", audioKey=a" becomes
        // "AudioEntity{audioKey=a}". With every field null the buffer is empty, and the result is
        // "AudioEntity{}".
        return builder.replace(0, 2, "AudioEntity{").append('}').toString();
    }

    /**
     * Public fields and setters that return this allow chained calls. Setters store values as
     * given, including null.
     */
    public static final class AudioEntityBuilder extends Message.Builder<AudioEntity, AudioEntityBuilder> {
        public String audioKey;
        public Integer startFrame;
        public Integer endFrame;
        public Integer startTime;
        public Integer totalTime;

        public AudioEntityBuilder audioKey(String audioKey) {
            this.audioKey = audioKey;
            return this;
        }

        public AudioEntityBuilder startFrame(Integer startFrame) {
            this.startFrame = startFrame;
            return this;
        }

        public AudioEntityBuilder endFrame(Integer endFrame) {
            this.endFrame = endFrame;
            return this;
        }

        public AudioEntityBuilder startTime(Integer startTime) {
            this.startTime = startTime;
            return this;
        }

        public AudioEntityBuilder totalTime(Integer totalTime) {
            this.totalTime = totalTime;
            return this;
        }

        public AudioEntity build() {
            // buildUnknownFields gathers whatever decode passed to addUnknownField, so
            // unrecognised tags reach the new message.
            return new AudioEntity(audioKey, startFrame, endFrame, startTime, totalTime, super.buildUnknownFields());
        }
    }

    public static final class AudioEntityAdapter extends ProtoAdapter<AudioEntity> {
        public AudioEntityAdapter() {
            // LENGTH_DELIMITED is the encoding used when this message is embedded as a field of
            // another message.
            super(FieldEncoding.LENGTH_DELIMITED, AudioEntity.class);
        }

        @Override
        public AudioEntity decode(ProtoReader reader) throws IOException {
            AudioEntityBuilder builder = new AudioEntityBuilder();
            // The token from reader.beginMessage() is handed back to reader.endMessage after the loop. Keep the two
            // paired around the field loop.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // nextTag returns -1 once the bytes of this message are used up.
                if (tag == -1) break;
                switch (tag) {
                    case 1:
                        // If a tag appears more than once, each setter call overwrites the last,
                        // so the final value read wins.
                        builder.audioKey(STRING.decode(reader));
                        break;
                    case 2:
                        builder.startFrame(INT32.decode(reader));
                        break;
                    case 3:
                        builder.endFrame(INT32.decode(reader));
                        break;
                    case 4:
                        builder.startTime(INT32.decode(reader));
                        break;
                    case 5:
                        builder.totalTime(INT32.decode(reader));
                        break;
                    // Tags other than 1 to 5 are not an error. They are read by their wire type
                    // and passed to builder.addUnknownField. A new field needs a case here and matching
                    // lines in encode and encodedSize.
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
        public void encode(ProtoWriter writer, AudioEntity value) throws IOException {
            // Tag numbers must match the ones decoded in decode. Null fields are skipped here and
            // counted as 0 in encodedSize.
            if (value.audioKey != null) STRING.encodeWithTag(writer, 1, value.audioKey);
            if (value.startFrame != null) INT32.encodeWithTag(writer, 2, value.startFrame);
            if (value.endFrame != null) INT32.encodeWithTag(writer, 3, value.endFrame);
            if (value.startTime != null) INT32.encodeWithTag(writer, 4, value.startTime);
            if (value.totalTime != null) INT32.encodeWithTag(writer, 5, value.totalTime);
            // Unknown fields go after the known ones as raw bytes, so tags the adapter skipped
            // survive a round trip.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(AudioEntity value) {
            // This must add up exactly what encode writes, field for field.
            int size = (value.audioKey != null ? STRING.encodedSizeWithTag(1, value.audioKey) : 0);
            size += (value.startFrame != null ? INT32.encodedSizeWithTag(2, value.startFrame) : 0);
            size += (value.endFrame != null ? INT32.encodedSizeWithTag(3, value.endFrame) : 0);
            size += (value.startTime != null ? INT32.encodedSizeWithTag(4, value.startTime) : 0);
            size += (value.totalTime != null ? INT32.encodedSizeWithTag(5, value.totalTime) : 0);
            // unknownFields().size() is the byte length of the raw unknown fields, matching what
            // writeBytes adds in encode.
            return size + value.unknownFields().size();
        }
    }
}
