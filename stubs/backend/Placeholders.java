/*
 * Stub shop backend (stand-in for the shop server that cannot be had): the plain placeholder
 * content it serves for image, web page and download URLs. Images are PNGs, or one-frame GIFs for
 * .gif paths, made here (one solid disc on a light ground, its colour taken from the path so
 * different images tell apart).
 */
package backend;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

final class Placeholders {

    private Placeholders() {
    }

    /** A size x size RGB PNG: light ground with one solid disc in a colour picked from key. */
    static byte[] png(String key, int size) {
        int hue = (key.hashCode() & 0x7fffffff) % 360;
        int fg = hsv(hue, 0.55f, 0.85f);
        int bg = 0xF2F2F2;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        float radius = size * 0.4f, center = (size - 1) / 2f;
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                float dx = x - center, dy = y - center;
                int rgb = dx * dx + dy * dy <= radius * radius ? fg : bg;
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        try {
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(deflated);
            deflater.write(raw.toByteArray());
            deflater.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
            putInt(ihdr, 0, size);
            putInt(ihdr, 4, size);
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", deflated.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same disc as png(key, size), as a one-frame GIF of two colours. */
    static byte[] gif(String key, int size) {
        int fg = hsv((key.hashCode() & 0x7fffffff) % 360, 0.55f, 0.85f);
        byte[] r = {(byte) 0xF2, (byte) (fg >> 16)}, g = {(byte) 0xF2, (byte) (fg >> 8)}, b = {(byte) 0xF2, (byte) fg};
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, r, g, b));
        float radius = size * 0.4f, center = (size - 1) / 2f;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float dx = x - center, dy = y - center;
                img.getRaster().setSample(x, y, 0, dx * dx + dy * dy <= radius * radius ? 1 : 0);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "gif", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain page naming what was asked for, with its query parameters. */
    static String html(String path, String query) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        if (name.isEmpty()) {
            name = "index";
        }
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(name)).append("</title></head><body><h1>").append(escape(name)).append("</h1>");
        if (query != null && !query.isEmpty()) {
            sb.append("<ul>");
            for (String p : query.split("&")) {
                sb.append("<li>").append(escape(p)).append("</li>");
            }
            sb.append("</ul>");
        }
        return sb.append("</body></html>").toString();
    }

    /** The bytes handed out for a download URL (an update package): a fixed-size block naming it. */
    static byte[] download(String path) {
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[4096];
        for (int i = 0; i < out.length; i++) {
            out[i] = name[i % name.length];
        }
        return out;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        putInt(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes);
    }

    private static void putInt(byte[] bytes, int off, int value) {
        bytes[off] = (byte) (value >>> 24);
        bytes[off + 1] = (byte) (value >>> 16);
        bytes[off + 2] = (byte) (value >>> 8);
        bytes[off + 3] = (byte) value;
    }

    private static int hsv(int h, float s, float v) {
        float c = v * s, x = c * (1 - Math.abs((h / 60f) % 2 - 1)), m = v - c;
        float r, g, b;
        if (h < 60) { r = c; g = x; b = 0; }
        else if (h < 120) { r = x; g = c; b = 0; }
        else if (h < 180) { r = 0; g = c; b = x; }
        else if (h < 240) { r = 0; g = x; b = c; }
        else if (h < 300) { r = x; g = 0; b = c; }
        else { r = c; g = 0; b = x; }
        return ((int) ((r + m) * 255) << 16) | ((int) ((g + m) * 255) << 8) | (int) ((b + m) * 255);
    }
}
