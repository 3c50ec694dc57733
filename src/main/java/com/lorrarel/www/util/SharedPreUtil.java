package com.lorrarel.www.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lorrarel.www.HandInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地保存对象
 * <p>
 * Process-wide singleton; the first Context passed is used and later ones are ignored, so a
 * null Context is fine once the instance exists. Objects are kept Java-serialized as Base64
 * text in the private preferences file HandInfo.SHARE_LOGIN_TAG.
 */
public class SharedPreUtil {

    /**
     * Held for the whole process; every key lives in the one preferences file chosen by the first
     * call.
     */
    private static SharedPreUtil spu;
    private SharedPreferences sp;

    private SharedPreUtil(Context context) {
        sp = context.getSharedPreferences(HandInfo.SHARE_LOGIN_TAG, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreUtil newInstance(Context context) {
        if (spu == null) {
            spu = new SharedPreUtil(context);
        }
        return spu;
    }

    /**
     * 读取保存的对象，没有时返回null
     */
    public Object getInfo(String key) {
        String str = sp.getString(key, null);
        if (str == null) {
            return null;
        }
        try {
            // Base64.DEFAULT matches the flag used in saveInfo; the line breaks it inserts are
            // accepted again on decode.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str,
                    Base64.DEFAULT)));
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (IOException e) {
            // Stored bytes that no longer deserialize, such as a changed class, read as null just
            // like a missing key.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            // A class that no longer exists in the app also reads as null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存对象，obj为null时清除该项
     * <p>
     * commit is used instead of apply because onExit saves and then ends the process at once.
     */
    public void saveInfo(Object obj, String key) {
        // A null object removes the key, so getInfo later returns null for it.
        if (obj == null) {
            deleteInfo(key);
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // The stream is closed before the bytes are taken, so the whole serialized object is
            // in baos when it is encoded.
            oos.close();
            sp.edit().putString(key, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)).commit();
        } catch (IOException e) {
            // An object that is not Serializable ends here and nothing is stored.
            e.printStackTrace();
        }
    }

    public void deleteInfo(String key) {
        // commit writes at once, like saveInfo, so a getInfo that follows sees the key already
        // gone.
        sp.edit().remove(key).commit();
    }
}
