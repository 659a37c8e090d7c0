/*
 * Static file utilities over java.io.File: existence and size checks, recursive deletion,
 * directory creation, and moving, renaming and copying single files. Failures come back as false
 * or are ignored, and copyFile prints any exception instead of rethrowing it.
 */
package com.elvezo.dailystyle.buyer.common.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public static boolean exist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * File.length gives 0 for a missing file, so a size of 0 does not prove the file exists.
     */
    public static long filesize(String path) {
        File file = new File(path);
        return file.length();
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory. An empty or unlistable directory (listFiles null) is deleted directly,
     * a missing path is left alone, and per-file failures are ignored.
     */
    public static void delete(File file) {

        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * 创建目录及子目录
     *
     * @param path 目录位置
     * @return 目录已存在或创建成功返回true，否则返回false
     */
    public static boolean mkdir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * 删除单个文件
     *
     * @param filePath    被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean delFile(String filePath) {
        File file = new File(filePath);
        return file.delete();
    }

    /**
     * 移动文件到指定目录
     *
     * @param srcFileName    源文件完整路径
     * @param destDirName    目的目录完整路径
     * @return 文件移动成功返回true，否则返回false
     */
    public static boolean moveFile(String srcFileName, String destDirName) {
        File srcFile = new File(srcFileName);
        if (!srcFile.exists() || !srcFile.isFile())
            return false;

        // The result of mkdirs is not checked; if the directory cannot be created, renameTo
        // returns false.
        File destDir = new File(destDirName);
        if (!destDir.exists())
            destDir.mkdirs();

        // The file keeps its name inside destDirName, e.g. /a/b.jpg moved into /c becomes
        // /c/b.jpg. A directory or missing source has already returned false above.
        return srcFile.renameTo(new File(destDirName + File.separator + srcFile.getName()));
    }

    /**
     * 重命名文件
     *
     * @param srcFileName    源文件完整路径
     * @param destFileName   目的文件完整路径
     * @return 文件重命名成功返回true，否则返回false
     */
    public static boolean renameFile(String srcFileName, String destFileName) {
        File srcFile = new File(srcFileName);
        if (!srcFile.exists() || !srcFile.isFile())
            return false;

        return srcFile.renameTo(new File(destFileName));
    }

    /**
     * 复制文件
     *
     * @param srcFileName    源文件完整路径
     * @param destFileName   目的文件完整路径
     * @return 文件复制成功返回true，否则返回false
     */
    public static boolean copyFile(String srcFileName, String destFileName) {
        // Copies in 1 MB chunks and replaces any existing destination. result becomes true only
        // after the read loop reaches end of stream, so any exception leaves it false. Both
        // streams are closed in finally, input first.
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(new File(srcFileName));
            out = new FileOutputStream(new File(destFileName));
            byte[] buffer = new byte[1024 * 1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
