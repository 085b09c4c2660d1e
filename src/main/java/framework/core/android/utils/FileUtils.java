/*
 * Static file helpers for an Android app: they parse names, extensions and paths, create
 * app-private folders, copy streams and bundled assets to disk, delete files and folder trees, zip
 * files, read the name and size behind a Uri, check user-entered names and format byte counts.
 * Some build on others: getFileName falls back to extractFilenameFromPath, which relies on
 * getPathSeparator, and copyAssetsFolder walks the asset tree and hands each leaf to copyAsset,
 * which streams it through copyFile. No state is shared, and the methods that catch errors report
 * them only through a boolean or a printed stack trace.
 */
package framework.core.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtils {

    /**
     * <p>
     * Instantiates a new file utilities.
     */
    private FileUtils() {

    }

    // region :: FILE NAME & EXTENSION UTILS

    public static String getFileExtension(String fileName) {
        String extension;
        // The -1 limit keeps trailing empty tokens, so "a." yields ["a", ""] and an empty
        // extension, while "archive.tar.gz" yields "gz".
        String[] extensionTokens = fileName.split("\\.", -1);
        // With no dot, split returns the whole name as one token and the extension is empty;
        // ".bashrc" gives ["", "bashrc"] and so returns "bashrc".
        if (extensionTokens.length == 1 && extensionTokens[extensionTokens.length - 1].equals(fileName)) {
            extension = "";
        } else {
            extension = extensionTokens[extensionTokens.length - 1];
        }
        return extension;
    }

    public static String getFileNameWithoutExtension(String fileName) {
        if (fileName.contains(".")) {
            // Only the text from the last dot on is dropped: "a.b.c" becomes "a.b", and ".bashrc"
            // becomes the empty string.
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName;
    }

    public static String extractFilenameFromPath(String path) {
        StringBuilder fileName = new StringBuilder();
        // The separator is guessed from the path itself, and a path holding both kinds is split on
        // "/" only.
        String seperator = getPathSeparator(path);
        int seperatorLen = seperator.length();
        if (seperator.equalsIgnoreCase("")) {
            return path;
        }
        if (path.equalsIgnoreCase(seperator)) {
            return "";
        }
        // One trailing separator is removed, so "/a/b/" yields "b"; "/a//" still ends in a
        // separator after this and yields an empty string.
        if (path.charAt(path.length() - 1) == seperator.charAt(0)) {
            path = path.substring(0, path.length() - 1);
        }
        int index = path.lastIndexOf(seperator);
        // When no separator remains after stripping, as with "a/", index is -1 and the result
        // stays empty.
        if (index >= 0) {
            fileName.append(path.substring(index + seperatorLen));
        }
        return fileName.toString();
    }

    public static String getPathSeparator(String path) {
        if (path.contains("/")) {
            return "/";
        } else if (path.contains("\\")) {
            return "\\";
        } else {
            return "";
        }
    }

    // endregion

    // region :: FILE AND DIRECTORIES UTILS

    public static String getLocalStorageRootPath(Context context, String sFolderName) {
        String sRootPath;
        // The returned path ends with a separator, so callers can append a file name to it
        // directly.
        sRootPath = context.getFilesDir().getPath() + File.separator + sFolderName + File.separator;
        File pFileRootPath = new File(sRootPath);
        if (!pFileRootPath.exists()) {
            // mkdir creates only the last level and its result is not checked, so a nested
            // sFolderName needs its parent folders to exist already.
            pFileRootPath.mkdir();
        }
        return sRootPath;
    }

    public static String getExternalStorageRootPath(Context context, String sFolderName) {
        String sRootPath;
        sRootPath = context.getExternalFilesDir(null) + File.separator + sFolderName + File.separator;
        File pFileRootPath = new File(sRootPath);
        if (!pFileRootPath.exists()) {
            pFileRootPath.mkdir();
        }
        return sRootPath;
    }

    public static String getSharedPreferencesRootPath(Context context) {
        // Built as a sibling of the files directory; unlike the two methods above, it has no
        // trailing separator and the folder is not created.
        return context.getFilesDir().getParent() + "/shared_prefs";
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, flushing after each write; neither stream
     * is closed, so the caller owns both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            out.flush();
        }
    }

    public static boolean copyAsset(AssetManager pAssetsManager, String sPath, String sTargetPath) {
        try {
            try (InputStream fin = pAssetsManager.open(sPath)) {
                // createNewFile does nothing if the file exists, and the FileOutputStream
                // truncates it anyway; a missing parent folder makes this throw, and the method
                // returns false.
                new File(sTargetPath).createNewFile();
                try (OutputStream fop = new FileOutputStream(sTargetPath)) {
                    copyFile(fin, fop);
                    fop.flush();
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing asset, is printed and turned into false instead of
            // being thrown.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean copyAssetsFolder(AssetManager pAssetsManager, String sSrcPath, String sDstPath) {
        String sFiles[];
        try {
            sFiles = pAssetsManager.list(sSrcPath);
            // Created before the loop so the children can be written into it; an existing folder
            // is reused.
            new File(sDstPath).mkdir();
            boolean resultTracker = true;
            for (String sFile : sFiles) {
                // An entry counts as a file when its name has a dot or it has no children;
                // anything else is copied as a subfolder by recursion.
                if (sFile.contains(".") || pAssetsManager.list(sSrcPath + File.separator + sFile).length == 0) {
                    // The non-short-circuit & keeps copying the remaining entries after one fails,
                    // while the overall result still ends up false.
                    resultTracker = resultTracker & copyAsset(pAssetsManager, sSrcPath + File.separator + sFile, sDstPath + File.separator + sFile);
                } else {
                    resultTracker = resultTracker & copyAssetsFolder(pAssetsManager, sSrcPath + File.separator + sFile, sDstPath + File.separator + sFile);
                }
            }
            return resultTracker;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void deleteFileAtPath(String filePath) {
        // Null or empty paths are skipped silently.
        if (!StringUtils.isNullOrEmpty(filePath)) {
            File file;
            if (filePath.startsWith("file://")) {
                Uri fileUri = Uri.parse(filePath);
                file = new File(Objects.requireNonNull(fileUri.getPath()));
            } else {
                file = new File(filePath);
            }
            FileUtils.deleteFile(file);
        }
    }

    public static void deleteFile(File file) {
        // Directories and missing paths are left alone; the delete result is only logged, never
        // returned.
        if (file != null && file.exists() && file.isFile()) {
            boolean status = file.delete();
            Log.d(LoggerConfig.logTag(), "File delete status: " + status);
        }
    }

    public static void deleteFolderAtPath(String folderPath) {
        if (!StringUtils.isNullOrEmpty(folderPath)) {
            File folder;
            if (folderPath.startsWith("file://")) {
                Uri folderUri = Uri.parse(folderPath);
                folder = new File(Objects.requireNonNull(folderUri.getPath()));
            } else {
                folder = new File(folderPath);
            }
            FileUtils.deleteFolder(folder);
        }
    }

    public static void deleteFolder(File folder) {
        if (folder != null && folder.exists() && folder.isDirectory()) {
            // Recursively delete all files/folders under this folder.
            File[] files = folder.listFiles();
            // listFiles returns null on an I/O error, and that case is treated as having no
            // children.
            for (File file : files != null ? files : new File[0]) {
                if (file.isFile()) {
                    FileUtils.deleteFile(file);
                } else {
                    FileUtils.deleteFolder(file);
                }
            }
            // This empty folder can now be deleted.
            boolean status = folder.delete();
            // This logs false when any child could not be removed, because delete only removes
            // empty folders.
            Log.d(LoggerConfig.logTag(), "Folder delete status: " + status);
        }
    }

    @Deprecated
    public static void deleteFolderRecursively(String folderPath) {
        if (!StringUtils.isNullOrEmpty(folderPath)) {
            File file;
            if (folderPath.startsWith("file://")) {
                Uri fileUri = Uri.parse(folderPath);
                file = new File(Objects.requireNonNull(fileUri.getPath()));
            } else {
                file = new File(folderPath);
            }
            if (file.exists()) {
                if (file.isFile()) {
                    boolean status = file.delete();
                    Log.d(LoggerConfig.logTag(), "File delete status: " + status);
                } else if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File data : files != null ? files : new File[0]) {
                        FileUtils.deleteFolderRecursively(data.getAbsolutePath());
                    }
                    boolean status = file.delete();
                    Log.d(LoggerConfig.logTag(), "Folder delete status: " + status);
                }
            }
        }
    }


    // endregion

    // region :: ZIP UTILS

    /**
     * Zip files.
     *
     * @param files files to put into the archive
     * @param path  path of the zip file to write
     */
    public static void zipFiles(File[] files, String path) {
        // Closing the streams finishes the last entry and writes the archive's directory; any
        // exception, such as a missing input file, is printed, skips all remaining files and
        // leaves a partial archive.
        try (FileOutputStream dest = new FileOutputStream(path);
             ZipOutputStream out = new ZipOutputStream(
                    new BufferedOutputStream(dest))) {
            byte[] data = new byte[2048];
            for (File file : files) {
                try (FileInputStream fi = new FileInputStream(file);
                     BufferedInputStream origin = new BufferedInputStream(fi, 2048)) {
                    // Each entry is named by the file's last path segment only, so /a/x.txt is
                    // stored as x.txt; two inputs with the same name make ZipOutputStream throw a
                    // ZipException for the duplicate entry.
                    ZipEntry entry = new ZipEntry(file.getAbsolutePath().substring(
                            file.getAbsolutePath().lastIndexOf(File.separator) + 1));
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, 2048)) != -1) {
                        out.write(data, 0, count);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion


    // region :: CONTENT URI UTILS

    /**
     * Get File name from {@link Uri}
     * @param pContext Current Context
     * @param pUri {@link Uri} path
     * @return returns file name
     */
    public static String getFileName(Context pContext, Uri pUri) {
        String sFilePath = "";
        // A null Uri, or one with no scheme, yields the empty string.
        if (pUri != null) {
            String sScheme = pUri.getScheme();
            if (StringUtils.isNullOrEmpty(sScheme)) {
                return sFilePath;
            }
            if (sScheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                String[] sProjection = {OpenableColumns.DISPLAY_NAME};
                try (Cursor pCursor = pContext.getContentResolver().query(pUri, sProjection, null, null, null)) {
                    if (pCursor != null && pCursor.moveToFirst()) {
                        sFilePath = pCursor.getString(pCursor.getColumnIndex(sProjection[0]));
                    }
                }
            } else {
                sFilePath = extractFilenameFromPath(pUri.getPath());
            }
        }
        return sFilePath;
    }

    /**
     * Get file size from  {@link Uri}
     * @param pContext Current Context
     * @param pUri {@link Uri} path
     * @return returns File Size
     */
    public static long getFileSize(Context pContext, Uri pUri) {
        // Zero is returned for a null Uri, a missing scheme or an empty query result; for a file
        // path, File.length also gives 0 when the file does not exist.
        long sFileSize = 0;
        if (pUri != null) {
            String sScheme = pUri.getScheme();
            if (StringUtils.isNullOrEmpty(sScheme)) {
                return sFileSize;
            }
            if (sScheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                String[] sProjection = {OpenableColumns.SIZE};
                try (Cursor pCursor = pContext.getContentResolver().query(pUri, sProjection, null, null, null)) {
                    if (pCursor != null && pCursor.moveToFirst()) {
                        sFileSize = pCursor.getLong(pCursor.getColumnIndex(sProjection[0]));
                    }
                }
            } else {
                sFileSize = new File(Objects.requireNonNull(pUri.getPath())).length();
            }
        }
        return sFileSize;
    }

    // endregion

    // region :: VALIDATOR UTILS

    public static boolean isValidFileName(Context pContext, String sFileName) {
        if (StringUtils.isNullOrEmpty(sFileName)) {
            return false;
        }
        // Check Illegal Pattern
        Pattern pattern = Pattern.compile("^(?!(COM[0-9]|LPT[0-9]|CON|PRN|AUX|CLOCK$|NUL)$)[^/\\\\:*?\\\"<>|]+$", Pattern.CASE_INSENSITIVE);
        boolean isValid = pattern.matcher(sFileName).matches();

        // Check valid file name pattern
        pattern = Pattern.compile("[\\w_@!&`~#$%^\\(\\)=\\+\\-{}\\[\\];\\.,' ]+", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        isValid &= pattern.matcher(sFileName).matches();

        // Can't start with `.` e.g. `.file.txt`
        if (sFileName.startsWith(".")) {
            // Names starting with a dot are refused even when both patterns match.
            isValid = false;
        }
        return isValid;
    }

    public static boolean isValidFolderName(Context pContext, String sFolderName) {
        if (StringUtils.isNullOrEmpty(sFolderName)) {
            return false;
        }
        // Check Illegal Pattern
        Pattern pattern = Pattern.compile("^(?!(COM[0-9]|LPT[0-9]|CON|PRN|AUX|CLOCK$|NUL)$)[^/\\\\:*%?\\\"<>|]+$", Pattern.CASE_INSENSITIVE);
        boolean isValid = pattern.matcher(sFolderName).matches();

        // Check valid folder name pattern
        pattern = Pattern.compile("[\\w_@!&`~#$%^\\(\\)=\\+\\-{}\\[\\];\\.,' ]+", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        isValid &= pattern.matcher(sFolderName).matches();

        // Can't start with `.` e.g. `.dir`
        if (sFolderName.startsWith(".")) {
            isValid = false;
        }
        return isValid;
    }

    // endregion

    // region :: MISC UTILS

    public static String humanReadableByteCount(long bytes) {
        // Uses decimal units of 1000, not 1024; values below 1000 print as whole bytes.
        if (bytes < 1000) return bytes + " B";
        // exp is the floored base-1000 logarithm: 1,500,000 gives about 2.06, so exp is 2, the
        // prefix is M and the output is "1.5 MB"; Long.MAX_VALUE reaches exp 6, the prefix E.
        int exp = (int) (Math.log(bytes) / Math.log(1000));
        String pre = ("" + "KMGTPE".charAt(exp - 1));
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(1000, exp), pre);
    }

    // endregion
}
