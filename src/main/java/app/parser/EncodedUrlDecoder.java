/*
 * Finds one marked segment inside a string, reads it as hex bytes, strips a keystream mask from
 * them and puts the decoded text back where the segment was. decodeEmbeddedUrls finds where the
 * segment starts and ends. decodeHexPayload parses and unmasks the segment. nextKeystreamByte
 * gives one mask byte per call and advances a SeedState that lasts for the whole loop, so body
 * bytes must be unmasked strictly in order.
 */
package app.parser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.ids.CipherStrings;

/**
 * Finds a hex-encoded segment in a string, unmasks it with a seeded
 * keystream and URL-decodes the result in place.
 */
public class EncodedUrlDecoder {

    public static String decodeEmbeddedUrls(String html) {
        if (html == null || html.isEmpty()) return html;

        try {
            int len = html.length();
            // If the first marker is found, the start is its next occurrence at least 3 characters
            // later, and a missing second occurrence gives -1 and an early return. Otherwise a
            // different marker is searched for.
            int startIdx = html.indexOf(CipherStrings.decrypt("", ""));
            if (startIdx != -1) {
                startIdx = html.indexOf(CipherStrings.decrypt("", ""), startIdx + 3);
            } else {
                startIdx = html.indexOf(CipherStrings.decrypt("", ""));
            }
            if (startIdx == -1 || (startIdx + 1) >= len) return html;
            // The payload begins one character after the matched index.
            startIdx++;

            // The segment ends at whichever of two terminators comes first. If only one is
            // present, that one is used.
            int endIdx = html.indexOf(CipherStrings.decrypt("", ""), startIdx);
            int altEnd = html.indexOf(CipherStrings.decrypt("", ""), startIdx);
            if (endIdx != -1 && altEnd != -1) {
                endIdx = Math.min(endIdx, altEnd);
            } else if (endIdx == -1) {
                endIdx = altEnd;
            }
            if (endIdx == -1 || endIdx <= startIdx) return html;

            String payload = html.substring(startIdx, endIdx);
            String decoded = decodeHexPayload(payload);
            if (decoded != null) {
                html = html.substring(0, startIdx) + decoded + html.substring(endIdx);
            }
        } catch (Exception e) {
            // Any failure leaves html unchanged, because the splice is the last step.
            e.printStackTrace();
        }
        return html;
    }

    private static String decodeHexPayload(String input) {
        // Payloads need an even length and at least 12 hex digits, which is 6 bytes: one mode
        // byte, four seed bytes and at least one body byte.
        if (input == null || input.length() < 12 || (input.length() & 1) != 0) return null;
        if (!input.matches(CipherStrings.decrypt("", ""))) return null;

        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < input.length(); i += 2) {
            values.add(Integer.parseInt(input.substring(i, i + 2), 16));
        }
        if (values.size() < 5) return input;

        int mode = values.get(0);
        // An unknown mode returns the hex text itself, so the splice leaves the segment unchanged.
        if (mode < 1 || mode > 7) return input;

        // The seed is little-endian; bytes 01 00 00 80 give 0x80000001, a negative int.
        int seed = values.get(1) | (values.get(2) << 8) | (values.get(3) << 16) | (values.get(4) << 24);
        List<Integer> body = values.subList(5, values.size());

        StringBuilder xored = new StringBuilder();
        SeedState state = new SeedState(seed);
        for (int b : body) {
            // Each body byte is XORed with the next keystream byte, so every resulting char lies
            // in 0..255.
            xored.append((char) ((b ^ nextKeystreamByte(mode, state)) & 0xFF));
        }

        String str = xored.toString();
        try {
            StringBuilder percent = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                percent.append(String.format(CipherStrings.decrypt("", ""), (int) str.charAt(i)));
            }
            // If URL decoding throws, the plain unmasked string from the XOR loop is returned
            // instead.
            str = URLDecoder.decode(percent.toString(), StandardCharsets.UTF_8.name());
        } catch (Exception ignored) {}
        return str;
    }

    /**
     * Holds the seed in a mutable box so consecutive nextKeystreamByte calls carry on one
     * sequence.
     */
    private static class SeedState { int seed; SeedState(int s) { seed = s; } }

    /** Advances the seed for the given mode and returns one keystream byte; some modes hash the new seed for output. */
    private static int nextKeystreamByte(int mode, SeedState state) {
        int s = state.seed;
        int next;
        int out;
        switch (mode) {
            // In every mode only next is stored back, so the extra mixing applied to out never
            // feeds into later bytes.
            case 7: next = s - 1640531527; out = (next << 5 ^ next) * 2146121005; out = out ^ out >>> 15; out = out * -2073254261; break;
            case 6: next = s * 747796405 - 1403630843; out = (next >>> 18 ^ next) >>> (next >>> 27 & 0x1f); break;
            case 5: next = s << 7 ^ s; next = next ^ next >>> 9; next = -1515870811 + (next ^ next << 8); out = next; break;
            case 4: next = s + 1831565813; out = (next << 7 | next >>> 25) - 1640531527; out = out ^ out >>> 11; out = out * 668265261; break;
            case 3: next = s - 1640531527; out = (next >>> 16 ^ next) * -2048144777; out = (out ^ out >>> 13) * -1028477379; out = out ^ out >>> 16; break;
            case 2: next = s << 13 ^ s; next = next ^ next >>> 17; next = next << 5 ^ next; out = next; break;
            // Worked example: seed 0 gives next = 1013904223 (0x3C6EF35F), so the first mask byte
            // is 0x5F.
            case 1: next = s * 1664525 + 1013904223; out = next; break;
            // decodeHexPayload already limits mode to 1..7 before calling this method.
            default: throw new RuntimeException(CipherStrings.decrypt("", "") + mode);
        }
        state.seed = next;
        // Only the low 8 bits of out are used as the mask byte.
        return out & 0xFF;
    }
}
