// Stand-in for the FM220 maker's native matcher (not served): compares two ISO/IEC 19794-2
// minutiae records (first finger view) and returns the number of paired minutiae, or a negative
// value when the records do not match (-1) or cannot be read (-2).
package com.startek.fingerprint.library;

public final class FPNative {
    static final int MAX_DISTANCE = 12;
    static final int MAX_ANGLE = 14;
    static final int MIN_PAIRED = 8;

    public static int FP_ISOminutiaMatch360Ex(byte[] first, byte[] second) {
        int[][] a = minutiae(first);
        int[][] b = minutiae(second);
        if (a == null || b == null) {
            return -2;
        }
        // Align by every pair of like minutiae and keep the best number of pairings.
        int best = 0;
        for (int[] anchorA : a) {
            for (int[] anchorB : b) {
                if (angleDiff(anchorA[2], anchorB[2]) <= MAX_ANGLE) {
                    best = Math.max(best, paired(a, b, anchorB[0] - anchorA[0], anchorB[1] - anchorA[1]));
                }
            }
        }
        int needed = Math.max(MIN_PAIRED, Math.min(a.length, b.length) / 2);
        return best >= needed ? best : -1;
    }

    static int paired(int[][] a, int[][] b, int dx, int dy) {
        boolean[] used = new boolean[b.length];
        int count = 0;
        for (int[] m : a) {
            for (int j = 0; j < b.length; j++) {
                int[] n = b[j];
                if (!used[j] && Math.abs(m[0] + dx - n[0]) <= MAX_DISTANCE && Math.abs(m[1] + dy - n[1]) <= MAX_DISTANCE
                        && angleDiff(m[2], n[2]) <= MAX_ANGLE) {
                    used[j] = true;
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    static int angleDiff(int a, int b) {
        int d = Math.abs(a - b) % 256;
        return Math.min(d, 256 - d);
    }

    /** {x, y, angle} of each minutia of the first view, or null when the record is not ISO. */
    static int[][] minutiae(byte[] record) {
        if (record == null || record.length < 28 || record[0] != 'F' || record[1] != 'M' || record[2] != 'R') {
            return null;
        }
        int count = record[27] & 0xFF;
        if (record.length < 28 + count * 6) {
            return null;
        }
        int[][] points = new int[count][];
        for (int i = 0; i < count; i++) {
            int at = 28 + i * 6;
            int x = ((record[at] & 0x3F) << 8) | (record[at + 1] & 0xFF);
            int y = ((record[at + 2] & 0x3F) << 8) | (record[at + 3] & 0xFF);
            points[i] = new int[] {x, y, record[at + 4] & 0xFF};
        }
        return points;
    }
}
