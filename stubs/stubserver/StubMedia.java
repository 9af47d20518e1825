// Stand-in for the media files of the IPTV provider that StubServer replaces: it makes, in code,
// one second of silent MPEG audio wrapped as MPEG-TS (live channels and HLS segments) or as
// Matroska (movies and episodes), and small PNG pictures for icons and covers.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Tiny playable media made at run time: silent MPEG-1 Layer III frames (32 kHz, 32 kbit/s, mono)
 * in an MPEG-TS or a Matroska file.
 */
final class StubMedia {

    /** Samples in one MPEG-1 Layer III frame, at 32 kHz. */
    static final int FRAME_SAMPLES = 1152;
    static final int SAMPLE_RATE = 32000;
    /** 28 frames make about one second. */
    static final int FRAMES = 28;

    /**
     * Built once and served for every channel, movie and episode alike, so unlike a provider's
     * files every item gives the same bytes; trailers instead get a fresh matroska() on each
     * request.
     */
    static final byte[] TS = transportStream();
    static final byte[] MKV = matroska();

    private StubMedia() {
    }

    /** One silent frame: header FF FB 18 C0, then zero side info and data (144 bytes in all). */
    static byte[] mp3Frame() {
        byte[] frame = new byte[144];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x18;
        frame[3] = (byte) 0xC0;
        return frame;
    }

    /** PAT, PMT (program 1, audio on PID 0x100, stream type 3) and one PES with all frames. */
    static byte[] transportStream() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] counters = new int[2];
        writePackets(out, 0x0000, section(new byte[]{0x00, (byte) 0xB0, 0, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                0x00, 0x01, (byte) 0xF0, 0x00}), counters, 0);
        writePackets(out, 0x1000, section(new byte[]{0x02, (byte) 0xB0, 0, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xF0, 0x00, 0x03, (byte) 0xE1, 0x00, (byte) 0xF0, 0x00}), counters, 1);
        ByteArrayOutputStream pes = new ByteArrayOutputStream();
        for (int i = 0; i < FRAMES; i++) {
            pes.writeBytes(mp3Frame());
        }
        long pts = 90000;
        byte[] header = {0x00, 0x00, 0x01, (byte) 0xC0, 0, 0, (byte) 0x80, (byte) 0x80, 0x05,
                (byte) (0x21 | ((pts >> 29) & 0x0E)), (byte) (pts >> 22), (byte) (0x01 | ((pts >> 14) & 0xFE)),
                (byte) (pts >> 7), (byte) (0x01 | ((pts << 1) & 0xFE))};
        int pesLength = pes.size() + 8;
        header[4] = (byte) (pesLength >> 8);
        header[5] = (byte) pesLength;
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.writeBytes(header);
        all.writeBytes(pes.toByteArray());
        writePackets(out, 0x0100, all.toByteArray(), new int[1], 0);
        return out.toByteArray();
    }

    /** Fills in section_length and appends the MPEG-2 CRC32; a pointer field leads the payload. */
    static byte[] section(byte[] body) {
        int length = body.length - 3 + 4;
        body[1] = (byte) ((body[1] & 0xF0) | (length >> 8));
        body[2] = (byte) length;
        int crc = 0xFFFFFFFF;
        for (byte b : body) {
            crc ^= (b & 0xFF) << 24;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        byte[] payload = new byte[body.length + 5];
        System.arraycopy(body, 0, payload, 1, body.length);
        for (int k = 0; k < 4; k++) {
            payload[body.length + 1 + k] = (byte) (crc >>> (24 - 8 * k));
        }
        return payload;
    }

    /** Splits the payload into 188-byte packets; the last one is padded by its adaptation field. */
    static void writePackets(ByteArrayOutputStream out, int pid, byte[] payload, int[] counters, int slot) {
        for (int pos = 0; pos < payload.length; pos += 184) {
            int size = Math.min(184, payload.length - pos);
            byte[] packet = new byte[188];
            packet[0] = 0x47;
            packet[1] = (byte) ((pos == 0 ? 0x40 : 0) | (pid >> 8));
            packet[2] = (byte) pid;
            int start = 4;
            if (size < 184) {
                int stuffing = 184 - size;
                packet[4] = (byte) (stuffing - 1);
                if (stuffing > 1) {
                    packet[5] = 0x00;
                    for (int k = 6; k < 4 + stuffing; k++) {
                        packet[k] = (byte) 0xFF;
                    }
                }
                start = 4 + stuffing;
            }
            packet[3] = (byte) ((size < 184 ? 0x30 : 0x10) | (counters[slot]++ & 0x0F));
            System.arraycopy(payload, pos, packet, start, size);
            out.writeBytes(packet);
        }
    }

    /** Matroska with one A_MPEG/L3 track, cues and one cluster of simple blocks, one frame each. */
    static byte[] matroska() {
        byte[] ebml = element(0x1A45DFA3, uint(0x4286, 1), uint(0x42F7, 1), uint(0x42F2, 4), uint(0x42F3, 8),
                element(0x4282, "matroska".getBytes()), uint(0x4287, 4), uint(0x4285, 2));
        double durationMs = FRAMES * FRAME_SAMPLES * 1000.0 / SAMPLE_RATE;
        byte[] info = element(0x1549A966, uint(0x2AD7B1, 1000000), floating(0x4489, durationMs));
        byte[] audio = element(0xE1, floating(0xB5, SAMPLE_RATE), uint(0x9F, 1));
        byte[] tracks = element(0x1654AE6B, element(0xAE, uint(0xD7, 1), uint(0x73C5, 1), uint(0x83, 2),
                element(0x86, "A_MPEG/L3".getBytes()), audio));
        byte[][] cluster = new byte[FRAMES + 1][];
        cluster[0] = uint(0xE7, 0);
        for (int i = 0; i < FRAMES; i++) {
            int timecode = i * FRAME_SAMPLES * 1000 / SAMPLE_RATE;
            byte[] frame = mp3Frame();
            byte[] block = new byte[4 + frame.length];
            block[0] = (byte) 0x81;
            block[1] = (byte) (timecode >> 8);
            block[2] = (byte) timecode;
            block[3] = (byte) 0x80;
            System.arraycopy(frame, 0, block, 4, frame.length);
            cluster[i + 1] = element(0xA3, block);
        }
        int clusterAt = info.length + tracks.length + cues(0).length;
        return concat(ebml, element(0x18538067, info, tracks, cues(clusterAt), element(0x1F43B675, cluster)));
    }

    /** Cues with one point, time 0 of track 1 at the cluster's place in the segment: players can seek. */
    static byte[] cues(int clusterPosition) {
        return element(0x1C53BB6B, element(0xBB, uint(0xB3, 0),
                element(0xB7, uint(0xF7, 1), uint(0xF1, clusterPosition))));
    }

    /** An EBML element: its id, its size as a 4-byte vint, then the children or data. */
    static byte[] element(int id, byte[]... parts) {
        byte[] data = concat(parts);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int shift = 24; shift >= 0; shift -= 8) {
            if ((id >>> shift) != 0) {
                out.write(id >>> shift);
            }
        }
        int size = data.length | 0x10000000;
        out.writeBytes(new byte[]{(byte) (size >>> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size});
        out.writeBytes(data);
        return out.toByteArray();
    }

    static byte[] uint(int id, long value) {
        byte[] data = new byte[8];
        for (int k = 0; k < 8; k++) {
            data[k] = (byte) (value >>> (56 - 8 * k));
        }
        return element(id, data);
    }

    static byte[] floating(int id, double value) {
        return uint(id, Double.doubleToLongBits(value));
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    /** A 16x16 PNG of one colour taken from the name, so that different pictures differ. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xFF) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
