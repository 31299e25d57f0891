/*
 * Checks that XBinaryReader decodes a packed little-endian record field by field. Each read call
 * moves one shared position forward, so the assertions must run in the record's byte order, and
 * the last one proves every byte was used.
 */
package com.pellerel.xframe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a plain Application: the manifest's App would start the stand-in engine, which this test doesn't need
@Config(application = android.app.Application.class)
public class XBinaryReaderTest {

    @Test
    public void readsLittleEndianRecordInFieldOrder() {
        // Little-endian puts the low byte first, so 0x34 then 0x12 reads back as 0x1234.
        byte[] record = {
                (byte) 0x34, (byte) 0x12,                                     // int16 0x1234
                (byte) 0xFE, (byte) 0xFF,                                     // int16 65534 (unsigned)
                (byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,           // int32 -2
                (byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,           // uint32 4294967294
                (byte) 0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01,        // uint64 0x0102030405060708
                0x01,                                                         // bool true
                'a', 'b', 'c', 0x00,                                          // "abc"
                0x00,                                                         // ""
        };
        XBinaryReader reader = new XBinaryReader(record);

        assertEquals(0x1234, reader.readInt16());
        // readInt16 is expected to give 0xFFFE as the unsigned 65534, not as -2.
        assertEquals(65534, reader.readInt16());
        // The same four bytes give -2 here as a signed int32, but 4294967294 as a long from
        // readUInt32 on the next line.
        assertEquals(-2, reader.readInt32());
        assertEquals(4294967294L, reader.readUInt32());
        assertEquals(0x0102030405060708L, reader.readUInt64());
        assertTrue(reader.readBool());
        assertEquals("abc", reader.readStringEndWith0());
        // A lone 0 terminator reads as the empty string and still uses up its byte.
        assertEquals("", reader.readStringEndWith0());
        // The position ends at the record's length only if both string terminators were used up.
        assertEquals(record.length, reader.position);
    }
}
