/*
 * Provides file helpers for the factory settings: deleting a single file or a whole directory
 * tree, copying a file by streaming its bytes, taking the last segment of a path, and copying the
 * two log files to the first USB path that SystemFunction reports. deleteDir calls deleteFile and
 * itself for each entry. copyLogFileToUsb and FactoryUtil both build on copyFile. Every method
 * logs through FactoryLog, and one lazily created instance is shared through getInstance.
 */
package com.elraro.setting.factorysetting.util;

import com.elraro.setting.factorysetting.tcsystemfunction.SystemFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FactoryFileUtil {
    private static FactoryFileUtil instance = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static FactoryFileUtil getInstance() {
        if (instance == null) {
            instance = new FactoryFileUtil();
        }
        return instance;
    }

    /**
     * 删除单个文件
     * 
     * @param path
     *            被删除文件的文件名
     * @return 文件删除成功或文件不存在返回true,否则返回false
     */
    public boolean deleteFile(String path) {
        FactoryLog.info("start del file " + path);
        File file = new File(path);
        boolean ret = true;

        // A directory path fails isFile, so it falls to the else branch and counts as true without
        // being removed; deleteDir handles directories.
        if (file.isFile() && file.exists()) {
            ret = file.delete();
            FactoryLog.info("del single file " + path + " ret = " + ret);
        } else {
            ret = true;
            FactoryLog.info("del single file " + path + " false");
        }
        return ret;
    }

    /**
     * copyFile(从一个地方复制到另一个地方)
     * 
     * @param moveFileOldPath
     *            原文件的路径
     * @param moveFileNewPath
     *            原文件的新的的路径
     */

    public void copyFile(String moveFileOldPath, String moveFileNewPath) {
        FactoryLog.info("===== copyFile in =====");
        try {
            File oldFile = new File(moveFileOldPath);
            File newFile = new File(moveFileNewPath);
            // When the source is missing, the call does nothing further and logs nothing beyond
            // the entry line.
            if (oldFile.exists()) {
                if (!newFile.exists()) {
                    newFile.delete();
                }
                FactoryLog.info("start copyFile from " + oldFile.getAbsolutePath() + " ------> "
                        + newFile.getAbsolutePath());
                InputStream inStream = new FileInputStream(moveFileOldPath);
                FileOutputStream fs = null;
                // Opening FileOutputStream creates the target or truncates an existing one, so an
                // older copy is overwritten.
                try {
                    // 创建文件输出流用来写文件
                    fs = new FileOutputStream(moveFileNewPath);

                    // Copies in 1444-byte chunks; the last read may be short, so only byteread
                    // bytes are written each time.
                    byte[] buffer = new byte[1444];
                    int byteread = 0;

                    // 开始将输入流写到输出流中
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    // 关闭文件流
                    try {
                        inStream.close();
                    } finally {
                        if (fs != null) {
                            fs.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            FactoryLog.info("copy single file had error...");
            e.printStackTrace();
        }
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     * 
     * @param path
     *            被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */

    public boolean deleteDir(String path) {
        // 如果path不以文件分隔符结尾，自动添加文件分隔符
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            FactoryLog.info("del dir fail " + path + " by dir not exists");
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children are removed depth first: files through deleteFile and subdirectories through a
        // recursive deleteDir. The first failure stops the loop and leaves the remaining entries
        // in place.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } // 删除子目录
            else {
                flag = deleteDir(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag) {
            FactoryLog.info("del dir fail");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            FactoryLog.info("del dir " + path + " success！");
            return true;
        } else {
            FactoryLog.info("del dir " + path + " fail！");
            return false;
        }
    }

    /**
     * Returns the text after the last '/', so "/data/log.txt" gives "log.txt". With no '/',
     * lastIndexOf is -1 and the whole string comes back. A trailing '/' yields an empty string,
     * and null input returns null.
     */
    public String getFileNameFromPath(String path) {
        String result = null;
        int indexstart;
        int indexend;
        if (path == null) {
            return null;
        }

        indexstart = path.lastIndexOf("/");
        indexend = path.length();

        result = path.substring(indexstart + 1, indexend);

        return result;
    }

    // 把log.txt copy到u盘
    public boolean copyLogFileToUsb() {
        boolean ret = false;

        // Only the first reported USB path is used; when there is none, nothing is copied and
        // false is returned.
        String path[] = SystemFunction.getInstance().getUsbPath();
        if (path == null || path.length == 0) {
            return ret;
        }
        // Each of the two log files is copied only if it exists, and keeps its own name at the
        // root of the USB path.
        File f1 = new File("/data/log.txt");
        File f2 = new File("/data/log.txt.1");

        if (f1.exists()) {
            copyFile(f1.getPath(), path[0] + File.separator + f1.getName());
        }
        if (f2.exists()) {
            copyFile(f2.getPath(), path[0] + File.separator + f2.getName());
        }

        // True means a USB path was found, not that either copy succeeded, because copyFile
        // swallows its errors.
        ret = true;
        return ret;
    }

}
