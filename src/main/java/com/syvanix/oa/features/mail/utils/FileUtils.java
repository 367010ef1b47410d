package com.syvanix.oa.features.mail.utils;

import com.syvanix.oa.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 邮件附件、图片等本地文件的工具
 */
public class FileUtils {

    /**
     * Makes the file at this path, creating its missing parent folders; an existing file is kept
     * as it is. The File is returned even when it could not be created.
     */
    public static File makeFilePath(String filePath) {
        File file = new File(filePath);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Same as {@link #makeFilePath(String)} for the file named fileName in the folder dirPath.
     */
    public static File makeFilePath(String dirPath, String fileName) {
        return makeFilePath(dirPath + File.separator + fileName);
    }

    /**
     * Deletes the folder with everything in it; a missing folder is ignored.
     */
    public static void deleteDir(String dirPath) {
        deleteFile(new File(dirPath));
    }

    private static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 按扩展名（小写，不带点）取附件图标
     */
    public static int getFileIcon(String extName) {
        switch (extName == null ? "" : extName.toLowerCase(Locale.getDefault())) {
            case "doc":
            case "docx":
                return R.drawable.ic_mail_file_doc;
            case "xls":
            case "xlsx":
                return R.drawable.ic_mail_file_xls;
            case "ppt":
            case "pptx":
                return R.drawable.ic_mail_file_ppt;
            case "pdf":
                return R.drawable.ic_mail_file_pdf;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.ic_mail_file_image;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.ic_mail_file_zip;
            case "txt":
                return R.drawable.ic_mail_file_txt;
            default:
                return R.drawable.ic_mail_file_other;
        }
    }

    /**
     * MD5 of the file's bytes as 32 lower-case hex digits; null when the file cannot be read.
     */
    public static String getMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
