/*
 * Reads the first line of a text file from the app's assets, choosing the charset by sniffing the
 * first two bytes for a byte-order mark and otherwise using GBK. readFirstLine opens the asset
 * twice. One stream goes to detectCharset, which reads two bytes and closes it. A fresh stream is
 * then decoded with the chosen charset, and the mark character is stripped from the line.
 */
package com.account.verify;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;

/**
 * Assets 工具类
 * 用于读取 Assets 目录下的文件
 */
public abstract class AssetUtils {
    
    /**
     * 读取 Assets 文件的第一行
     * 
     * @param context Context
     * @param fileName 文件名
     * @return 文件第一行内容，读取失败时返回空字符串
     */
    public static String readFirstLine(
        @NotNull Context context,
        @NotNull String fileName
    ) {
        // Stays "" when opening or reading fails. An empty asset makes readLine return null, and
        // that null is what gets returned.
        String firstLine = "";
        BufferedReader reader = null;
        
        try {
            AssetManager assetManager = context.getAssets();
            
            // 检测文件编码
            String encoding = detectCharset(assetManager.open(fileName));
            
            // A second stream is needed because detection consumed the first stream's leading
            // bytes and closed it. This one starts at byte 0, so any byte-order mark reaches the
            // decoder.
            InputStream inputStream = assetManager.open(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
            firstLine = reader.readLine();
            // The UTF-8 and UTF-16BE decoders keep the byte-order mark as a character
            if (firstLine != null && firstLine.startsWith("\uFEFF")) {
                firstLine = firstLine.substring(1);
            }
            inputStream.close();
            
        } catch (IOException e) {
            Log.d("GSAssetsUtil", "io ex " + e.getMessage());
        }
        
        return firstLine;
    }
    
    /**
     * 检测文件编码
     * 
     * @param inputStream 输入流
     * @return 编码名称
     */
    @NotNull
    private static String detectCharset(@NotNull InputStream inputStream) {
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            
            // 读取文件头的前两个字节
            int byte1 = bufferedInputStream.read();
            int byte2 = bufferedInputStream.read();
            // Packs both bytes into one int. For example, EF BB gives 0xEF00 + 0xBB = 0xefbb. For
            // a file under two bytes, read returns -1, which gives a negative value that falls to
            // the default.
            int combined = (byte1 << 8) + byte2;
            
            String encoding;
            switch (combined) {
                case 0xefbb:
                    encoding = "UTF-8";
                    break;
                case 0xfffe:
                    encoding = "Unicode";
                    break;
                case 0xfeff:
                    encoding = "UTF-16BE";
                    break;
                default:
                    // Any file without one of the three recognized marks is decoded as GBK,
                    // including an empty one.
                    encoding = "GBK";
                    break;
            }
            
            inputStream.close();
            return encoding;
            
        } catch (IOException e) {
            Log.e("GSAssetsUtil", e.getMessage());
            // A read failure yields an empty charset name rather than the GBK default.
            return "";
        }
    }
}
