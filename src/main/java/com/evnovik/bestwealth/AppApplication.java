/*
 * Keeps the running Application in a static field from onCreate on, so getResource returns null
 * before then. It also stores Serializable objects as files named by a key in the app's files
 * directory. saveObject overwrites that file, readObject returns the stored object or null, and
 * deleteDataCache removes the file, so a key has to be a valid file name.
 */
package com.evnovik.bestwealth;

import android.app.Application;

import com.evnovik.bestwealth.util.AnalyticsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 应用入口：保存自身实例，并以文件形式缓存可序列化对象（用户信息、统计参数）。
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    public static AppApplication getResource() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before prepareAnalytics runs, so getResource already returns this
        // application during analytics setup.
        instance = this;
        AnalyticsHelper.prepareAnalytics(this);
    }

    /**
     * 把对象写入应用私有目录下名为 key 的文件，覆盖旧内容。
     */
    public void saveObject(Serializable object, String key) {
        ObjectOutputStream oos = null;
        try {
            // Opening the FileOutputStream truncates any earlier file under key before the new
            // object is written.
            oos = new ObjectOutputStream(new FileOutputStream(new File(getFilesDir(), key)));
            oos.writeObject(object);
            oos.flush();
        } catch (Exception e) {
            // Any exception, including NotSerializableException from a field that cannot be
            // serialized, is only printed and the method returns normally.
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) oos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取 key 对应的缓存对象；文件不存在或无法读取时返回 null。
     */
    public Object readObject(String key) {
        File file = new File(getFilesDir(), key);
        // A missing file returns null without opening a stream, the same result as a read failure
        // below.
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Rebuilds the whole object graph that saveObject wrote; a change to the saved class's
            // serialized form makes this throw, which ends in null.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Closing the ObjectInputStream also closes fis beneath it, so fis is closed
                // directly only when the ObjectInputStream constructor failed.
                if (ois != null) ois.close();
                else if (fis != null) fis.close();
            } catch (Exception e) {
            }
        }
    }

    public void deleteDataCache(String key) {
        File file = new File(getFilesDir(), key);
        if (file.exists()) {
            file.delete();
        }
    }
}
