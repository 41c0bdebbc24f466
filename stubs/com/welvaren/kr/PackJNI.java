// Stand-in for com.welvaren.kr.PackJNI, whose native patch library can't be had (called from AppUpdater):
// applies a bsdiff patch ("BSDIFF40" header; control, diff and extra blocks gzip-compressed, as
// jbsdiff writes them with gz compression) to the installed apk and writes the new apk.
package com.welvaren.kr;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.GZIPInputStream;

public class PackJNI {

    /** Returns 0 when outApk was written, -1 otherwise. */
    public int pack(String oldApk, String outApk, String patchFile) {
        try {
            byte[] old = Files.readAllBytes(Paths.get(oldApk));
            byte[] patch = Files.readAllBytes(Paths.get(patchFile));
            if (patch.length < 32 || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
                return -1;
            }
            int ctrlLen = (int) offtin(patch, 8), diffLen = (int) offtin(patch, 16), newSize = (int) offtin(patch, 24);
            DataInputStream ctrl = block(patch, 32, ctrlLen);
            DataInputStream diff = block(patch, 32 + ctrlLen, diffLen);
            DataInputStream extra = block(patch, 32 + ctrlLen + diffLen, patch.length - 32 - ctrlLen - diffLen);
            byte[] out = new byte[newSize];
            byte[] triple = new byte[24];
            int newPos = 0, oldPos = 0;
            while (newPos < newSize) {
                ctrl.readFully(triple);
                int add = (int) offtin(triple, 0), copy = (int) offtin(triple, 8);
                diff.readFully(out, newPos, add);
                for (int i = 0; i < add; i++) {
                    if (oldPos + i >= 0 && oldPos + i < old.length) {
                        out[newPos + i] += old[oldPos + i];
                    }
                }
                newPos += add;
                oldPos += add;
                extra.readFully(out, newPos, copy);
                newPos += copy;
                oldPos += (int) offtin(triple, 16);
            }
            FileOutputStream fos = new FileOutputStream(outApk);
            fos.write(out);
            fos.close();
            return 0;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static DataInputStream block(byte[] patch, int off, int len) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(patch, off, len));
        return new DataInputStream(in);
    }

    /** bsdiff's signed 64-bit little-endian number (sign in the top bit). */
    private static long offtin(byte[] b, int off) {
        long y = b[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (b[off + i] & 0xFF);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }
}
