/*
 * A small working replacement of the app's HTTP backend, written from the app's calls. This file makes
 * the files the backend hands out: SVG and DXF from a page's stroke JSON (DrawPayload: paths of
 * {c colour, w width, p points {x, y}}), a minimal PDF and an HTML-based .doc from a note's HTML body,
 * solid-colour PNGs for seed pictures, and the AI drawing stand-in (a picture derived from the uploaded
 * sketch, or generated from the description when there is none).
 */
package com.smart.server;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
final class Render {
    private Render() {
    }

    /**
     * The extension is everything after the last dot, lowercased, so "a.PNG" gives image/png; a
     * name without a dot is taken whole as its extension, and an unlisted extension falls back to
     * application/octet-stream.
     */
    static String mime(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "json": return "application/json; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "svg": return "image/svg+xml";
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "dxf": return "image/vnd.dxf";
            default: return "application/octet-stream";
        }
    }

    static byte[] solidPng(String hex) {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The colour is read as base-16 RGB, so "ff0000" fills red; text that is not hex throws
        // NumberFormatException.
        g.setColor(new Color(Integer.parseInt(hex, 16)));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        return png(img);
    }

    /** AI drawing stand-in: sketch strokes inked over a gradient, or shapes placed from the description's characters. */
    static byte[] aiPicture(byte[] sketch, String engine, String content) {
        // One hash of engine and description seeds all three colours, so the same inputs give the
        // same picture: bits 0-7 set the first gradient hue, bits 8-15 the second, and bits 16-23
        // the ink.
        int h = (engine + "|" + content).hashCode();
        Color a = Color.getHSBColor((h & 0xff) / 255f, 0.25f, 1f), b = Color.getHSBColor(((h >> 8) & 0xff) / 255f, 0.45f, 0.95f);
        Color ink = Color.getHSBColor(((h >> 16) & 0xff) / 255f, 0.8f, 0.4f);
        BufferedImage src = null;
        try {
            // A sketch ImageIO can't read gives null or an IOException; either way src stays null
            // and the picture is built from the description instead.
            src = sketch == null ? null : ImageIO.read(new ByteArrayInputStream(sketch));
        } catch (IOException ignored) {
        }
        // Each side is capped at 1024 pixels, so a larger sketch is scaled down; with no sketch
        // the picture is 512 by 512.
        int w = src == null ? 512 : Math.min(src.getWidth(), 1024), ht = src == null ? 512 : Math.min(src.getHeight(), 1024);
        BufferedImage out = new BufferedImage(w, ht, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setPaint(new GradientPaint(0, 0, a, w, ht, b));
        g.fillRect(0, 0, w, ht);
        if (src != null) {
            for (int y = 0; y < ht; y++)
                for (int x = 0; x < w; x++) {
                    // Nearest-neighbour sampling: with a 2048-wide source and w of 1024, output x
                    // reads source column 2x.
                    int p = src.getRGB(x * src.getWidth() / w, y * src.getHeight() / ht);
                    // Luminance is weighted 3:6:1 for red, green and blue; pure red (255,0,0)
                    // gives 76 and is inked, while white gives 255 and keeps the gradient.
                    int lum = (((p >> 16) & 0xff) * 3 + ((p >> 8) & 0xff) * 6 + (p & 0xff)) / 10;
                    // Pixels with alpha of 64 or less are skipped, so transparent areas of a PNG
                    // sketch stay gradient.
                    if ((p >>> 24) > 64 && lum < 160) out.setRGB(x, y, ink.getRGB());
                }
        } else {
            // Up to 64 code points each add one circle, and each Random is seeded from the code
            // point and its index, so the same description repeats the same shapes.
            int[] cps = content.codePoints().limit(64).toArray();
            for (int i = 0; i < cps.length; i++) {
                Random r = new Random(cps[i] * 31L + i);
                g.setColor(Color.getHSBColor(r.nextFloat(), 0.6f, 0.85f));
                // Diameters run from 30 to 149 pixels; centres are anywhere in the image, so
                // circles may run off the edges.
                int s = 30 + r.nextInt(120);
                g.fillOval(r.nextInt(w) - s / 2, r.nextInt(ht) - s / 2, s, s);
            }
        }
        g.dispose();
        return png(out);
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", o);
        } catch (IOException e) {
            // Writing to a ByteArrayOutputStream has no I/O to fail, so the checked exception is
            // only rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return o.toByteArray();
    }

    // ---- strokes ----

    private static List<Map<String, Object>> paths(Map<String, Object> payload) {
        Object p = payload.get("paths");
        // A missing or non-list "paths" gives an empty list, and the drawing then has no strokes.
        return p instanceof List ? (List<Map<String, Object>>) p : List.of();
    }

    private static float num(Object o, float d) {
        // Null, strings and other non-numbers fall back to the default d.
        return o instanceof Number n ? n.floatValue() : d;
    }

    /** Drawing size: the payload's w/h, grown to hold every point. */
    private static float[] size(Map<String, Object> payload) {
        // The size starts at the payload's w and h, or 1 when absent, and grows so each point
        // fits: a point at x=99.5 makes w at least 100.5.
        float w = num(payload.get("w"), 1), h = num(payload.get("h"), 1);
        for (Map<String, Object> path : paths(payload))
            for (Object o : (List<Object>) path.getOrDefault("p", List.of())) {
                Map<String, Object> pt = (Map<String, Object>) o;
                w = Math.max(w, num(pt.get("x"), 0) + 1);
                h = Math.max(h, num(pt.get("y"), 0) + 1);
            }
        return new float[]{w, h};
    }

    static String svg(Map<String, Object> payload) {
        float[] s = size(payload);
        // The width and height attributes are rounded to whole numbers, while the viewBox keeps
        // two decimals; Locale.ROOT keeps the decimal point a dot in any server locale.
        StringBuilder sb = new StringBuilder(String.format(Locale.ROOT,
                "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%.0f\" height=\"%.0f\" viewBox=\"0 0 %.2f %.2f\">\n"
                        + "<rect width=\"100%%\" height=\"100%%\" fill=\"%s\"/>\n", s[0], s[1], s[0], s[1], payload.getOrDefault("bg", "#ffffff")));
        for (Map<String, Object> path : paths(payload)) {
            sb.append("<path fill=\"none\" stroke-linecap=\"round\" stroke-linejoin=\"round\" stroke=\"")
                    .append(path.getOrDefault("c", "#000000")).append("\" stroke-width=\"")
                    .append(String.format(Locale.ROOT, "%.2f", num(path.get("w"), 2))).append("\" d=\"");
            // The first point of a path starts it with M, and every later point draws a line to it
            // with L.
            char cmd = 'M';
            for (Object o : (List<Object>) path.getOrDefault("p", List.of())) {
                Map<String, Object> pt = (Map<String, Object>) o;
                sb.append(String.format(Locale.ROOT, "%c%.2f %.2f ", cmd, num(pt.get("x"), 0), num(pt.get("y"), 0)));
                cmd = 'L';
            }
            sb.append("\"/>\n");
        }
        return sb.append("</svg>\n").toString();
    }

    /** An R12 DXF: one POLYLINE per stroke, y flipped so the drawing stands upright. */
    static String dxf(Map<String, Object> payload) {
        // DXF y grows upward while the stroke y grows downward, so each y becomes h - y: with h of
        // 100, y=10 is written as 90.
        float h = size(payload)[1];
        StringBuilder sb = new StringBuilder("0\nSECTION\n2\nHEADER\n9\n$ACADVER\n1\nAC1009\n0\nENDSEC\n0\nSECTION\n2\nENTITIES\n");
        for (Map<String, Object> path : paths(payload)) {
            // Group 8 puts the polyline on layer 0, 66 says vertices follow, and 70 set to 0
            // leaves it open; SEQEND below closes the vertex list.
            sb.append("0\nPOLYLINE\n8\n0\n66\n1\n70\n0\n10\n0\n20\n0\n30\n0\n");
            for (Object o : (List<Object>) path.getOrDefault("p", List.of())) {
                Map<String, Object> pt = (Map<String, Object>) o;
                sb.append(String.format(Locale.ROOT, "0\nVERTEX\n8\n0\n10\n%.3f\n20\n%.3f\n30\n0\n", num(pt.get("x"), 0), h - num(pt.get("y"), 0)));
            }
            sb.append("0\nSEQEND\n8\n0\n");
        }
        return sb.append("0\nENDSEC\n0\nEOF\n").toString();
    }

    // ---- notes ----

    /** The text of an HTML body: block ends become line breaks, tags dropped, common entities decoded. */
    static String plain(String html) {
        // "&amp;" is decoded last so that "&amp;lt;" ends as the text "&lt;" rather than "<";
        // "<p>a</p><p>b</p>" becomes "a\nb".
        return html.replaceAll("(?i)<br\\s*/?>|</(p|div|h\\d|li)>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&").replaceAll("\n{3,}", "\n\n").trim();
    }

    static String doc(String title, String html) {
        // "&" is escaped before "<" so the new "&lt;" is not escaped again; the HTML body goes in
        // unchanged.
        String t = title.replace("&", "&amp;").replace("<", "&lt;");
        return "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1>\n" + html + "\n</body></html>\n";
    }

    /** A minimal A4 PDF with the title and text, in the standard Chinese font (STSong-Light, UCS-2 codes). */
    static byte[] pdf(String title, String text) {
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty lines, and the do-while adds an empty line once, so
        // blank lines survive; longer lines wrap every 36 characters.
        for (String l : (title + "\n\n" + text).split("\n", -1)) {
            do {
                int n = Math.min(l.length(), 36);
                lines.add(l.substring(0, n));
                l = l.substring(n);
            } while (!l.isEmpty());
        }
        // Pages hold 46 lines, rounded up and never fewer than one: 47 lines give 2 pages.
        int perPage = 46, pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        // Objects are numbered by list position plus one: 1 catalog, 2 page tree, 3 to 5 font,
        // then page i at 6+2i with its content at 7+2i, so adding objects in another order breaks
        // every reference.
        for (int i = 0; i < pages; i++) kids.append(6 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [4 0 R] >>");
        objs.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 4 >> /FontDescriptor 5 0 R /DW 1000 >>");
        objs.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder c = new StringBuilder("BT /F1 13 Tf 17 TL 50 790 Td\n");
            for (String l : lines.subList(i * perPage, Math.min(lines.size(), (i + 1) * perPage))) {
                c.append('<');
                // Each UTF-16 unit becomes four hex digits, matching the UCS-2 encoding and
                // keeping the stream ASCII; a character outside the BMP is written as its two
                // surrogate codes.
                for (char ch : l.toCharArray()) c.append(String.format("%04X", (int) ch));
                c.append("> Tj T*\n");
            }
            c.append("ET");
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (7 + 2 * i) + " 0 R >>");
            // Length counts characters, which equals bytes because the content is all ASCII.
            objs.add("<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            // Offsets are character positions, valid as the byte offsets the xref needs only
            // because the whole file is ASCII.
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        // Entry 0 is the required free entry, so the table and /Size count one more than the
        // objects.
        out.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        // Each entry is exactly 20 bytes including the newline, as the xref format requires.
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
