/*
 * Parses and writes the AVC decoder configuration record of an MP4 avcC box: four header bytes,
 * the NAL length size, length-prefixed SPS and PPS lists, and an optional block of chroma and
 * bit-depth fields with SPS extensions. The ByteBuffer constructor fills the public fields, and
 * write emits them in the same order. size predicts how many bytes write will produce, so a caller
 * can size a buffer first. Reserved bits are kept as read rather than forced to their defaults.
 */
package media.avc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.mp4parser.boxes.iso14496.part1.objectdescriptors.BitReaderBuffer;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.BitWriterBuffer;

import org.mp4parser.tools.IsoTypeReader;
import org.mp4parser.tools.IsoTypeWriter;

public class AvcDecoderConfigRecord {

    // struct AVCDecoderConfigurationRecord

    public int configurationVersion;
    public int avcProfileIndication;
    public int profileCompatibility;
    public int avcLevelIndication;
    public int lengthSizeMinusOne;
    public List<byte[]> spsList = new ArrayList<>();
    public List<byte[]> ppsList = new ArrayList<>();
    /**
     * When true and the profile is 100, 110, 122 or 144, the extension block is read, counted in
     * size and written. Parsing clears it when fewer than 4 bytes follow the PPS list.
     */
    public boolean hasExts = true;
    public int chromaFormat = 1;
    public int bitDepthLumaMinus8 = 0;
    public int bitDepthChromaMinus8 = 0;
    public List<byte[]> spsExtList = new ArrayList<>();
    /**
     * The padding fields are written back unchanged, so a parsed record keeps whatever reserved
     * bits it carried.
     */
    public int lengthSizeMinusOnePaddingBits = 63; //i.e '111111b' followed by the actual lengthSizeMinusOne value
    public int numOfSpsPaddingBits = 7; //i.e '111b' followed by the actual numOfSequenceParameterSets value
    public int chromaFormatPaddingBits = 63; //i.e '111111b' followed by the actual chroma_format value
    public int bitDepthLumaPaddingBits = 31; //i.e '11111b' followed by the actual bit_depth_luma_minus8 value
    public int bitDepthChromaPaddingBits = 31; //i.e. '11111b' followed by the actual bit_depth_chroma_minus8 value

    public AvcDecoderConfigRecord() {
    }

    public void write(ByteBuffer out) {
        IsoTypeWriter.writeUInt8(out, configurationVersion); // 8 bits
        IsoTypeWriter.writeUInt8(out, avcProfileIndication); // 8 bits
        IsoTypeWriter.writeUInt8(out, profileCompatibility); // 8 bits
        IsoTypeWriter.writeUInt8(out, avcLevelIndication); // 8 bits
        // The bit writer packs fields into whole bytes: 6+2 and 3+5 bits make two bytes, so the
        // buffer is byte-aligned again before the length-prefixed SPS units.
        BitWriterBuffer writer = new BitWriterBuffer(out);
        writer.writeBits(lengthSizeMinusOnePaddingBits, 6);// 8 bits
        writer.writeBits(lengthSizeMinusOne, 2);
        writer.writeBits(numOfSpsPaddingBits, 3);// 8 bits
        // The SPS count has 5 bits, so only 0 to 31 entries fit; each SPS then takes a 16-bit
        // length followed by its bytes.
        writer.writeBits(spsList.size(), 5);
        for (byte[] sps : spsList) {
            IsoTypeWriter.writeUInt16(out, sps.length);
            out.put(sps);
        }
        // The PPS count is one byte (0 to 255), and each length is 16 bits, so a unit longer than
        // 65535 bytes cannot be represented.
        IsoTypeWriter.writeUInt8(out, ppsList.size());
        for (byte[] pps : ppsList) {
            IsoTypeWriter.writeUInt16(out, pps.length);
            out.put(pps);
        }
        if (hasExts && (
                avcProfileIndication == 100 || avcProfileIndication == 110 ||
                        avcProfileIndication == 122 || avcProfileIndication == 144)) {
            // Three packed bytes follow (6+2, 5+3, 5+3 bits), then a one-byte extension count and
            // the length-prefixed extensions.
            BitWriterBuffer bitWriter = new BitWriterBuffer(out);
            bitWriter.writeBits(chromaFormatPaddingBits, 6);
            bitWriter.writeBits(chromaFormat, 2);
            bitWriter.writeBits(bitDepthLumaPaddingBits, 5);
            bitWriter.writeBits(bitDepthLumaMinus8, 3);
            bitWriter.writeBits(bitDepthChromaPaddingBits, 5);
            bitWriter.writeBits(bitDepthChromaMinus8, 3);
            IsoTypeWriter.writeUInt8(out, spsExtList.size());
            for (byte[] h : spsExtList) {
                IsoTypeWriter.writeUInt16(out, h.length);
                out.put(h);
            }
        }
    }

    /**
     * Mirrors write: 4 header bytes plus the length-size byte and the SPS-count byte give the
     * starting 6; each unit adds 2 plus its length; 1 more is for the PPS count; 4 more cover the
     * three packed extension bytes and their count. Example: one 20-byte SPS, one 4-byte PPS,
     * profile 66 gives 6 + 22 + 1 + 6 = 35.
     */
    public long size() {
        long size = 6;
        for (byte[] sps : spsList) {
            size += 2 + sps.length;
        }
        size++;
        for (byte[] sps : ppsList) {
            size += 2 + sps.length;
        }
        if (hasExts && (avcProfileIndication == 100 || avcProfileIndication == 110 ||
                avcProfileIndication == 122 || avcProfileIndication == 144)) {

            size += 4;
            for (byte[] sps : spsExtList) {
                size += 2 + sps.length;
            }
        }
        return size;
    }

    @Override
    public String toString() {
        return "AvcDecoderConfigurationRecord{" +
                "configurationVersion=" + configurationVersion +
                ", avcProfileIndication=" + avcProfileIndication +
                ", profileCompatibility=" + profileCompatibility +
                ", avcLevelIndication=" + avcLevelIndication +
                ", lengthSizeMinusOne=" + lengthSizeMinusOne +
                ", hasExts=" + hasExts +
                ", chromaFormat=" + chromaFormat +
                ", bitDepthLumaMinus8=" + bitDepthLumaMinus8 +
                ", bitDepthChromaMinus8=" + bitDepthChromaMinus8 +
                ", lengthSizeMinusOnePaddingBits=" + lengthSizeMinusOnePaddingBits +
                ", numberOfSequenceParameterSetsPaddingBits=" + numOfSpsPaddingBits +
                ", chromaFormatPaddingBits=" + chromaFormatPaddingBits +
                ", bitDepthLumaMinus8PaddingBits=" + bitDepthLumaPaddingBits +
                ", bitDepthChromaMinus8PaddingBits=" + bitDepthChromaPaddingBits +
                '}';
    }

    /**
     * Reads fields in the same order write emits them, advancing data; a stored length larger than
     * the bytes left makes get throw BufferUnderflowException.
     */
    public AvcDecoderConfigRecord(ByteBuffer data) {
        configurationVersion = IsoTypeReader.readUInt8(data);
        avcProfileIndication = IsoTypeReader.readUInt8(data);
        profileCompatibility = IsoTypeReader.readUInt8(data);
        avcLevelIndication = IsoTypeReader.readUInt8(data);
        BitReaderBuffer br = new BitReaderBuffer(data);
        lengthSizeMinusOnePaddingBits = br.readBits(6);
        lengthSizeMinusOne = br.readBits(2);
        numOfSpsPaddingBits = br.readBits(3);
        int numOfSequenceParameterSets = br.readBits(5);
        for (int i = 0; i < numOfSequenceParameterSets; i++) {
            byte[] sps = new byte[IsoTypeReader.readUInt16(data)];
            data.get(sps);
            spsList.add(sps);
        }
        long numOfPictureParameterSets = IsoTypeReader.readUInt8(data);
        for (int i = 0; i < numOfPictureParameterSets; i++) {
            byte[] pps = new byte[IsoTypeReader.readUInt16(data)];
            data.get(pps);
            ppsList.add(pps);
        }
        // Fewer than 4 bytes cannot hold the three packed bytes and the extension count, so the
        // extension block is treated as absent.
        if (data.remaining() < 4) {
            hasExts = false;
        }
        if (hasExts && (
                avcProfileIndication == 100 ||
                        avcProfileIndication == 110 ||
                        avcProfileIndication == 122 ||
                        avcProfileIndication == 144)) {
            BitReaderBuffer reader3 = new BitReaderBuffer(data);
            chromaFormatPaddingBits = reader3.readBits(6);
            chromaFormat = reader3.readBits(2);
            bitDepthLumaPaddingBits = reader3.readBits(5);
            bitDepthLumaMinus8 = reader3.readBits(3);
            bitDepthChromaPaddingBits = reader3.readBits(5);
            bitDepthChromaMinus8 = reader3.readBits(3);
            long numOfSequenceParameterSetExt = IsoTypeReader.readUInt8(data);
            for (int i = 0; i < numOfSequenceParameterSetExt; i++) {
                byte[] sequenceParameterSetExtNALUnit = new byte[IsoTypeReader.readUInt16(data)];
                data.get(sequenceParameterSetExtNALUnit);
                spsExtList.add(sequenceParameterSetExtNALUnit);
            }
        } else {
            // -1 marks that the extension fields were not present, replacing their defaults.
            chromaFormat = -1;
            bitDepthChromaMinus8 = -1;
            bitDepthLumaMinus8 = -1;
        }
    }
}
