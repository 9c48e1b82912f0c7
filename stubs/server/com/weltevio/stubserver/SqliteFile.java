// Part of the stand-in for the app's data server (stubs/server): Java has no SQLite, so this writes
// the few small tables that the server hands out (the bus database update, the fare database) as a
// plain SQLite 3 file: page size 65536, one leaf page per table, no indexes.
package com.weltevio.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SqliteFile {
    private static final int PAGE = 65536;

    private final List<String> names = new ArrayList<>();
    private final List<String> creates = new ArrayList<>();
    private final List<List<Object[]>> rows = new ArrayList<>();

    /** Values: String (TEXT), Long/Integer (INTEGER), Double (REAL), byte[] (BLOB), null. */
    public void addTable(String name, String createSql, List<Object[]> tableRows) {
        names.add(name);
        creates.add(createSql);
        rows.add(tableRows);
    }

    public byte[] toBytes() {
        int pages = names.size() + 1;
        ByteBuffer file = ByteBuffer.allocate(PAGE * pages);
        List<Object[]> master = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            master.add(new Object[] { "table", names.get(i), names.get(i), (long) (i + 2), creates.get(i) });
            writeLeaf(file, (i + 1) * PAGE, 0, rows.get(i));
        }
        writeLeaf(file, 0, 100, master);
        file.position(0);
        file.put("SQLite format 3\0".getBytes(StandardCharsets.US_ASCII));
        file.putShort((short) 1);           // page size 65536
        file.put((byte) 1).put((byte) 1).put((byte) 0);
        file.put((byte) 64).put((byte) 32).put((byte) 32);
        file.putInt(1);                      // file change counter
        file.putInt(pages);                  // database size in pages
        file.putInt(0).putInt(0);            // no freelist
        file.putInt(1);                      // schema cookie
        file.putInt(4);                      // schema format
        file.putInt(0).putInt(0);            // cache size, no auto-vacuum
        file.putInt(1);                      // UTF-8
        file.putInt(0).putInt(0).putInt(0);  // user version, incremental vacuum, application id
        file.position(92);
        file.putInt(1);                      // version-valid-for = change counter
        file.putInt(3037002);
        return file.array();
    }

    private static void writeLeaf(ByteBuffer file, int pageStart, int headerAt, List<Object[]> tableRows) {
        int end = pageStart + PAGE;
        int pointer = pageStart + headerAt + 8;
        for (int i = 0; i < tableRows.size(); i++) {
            byte[] payload = record(tableRows.get(i));
            ByteArrayOutputStream cell = new ByteArrayOutputStream();
            varint(cell, payload.length);
            varint(cell, i + 1);
            cell.writeBytes(payload);
            end -= cell.size();
            if (end < pointer + 2) throw new IllegalStateException("table too large for one page");
            file.put(end, cell.toByteArray());
            file.putShort(pointer, (short) (end - pageStart));
            pointer += 2;
        }
        int h = pageStart + headerAt;
        file.put(h, (byte) 0x0D);
        file.putShort(h + 3, (short) tableRows.size());
        file.putShort(h + 5, (short) (end - pageStart));
    }

    private static byte[] record(Object[] values) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object v : values) {
            if (v == null) {
                varint(types, 0);
            } else if (v instanceof Double) {
                varint(types, 7);
                body.writeBytes(ByteBuffer.allocate(8).putDouble((Double) v).array());
            } else if (v instanceof Number) {
                varint(types, 6);
                body.writeBytes(ByteBuffer.allocate(8).putLong(((Number) v).longValue()).array());
            } else if (v instanceof byte[]) {
                varint(types, 12 + 2L * ((byte[]) v).length);
                body.writeBytes((byte[]) v);
            } else {
                byte[] text = v.toString().getBytes(StandardCharsets.UTF_8);
                varint(types, 13 + 2L * text.length);
                body.writeBytes(text);
            }
        }
        int headerSize = types.size() + 1;
        if (headerSize > 127) headerSize++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        varint(out, headerSize);
        out.writeBytes(types.toByteArray());
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    private static void varint(ByteArrayOutputStream out, long value) {
        int n = 0;
        byte[] tmp = new byte[9];
        do {
            tmp[n++] = (byte) (value & 0x7f);
            value >>>= 7;
        } while (value != 0);
        for (int i = n - 1; i >= 0; i--) out.write(tmp[i] | (i > 0 ? 0x80 : 0));
    }
}
