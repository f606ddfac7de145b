package com.download.v1.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Tells what kind of video a download is, from the server's Content-Type or from the first bytes
 * of the saved file, so the finished file gets the right suffix; and whether a Content-Type is one
 * a download may be saved from (a video, or a plain binary file) rather than, say, an error page.
 */
public class FileTypeUtils {

    /** A video container and the file suffix it is saved with. */
    public enum VideoType {
        MP4("mp4"),
        FLV("flv"),
        M3U8("m3u8"),
        TS("ts"),
        MKV("mkv"),
        WEBM("webm"),
        AVI("avi"),
        THREE_GP("3gp"),
        MOV("mov"),
        UNKNOWN("unknown");

        public final String suffix;

        VideoType(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    private static String mimeOf(String contentType) {
        if (contentType == null) {
            return "";
        }
        String mime = contentType.trim().toLowerCase(Locale.ENGLISH);
        int semicolon = mime.indexOf(';');
        return semicolon >= 0 ? mime.substring(0, semicolon).trim() : mime;
    }

    /** The video type a Content-Type names; UNKNOWN for anything else. */
    public static VideoType getVideoTypeByContentType(String contentType) {
        switch (mimeOf(contentType)) {
            case "video/mp4":
                return VideoType.MP4;
            case "video/x-flv":
            case "video/flv":
                return VideoType.FLV;
            case "application/vnd.apple.mpegurl":
            case "application/x-mpegurl":
            case "audio/mpegurl":
            case "audio/x-mpegurl":
                return VideoType.M3U8;
            case "video/mp2t":
                return VideoType.TS;
            case "video/x-matroska":
                return VideoType.MKV;
            case "video/webm":
                return VideoType.WEBM;
            case "video/x-msvideo":
            case "video/avi":
                return VideoType.AVI;
            case "video/3gpp":
                return VideoType.THREE_GP;
            case "video/quicktime":
                return VideoType.MOV;
            default:
                return VideoType.UNKNOWN;
        }
    }

    public static VideoType getTypeByContentType(String contentType) {
        return getVideoTypeByContentType(contentType);
    }

    /** The video type the file's first bytes show; UNKNOWN when unreadable or not recognised. */
    public static VideoType getVideoTypeByFileHeader(String path) {
        byte[] head = new byte[189];
        int read = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int n;
            while (read < head.length && (n = in.read(head, read, head.length - read)) > 0) {
                read += n;
            }
        } catch (IOException e) {
            return VideoType.UNKNOWN;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (read >= 12 && startsWith(head, 4, "ftyp")) {
            if (startsWith(head, 8, "3gp")) {
                return VideoType.THREE_GP;
            }
            if (startsWith(head, 8, "qt")) {
                return VideoType.MOV;
            }
            return VideoType.MP4;
        }
        if (read >= 3 && startsWith(head, 0, "FLV")) {
            return VideoType.FLV;
        }
        if (read >= 7 && startsWith(head, 0, "#EXTM3U")) {
            return VideoType.M3U8;
        }
        if (read >= 12 && startsWith(head, 0, "RIFF") && startsWith(head, 8, "AVI")) {
            return VideoType.AVI;
        }
        if (read >= 4 && (head[0] & 0xff) == 0x1A && (head[1] & 0xff) == 0x45
                && (head[2] & 0xff) == 0xDF && (head[3] & 0xff) == 0xA3) {
            // Matroska and WebM share the EBML header; the doc type tells them apart.
            return new String(head, 0, read, java.nio.charset.StandardCharsets.ISO_8859_1).contains("webm")
                    ? VideoType.WEBM : VideoType.MKV;
        }
        if (read >= 189 && head[0] == 0x47 && head[188] == 0x47) {
            return VideoType.TS;
        }
        return VideoType.UNKNOWN;
    }

    public static VideoType getTypeByFileHeader(String path) {
        return getVideoTypeByFileHeader(path);
    }

    private static boolean startsWith(byte[] data, int offset, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            if (data[offset + i] != (byte) ascii.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the Content-Type is a video (an HLS playlist included). */
    public static boolean isVideoContentType(String contentType) {
        String mime = mimeOf(contentType);
        return mime.startsWith("video/") || getVideoTypeByContentType(mime) != VideoType.UNKNOWN;
    }

    /** Whether the Content-Type is a plain file download (binary data of no stated kind). */
    public static boolean isFileContentType(String contentType) {
        switch (mimeOf(contentType)) {
            case "application/octet-stream":
            case "binary/octet-stream":
            case "application/force-download":
            case "application/x-download":
            case "application/download":
                return true;
            default:
                return false;
        }
    }
}
