package com.lorrarel.www.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets/config.properties中的配置
 * <p>
 * Process-wide singleton; the file is read once with the first Context passed, and later ones
 * (null included) are ignored.
 */
public class PropertiesUtils {

    private static final String CONFIG_FILE = "config.properties";
    /**
     * Held for the whole process; the Context captured in the first call decides which assets are
     * read.
     */
    private static PropertiesUtils pu;
    private Properties properties = new Properties();

    private PropertiesUtils(Context context) {
        try {
            InputStream is = context.getAssets().open(CONFIG_FILE);
            properties.load(is);
            is.close();
        } catch (IOException e) {
            // A missing file leaves every property null.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two threads calling for the first time still build and read the file only
     * once.
     */
    public static synchronized PropertiesUtils newInstance(Context context) {
        if (pu == null) {
            pu = new PropertiesUtils(context);
        }
        return pu;
    }

    /**
     * 返回配置值，没有该项时返回null
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
