import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Build tool: makes the game's packs and images from the plain text under src/main/packs.
 * Run: java tools/PackTool.java SRC OUT   (Maven runs it in generate-resources with OUT = target/classes).
 *
 * Every pack starts with the type byte that Cell.load reads: 0 BinaryResource, 1 BinaryData, 3 AnimationData.
 * Table packs (0, 1): u8 K=0 | u16 C | C x s32 offset (C = entries + 1, the last is the total length) | data.
 * Image packs (3):    u8 K=0 | u16 frames+1 | frames x {u16 x, u16 y, u8 w, u8 h} | s32 L | L bytes of PNG sheet.
 *
 * Sources (lines starting with # are comments; "a-b" is the range of ids a..b):
 *  NAME.img  image pack: "colour RRGGBB", "frames N", "default WxH", then "ids WxH [#RRGGBB] [label]".
 *            Each frame is a rectangle of the colour with a 1-px darker border; a label is drawn in it,
 *            '|' splits it into rows of equal height (text strips); a row "=GLYPHS" puts one glyph in each
 *            of as many equal slots across the frame (digit strips).
 *  NAME.grp  BinaryData of AnimatedSprite group records (entry = group id):
 *            "ids w h ox oy : frame imageId dx dy [, frame imageId dx dy ...]".
 *  NAME.seq  BinaryData of Sprite sequence records (entry = sequence id): "id loop box : g g*k ...",
 *            g*k = group g for k ticks. Record: u8 loop, u8 box, u8 n, n x u16 group.
 *  NAME.snd  BinaryData of WAV sounds (8 kHz, 16-bit mono PCM), entry = sound id:
 *            "id msPerBeat : note ..." with note = C4..B6 (# for sharp) or - (rest), note*k = k beats.
 *  NAME.sin  "count scale": /NAME.bin = u16 count, then count shorts round(sin(i degrees) * scale).
 *  png.txt   plain PNG images: "path WxH #RRGGBB [label]".
 *  NAME/     BinaryResource of text streams: file NN.txt is entry NN, written with writeUTF.
 */
public class PackTool {

    static File out;

    public static void main(String[] args) throws IOException {
        File src = new File(args[0]);
        out = new File(args[1]);
        out.mkdirs();
        File[] files = src.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName();
            String base = name.indexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
            if (f.isDirectory()) {
                write(base, table(0, texts(f)));
            } else if (name.endsWith(".img")) {
                write(base, images(lines(f)));
            } else if (name.endsWith(".grp")) {
                write(base, table(1, groups(lines(f))));
            } else if (name.endsWith(".seq")) {
                write(base, table(1, sequences(lines(f))));
            } else if (name.endsWith(".snd")) {
                write(base, table(1, sounds(lines(f))));
            } else if (name.endsWith(".sin")) {
                String[] p = lines(f).get(0);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(bytes);
                data.writeShort(Integer.parseInt(p[0]));
                for (int i = 0; i < Integer.parseInt(p[0]); i++) {
                    data.writeShort((int) Math.round(Math.sin(Math.toRadians(i)) * Integer.parseInt(p[1])));
                }
                write(base + ".bin", bytes.toByteArray());
            } else if (name.equals("png.txt")) {
                for (String[] p : lines(f)) {
                    int[] size = size(p[1]);
                    BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_ARGB);
                    paint(img.createGraphics(), 0, 0, size[0], size[1], colour(p[2]), label(p, 3));
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", png);
                    write(p[0], png.toByteArray());
                }
            }
        }
    }

    static List<String[]> lines(File f) throws IOException {
        List<String[]> list = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                list.add(line.split("\\s+"));
            }
        }
        return list;
    }

    static void write(String name, byte[] bytes) throws IOException {
        File f = new File(out, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(bytes);
        }
    }

    static int[] ids(String s) {
        String[] p = s.split("-");
        return new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[p.length - 1])};
    }

    static int[] size(String s) {
        String[] p = s.split("x");
        return new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[1])};
    }

    static int colour(String s) {
        return Integer.parseInt(s.replace("#", ""), 16);
    }

    static String label(String[] p, int from) {
        return p.length > from ? String.join(" ", Arrays.copyOfRange(p, from, p.length)) : null;
    }

    /** A table pack: type, K = 0, C = entries + 1, the offsets and the data. */
    static byte[] table(int type, TreeMap<Integer, byte[]> entries) throws IOException {
        int n = entries.isEmpty() ? 0 : entries.lastKey() + 1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeByte(type);
        data.writeByte(0);
        data.writeShort(n + 1);
        int offset = 0;
        for (int i = 0; i <= n; i++) {
            data.writeInt(offset);
            offset += i < n && entries.containsKey(i) ? entries.get(i).length : 0;
        }
        for (byte[] e : entries.values()) {
            data.write(e);
        }
        return bytes.toByteArray();
    }

    static TreeMap<Integer, byte[]> texts(File dir) throws IOException {
        TreeMap<Integer, byte[]> entries = new TreeMap<>();
        for (File f : dir.listFiles()) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("\r", "");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(text.endsWith("\n") ? text.substring(0, text.length() - 1) : text);
            entries.put(Integer.parseInt(f.getName().replace(".txt", "")), bytes.toByteArray());
        }
        return entries;
    }

    static TreeMap<Integer, byte[]> groups(List<String[]> lines) throws IOException {
        TreeMap<Integer, byte[]> entries = new TreeMap<>();
        for (String[] p : lines) {
            String[] pieces = String.join(" ", Arrays.copyOfRange(p, 6, p.length)).split(",");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            data.writeByte(pieces.length);
            for (int i = 1; i <= 4; i++) {
                data.writeShort(Integer.parseInt(p[i]));
            }
            for (String piece : pieces) {
                String[] q = piece.trim().split("\\s+");
                data.writeShort(Integer.parseInt(q[0]));
                data.writeByte(Integer.parseInt(q[1]));
                data.writeShort(Integer.parseInt(q[2]));
                data.writeShort(Integer.parseInt(q[3]));
            }
            int[] r = ids(p[0]);
            for (int id = r[0]; id <= r[1]; id++) {
                entries.put(id, bytes.toByteArray());
            }
        }
        return entries;
    }

    static TreeMap<Integer, byte[]> sequences(List<String[]> lines) throws IOException {
        TreeMap<Integer, byte[]> entries = new TreeMap<>();
        for (String[] p : lines) {
            List<Integer> frames = new ArrayList<>();
            for (int i = 4; i < p.length; i++) {
                String[] g = p[i].split("\\*");
                for (int k = g.length > 1 ? Integer.parseInt(g[1]) : 1; k > 0; k--) {
                    frames.add(Integer.parseInt(g[0]));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            data.writeByte(Integer.parseInt(p[1]));
            data.writeByte(Integer.parseInt(p[2]));
            data.writeByte(frames.size());
            for (int g : frames) {
                data.writeShort(g);
            }
            entries.put(Integer.parseInt(p[0]), bytes.toByteArray());
        }
        return entries;
    }

    static TreeMap<Integer, byte[]> sounds(List<String[]> lines) throws IOException {
        TreeMap<Integer, byte[]> entries = new TreeMap<>();
        String names = "C C#D D#E F F#G G#A A#B ";
        for (String[] p : lines) {
            int beat = Integer.parseInt(p[1]) * 8;
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            for (int i = 3; i < p.length; i++) {
                String[] n = p[i].split("\\*");
                int len = beat * (n.length > 1 ? Integer.parseInt(n[1]) : 1);
                String note = n[0];
                double freq = note.equals("-") ? 0 : 440 * Math.pow(2, (names.indexOf(note.substring(0, note.length() - 1)) / 2
                        + 12 * (note.charAt(note.length() - 1) - '0') - 57) / 12.0);
                for (int s = 0; s < len; s++) {
                    // square wave, fading out over the note
                    int v = freq == 0 ? 0 : (int) ((Math.sin(2 * Math.PI * freq * s / 8000) >= 0 ? 6000 : -6000) * (len - s) / len);
                    pcm.write(v & 255);
                    pcm.write(v >> 8 & 255);
                }
            }
            entries.put(Integer.parseInt(p[0]), wav(pcm.toByteArray()));
        }
        return entries;
    }

    static byte[] wav(byte[] pcm) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeBytes("RIFF");
        data.writeInt(Integer.reverseBytes(36 + pcm.length));
        data.writeBytes("WAVEfmt ");
        data.writeInt(Integer.reverseBytes(16));
        data.writeShort(Short.reverseBytes((short) 1));
        data.writeShort(Short.reverseBytes((short) 1));
        data.writeInt(Integer.reverseBytes(8000));
        data.writeInt(Integer.reverseBytes(16000));
        data.writeShort(Short.reverseBytes((short) 2));
        data.writeShort(Short.reverseBytes((short) 16));
        data.writeBytes("data");
        data.writeInt(Integer.reverseBytes(pcm.length));
        data.write(pcm);
        return bytes.toByteArray();
    }

    /** An image pack: frames packed in rows on one PNG sheet, 512 px wide. */
    static byte[] images(List<String[]> lines) throws IOException {
        int colour = 0;
        int count = 0;
        int[] def = null;
        int[][] sizes = null;
        int[] colours = null;
        String[] labels = null;
        for (String[] p : lines) {
            if (p[0].equals("colour")) {
                colour = colour(p[1]);
            } else if (p[0].equals("frames")) {
                count = Integer.parseInt(p[1]);
                sizes = new int[count][];
                colours = new int[count];
                labels = new String[count];
            } else if (p[0].equals("default")) {
                def = size(p[1]);
            } else {
                int[] r = ids(p[0]);
                boolean own = p.length > 2 && p[2].startsWith("#");
                for (int i = r[0]; i <= r[1]; i++) {
                    sizes[i] = size(p[1]);
                    colours[i] = own ? colour(p[2]) : -1;
                    labels[i] = label(p, own ? 3 : 2);
                }
            }
        }
        int[][] at = new int[count][];
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            if (sizes[i] == null) {
                sizes[i] = def;
            }
            if (x + sizes[i][0] > 512) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            at[i] = new int[] {x, y};
            x += sizes[i][0];
            rowHeight = Math.max(rowHeight, sizes[i][1]);
        }
        BufferedImage sheet = new BufferedImage(512, y + rowHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheet.createGraphics();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeByte(3);
        data.writeByte(0);
        data.writeShort(count + 1);
        for (int i = 0; i < count; i++) {
            paint(g, at[i][0], at[i][1], sizes[i][0], sizes[i][1], colours[i] != -1 ? colours[i] : colour, labels[i]);
            data.writeShort(at[i][0]);
            data.writeShort(at[i][1]);
            data.writeByte(sizes[i][0]);
            data.writeByte(sizes[i][1]);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(sheet, "png", png);
        data.writeInt(png.size());
        data.write(png.toByteArray());
        return bytes.toByteArray();
    }

    /** A rectangle of the colour with a 1-px darker border, and the label's rows centred in it. */
    static void paint(Graphics2D g, int x, int y, int w, int h, int rgb, String label) {
        Color c = new Color(rgb);
        g.setColor(c);
        g.fillRect(x, y, w, h);
        g.setColor(c.darker());
        g.drawRect(x, y, w - 1, h - 1);
        if (label == null) {
            return;
        }
        String[] rows = label.split("\\|", -1);
        g.setColor(c.darker().darker());
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(12, h / rows.length - 1)));
        FontMetrics m = g.getFontMetrics();
        for (int i = 0; i < rows.length; i++) {
            int base = y + h * i / rows.length + (h / rows.length + m.getAscent() - m.getDescent()) / 2;
            if (rows[i].startsWith("=")) {
                // glyph strip: one glyph centred in each equal slot
                String glyphs = rows[i].substring(1);
                int slot = w / glyphs.length();
                for (int k = 0; k < glyphs.length(); k++) {
                    String glyph = glyphs.substring(k, k + 1);
                    g.drawString(glyph, x + k * slot + (slot - m.stringWidth(glyph)) / 2, base);
                }
            } else {
                g.drawString(rows[i], x + (w - m.stringWidth(rows[i])) / 2, base);
            }
        }
    }
}
