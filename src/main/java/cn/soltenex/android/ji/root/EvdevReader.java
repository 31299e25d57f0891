package cn.soltenex.android.ji.root;

import android.util.Log;

import com.pellerel.xframe.util.ByteArrayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EvdevReader {


    /**
     * Fills the whole backing array through array() rather than put(), so the buffer's position
     * stays at 0 for the later get calls. A zero or negative read ends with an IOException.
     */
    private static void readAll(InputStream in, ByteBuffer buffer) throws IOException {

        int read = 0, rsize = buffer.array().length, ret;

        while (read < rsize) {
            if ((ret = in.read(buffer.array(), read, rsize - read)) <= 0)
                throw new IOException("Read failed: " + ret);
            read += ret;
        }
    }


    public static EvdevEvent read(InputStream in) throws IOException {

        int dsize;
        EvdevEvent event;

        /* Read the data block size */
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        readAll(in, buffer);
        // The first four bytes, in native byte order, give the size of the block that follows.
        dsize = buffer.getInt();

        /* Sanity check */
        if (dsize < 16 || dsize > 24)
            return null;

        /* Read the data block */
        buffer = ByteBuffer.allocate(dsize).order(ByteOrder.nativeOrder());
        readAll(in, buffer);

        /* Skip the timestamp: two longs for 24-byte blocks, two ints otherwise */
        if (dsize == 24) {
            buffer.getLong();
            buffer.getLong();
        } else {
            buffer.getInt();
            buffer.getInt();
        }

        /* Create event */
        event = new EvdevEvent(buffer.getShort(), buffer.getShort(), buffer.getInt());

        return event;
    }

    /**
     * 克隆筛选后的数据
     *
     * @param in 源数据流
     * @return 筛选后的数据
     * @throws IOException 读取失败时抛出
     */
    public static byte[] cloneInputStream(InputStream in) throws IOException {

        int dsize;

        /* Read the data block size */
        byte[] dest = new byte[0];
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        //将源数据写入内存
        readAll(in, buffer);
        dest    = ByteArrayUtil.concatAll(dest, buffer.array()); //筛选数据

        dsize = buffer.getInt();

        /* Sanity check */
        if (dsize < 16 || dsize > 24){
            Log.e("root", "clone even reader error: " + dsize);
            return null;
        }


        /* Read the data block */
        buffer = ByteBuffer.allocate(dsize).order(ByteOrder.nativeOrder());
        readAll(in, buffer);
        dest    = ByteArrayUtil.concatAll(dest, buffer.array()); //筛选数据

        // The result is the raw size prefix followed by the block, for example 4 + 24 = 28 bytes.
        return dest;
    }
}
