package cn.soltenex.android.cache;

import android.content.Context;

import com.pellerel.xframe.util.XBinaryReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 本地键值缓存：每个键一个文件，存放在 cacheDir/ACache 下，可带保存时间（秒）。
 *
 * Each file holds the deadline (epoch ms, 0 = never), a kind byte and the value: UTF-8 text for
 * put(String, String), Java serialization for every other value. Primitives such as a boolean or
 * an int are boxed to their Serializable wrapper, so getAsBoolean / getAsInteger read what
 * put(key, boolean) / put(key, int) stored. A value read after its deadline is deleted and reads
 * as missing.
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    private static final byte KIND_STRING = 'S';
    private static final byte KIND_OBJECT = 'O';

    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), DIR_NAME);
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime 保存时间，单位秒；0 或负数表示不过期
     */
    public void put(String key, String value, int saveTime) {
        byte[] data = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        write(key, KIND_STRING, data, saveTime);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime 保存时间，单位秒；0 或负数表示不过期
     */
    public void put(String key, Serializable value, int saveTime) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(value);
        } catch (IOException e) {
            Timber.e(e, "ACache put %s", key);
            return;
        }
        write(key, KIND_OBJECT, bos.toByteArray(), saveTime);
    }

    /**
     * @return the stored text, or null when nothing (or no text) is stored or it has expired
     */
    public String getAsString(String key) {
        byte[] data = read(key, KIND_STRING);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * @return the stored object, or null when nothing (or no object) is stored, it has expired,
     * or it cannot be read back
     */
    public Object getAsObject(String key) {
        byte[] data = read(key, KIND_OBJECT);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Timber.e(e, "ACache getAsObject %s", key);
            return null;
        }
    }

    public boolean getAsBoolean(String key, boolean defaultValue) {
        Object value = getAsObject(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getAsInteger(String key, int defaultValue) {
        Object value = getAsObject(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    private synchronized void write(String key, byte kind, byte[] data, int saveTime) {
        if (!mDir.exists() && !mDir.mkdirs()) {
            Timber.e("ACache cannot create %s", mDir);
            return;
        }
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        File file = fileOf(key);
        File tmp = new File(mDir, file.getName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeLong(deadline);
            out.writeByte(kind);
            out.write(data);
        } catch (IOException e) {
            Timber.e(e, "ACache write %s", key);
            tmp.delete();
            return;
        }
        // Written to a temporary file first, so a reader never sees half a value.
        if (!tmp.renameTo(file)) {
            Timber.e("ACache cannot replace %s", file);
            tmp.delete();
        }
    }

    private synchronized byte[] read(String key, byte kind) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        long deadline;
        byte storedKind;
        byte[] data;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            deadline = in.readLong();
            storedKind = in.readByte();
            data = new byte[(int) file.length() - 9];
            in.readFully(data);
        } catch (IOException e) {
            Timber.e(e, "ACache read %s", key);
            return null;
        }
        if (deadline != 0 && System.currentTimeMillis() > deadline) {
            file.delete();
            return null;
        }
        return storedKind == kind ? data : null;
    }

    /**
     * Keys may hold any character (spaces, separators), so the file is named by the key's MD5.
     */
    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(mDir, XBinaryReader.bytesToHexString(digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
