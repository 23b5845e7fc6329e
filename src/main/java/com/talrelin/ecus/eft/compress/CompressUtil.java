/*
 * Uses java.util.zip to gzip one file into another, gunzip a file back, list the paths a zip would
 * extract to, and extract a zip under a directory. Each public method opens its own streams and
 * hands them to the private copy helper, which closes the output; the method closes the input
 * itself in finally. Any IOException is rethrown as a CompressException that carries a compress or
 * decompress error code and the input name.
 */
package com.talrelin.ecus.eft.compress;

import com.talrelin.ecus.eft.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 全局公用压缩工具：单个文件的压缩、解压缩，以及zip包的解包
 */
public class CompressUtil {

    /**
     * 把一个文件压缩成一个压缩文件
     * @param inFile String 输入文件名
     * @param outFile String 输出文件名
     * @throws CompressException
     */
    public static void compress(String inFile, String outFile) throws CompressException {
        try {
            InputStream in = new FileInputStream(inFile);
            try {
                // Closing the GZIPOutputStream inside copy is what writes the gzip trailer, so the
                // output file is complete only after copy returns.
                copy(in, new GZIPOutputStream(new FileOutputStream(outFile)));
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            throw new CompressException(Constants.ERROR_CODE_COMPRESS_ERROR, "压缩文件" + inFile + "失败", ex);
        }
    }

    /**
     * 解压缩一个压缩文件, 输出目录不存在时生成
     * @param inFile String 压缩文件名
     * @param outFile String 输出文件名
     * @throws CompressException
     */
    public static void deCompress(String inFile, String outFile) throws CompressException {
        try {
            InputStream in = new GZIPInputStream(new FileInputStream(inFile));
            try {
                // Making the path absolute first gives a bare name such as out.txt a parent
                // directory, so getParentFile is not null when mkdirs is called.
                File out = new File(outFile).getAbsoluteFile();
                out.getParentFile().mkdirs();
                copy(in, new FileOutputStream(out));
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            throw new CompressException(Constants.ERROR_CODE_DECOMPRESS_ERROR, "解压缩文件" + inFile + "失败", ex);
        }
    }

    /**
     * 返回zip包中各文件解包到outDir后的路径
     * @param zipFile String zip包文件名
     * @param outDir String 输出目录
     * @return Vector
     * @throws CompressException
     */
    public static Vector getZipFilenames(String zipFile, String outDir) throws CompressException {
        Vector files = new Vector();
        try {
            ZipFile zip = new ZipFile(zipFile);
            try {
                for (Enumeration en = zip.entries(); en.hasMoreElements();) {
                    ZipEntry entry = (ZipEntry) en.nextElement();
                    // Directory entries are skipped, so the list holds only files. Each path is
                    // outDir joined with the entry name, which matches where deCompressZip writes
                    // that entry, but nothing is extracted here.
                    if (!entry.isDirectory())
                        files.add(new File(outDir, entry.getName()).getPath());
                }
            } finally {
                zip.close();
            }
        } catch (IOException ex) {
            throw new CompressException(Constants.ERROR_CODE_DECOMPRESS_ERROR, "读取zip包" + zipFile + "失败", ex);
        }
        return files;
    }

    /**
     * 把zip包中的全部文件解包到outDir, 目录不存在时生成
     * @param zipFile String zip包文件名
     * @param outDir String 输出目录
     * @throws CompressException
     */
    public static void deCompressZip(String zipFile, String outDir) throws CompressException {
        try {
            ZipFile zip = new ZipFile(zipFile);
            try {
                for (Enumeration en = zip.entries(); en.hasMoreElements();) {
                    ZipEntry entry = (ZipEntry) en.nextElement();
                    File out = new File(outDir, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // Parent directories are created for every file entry, because an archive may
                    // list a file without a separate entry for its folder.
                    out.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    try {
                        // copy closes the FileOutputStream. The entry stream is closed here, and
                        // the ZipFile only after the loop ends.
                        copy(in, new FileOutputStream(out));
                    } finally {
                        in.close();
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException ex) {
            throw new CompressException(Constants.ERROR_CODE_DECOMPRESS_ERROR, "解开zip包" + zipFile + "失败", ex);
        }
    }

    /**
     * 复制流的全部内容, 结束后关闭输出流
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads 8192-byte chunks until read returns -1. The output is closed in finally even when
        // reading or writing fails, while the input is left for the caller to close.
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        } finally {
            out.close();
        }
    }
}
