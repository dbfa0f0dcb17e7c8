/*
 * Saves Serializable objects as private files in the app's internal storage and reads them back,
 * using the BaseApplication singleton as the Context. saveObject opens the named file, writes one
 * object with ObjectOutputStream and reports success as a boolean. readObject first checks that
 * the file exists, then deserializes it. It returns null on any failure and deletes the file when
 * the stored class no longer matches. deleteObjest removes the file, and closeIO closes streams
 * while swallowing close errors.
 */
package com.garlalin.audioeditor.user;

import android.content.Context;

import com.garlalin.base.lib.app.BaseApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 序列化工具类。支持将对象写入本地，或从本地读取对象
 */
public class SerializeHelper {

    /**
     * 将对象打包写入文件
     * 
     * @param obj 写入的对象
     * @param name 文件名
     * @return 成功与否的标记
     */
    public static boolean saveObject(Serializable obj, String name) {

        boolean result = false;

        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try { //获取ObjectOutputStream对象

            // MODE_PRIVATE replaces any existing file of the same name, so each save overwrites
            // the previous object rather than appending to it.
            fos = BaseApplication.getInstance().openFileOutput(name,
                    Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);

            oos.writeObject(obj); //将obj对象写入流中

            oos.flush(); //刷新缓冲

            result = true;
        } catch (Exception e) {

            e.printStackTrace();
            result = false;
        } finally {

            // The object stream is closed first so its buffered data reaches the file stream; fos
            // is closed separately because oos stays null if the ObjectOutputStream constructor
            // throws.
            closeIO(oos);
            closeIO(fos);
        }

        return result;
    }

    /**
     * 读取
     *
     * @param name 文件名
     * @return obj 读取的对象
     */
    public static Serializable readObject(String name) {

        Context context = BaseApplication.getInstance();
        // Returning before opening avoids a FileNotFoundException for a name never saved; a null
        // result therefore covers missing, unreadable and mismatched data alike.
        if (!isExistDataCache(context, name)) {

            return null;
        }

        Serializable obj = null;

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {

            fis = context.openFileInput(name);
            ois = new ObjectInputStream(fis);

            obj = (Serializable) ois.readObject();

            return obj;
        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();

            //反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {

                File data = context.getFileStreamPath(name);
                data.delete();
            }
        } finally {

            closeIO(ois);
            closeIO(fis);
        }

        return null;
    }

    /**
     * 删除文件
     * @param name 文件名
     * @return 成功与否的标记
     */
    public static boolean deleteObjest(String name) {

        Context context = BaseApplication.getInstance();

        File file = context.getFileStreamPath(name);
        if (file != null && file.exists()) {

            // Returns true when the file is already absent, so false means only that an existing
            // file could not be deleted.
            return file.delete();
        }

        return true;
    }

    /**
     * 判断缓存的Serializable对象是否存在
     * @param context 上下文环境
     * @param fileName 文件名
     * @return 判断的标记
     */
    private static boolean isExistDataCache(Context context, String fileName) {

        // A null context makes the cache count as missing.
        if (context != null) {

            File data = context.getFileStreamPath(fileName);
            if (data != null && data.exists()) {

                return true;
            }
        }

        return false;
    }

    /**
     * 关闭IO操作
     * @param it 文件流
     */
    private static void closeIO(Closeable it) {

        try {

            if (it != null) {

                it.close();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
