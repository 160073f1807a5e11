/*
 * Extracts the zip archive at request.zipPath into targetDir and reports to a Callback2 as it
 * goes. execute makes a first pass that sums the sizes of the entries to extract and, in mode 1,
 * fails if any of them is in the registry's in-use set. It then checks that the archive exists and
 * that there is enough space. A second pass writes each entry through prepareEntryFile and
 * writeStream, which report errors by setting request.errorMessage and errorCode. At the end, any
 * error, a size mismatch or cancellation leads to onFailure; otherwise the cache is saved and
 * finish deletes the archive.
 */
package com.xd.ro.download;

import core.Callback2;
import core.CacheManager;
import util.FileUtils;
import util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class UnzipTask extends TaskBase {

    /**
     * Headroom added to expectedSize in the free-space check: 300 * 1024 * 1024 = 314,572,800
     * bytes.
     */
    private static final long UNZIP_MIN_FREE_SPACE = 300 * 1024 * 1024;
    public String targetDir;
    public Callback2 callback;
    /**
     * Summed in the first pass and compared with writtenSize at the end; a run only succeeds when
     * the two are equal.
     */
    public long expectedSize = 0;//预期解压大小
    public long writtenSize = 0;//已解压出来的大小
    public long elapsed = 0;


    @Override
    public final void execute() {

        // onStart is sent only in mode 1, but the initial onProgress is sent in every mode.
        if (request.mode == 1) {
            callback.onStart(this);
        }

        callback.onProgress(this);

        //1.check whether the file being used
        File file = new File(request.zipPath);
        String filePath = request.zipPath;
        // Stays true when the archive is missing or unreadable, so those cases are reported by the
        // later checks rather than as in-use.
        boolean noEntryInUse = true;
        String entryName = null;
        ZipEntry entry = null;

        if (file.exists()) {
            ZipFile zipfile = null;
            try {

                zipfile = new ZipFile(file);
                Enumeration<? extends ZipEntry> entries = zipfile.entries();
                List<String> list = new ArrayList<>();

                // Cancelling here stops the sum early; the second pass then breaks at once and the
                // run ends as a failure.
                while (entries.hasMoreElements() && !cancelled) {
                    entry = entries.nextElement();
                    entryName = entry.getName();
                    // Every "Android/" is removed, so "Android/data/a.bin" becomes "data/a.bin";
                    // cache and registry lookups use this form.
                    entryName = entryName.replace("Android/", "");
                    // Same filter as the second pass, so a full run writes exactly the entries
                    // counted here.
                    if (!entry.isDirectory() && !shouldSkipEntry(entryName)) {
                        list.add(entryName);
                        expectedSize += entry.getSize();
                    }
                }

                zipfile.close();

                if (request.mode == 1) {
                    // Any one listed name found in this set blocks the whole archive with code 12.
                    Set<String> extractEntries = UnzipRegistry.getInstance().getFilesInUse();

                    if (extractEntries != null) {
                        for (String exName : list) {
                            if (extractEntries.contains(exName)) {
                                noEntryInUse = false;
                                break;
                            }
                        }
                    }

                }


            } catch (Exception e) {
                // Only logged; the run goes on to the checks below with whatever size was summed
                // before the failure.
                Logger.log(tag, "retrieveZipInfos failure!" + e.toString());
                try {
                    if (zipfile != null)
                        zipfile.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else
            Logger.log(tag, String.format("the zip file of %s not exists!", filePath));

        if (!noEntryInUse) {
            Logger.log(tag, String.format("the file in zip:%s is using!", filePath));
            request.errorMessage = String.format("the file in zip:%s is using!", filePath);
            request.errorCode = 12;
            callback.onFailure(this);
            return;
        }

        //2.check whether the file exists
        if (!new File(filePath).exists()) {
            Logger.log(tag, String.format("the zip file of %s not exists!", filePath));
            request.errorMessage = String.format("the zip file of %s not exists!", filePath);
            request.errorCode = 6;
            callback.onFailure(this);
            return;
        }


        //3.check available space
        if (expectedSize + UNZIP_MIN_FREE_SPACE >= Logger.getFreeSpace()) {
            Logger.log(tag, String.format("no enough free space for %s!", filePath));
            request.errorMessage = "no enough free space!";
            request.errorCode = -5;
            callback.onFailure(this);
            return;
        }

        //4.unzip the entries
        ZipFile zf = null;
        Enumeration<? extends ZipEntry> entries = null;
        InputStream is = null;
        File destFile = null;
        entry = null;

        try {

            zf = new ZipFile(new File(filePath));
            entries = zf.entries();

            while (entries.hasMoreElements()) {
                if (cancelled)
                    break;

                entry = entries.nextElement();
                entryName = entry.getName();
                entryName = entryName.replace("Android/", "");

                if (entry.isDirectory()) {
                    continue;
                }

                //in mode 1, skip entries missing from the cache
                if (shouldSkipEntry(entryName)) {
                    continue;
                }

                // Uses the raw entry name, so the file keeps any "Android/" prefix that the cache
                // lookups drop.
                destFile = prepareEntryFile(entry);

                // A null result means the entry would escape targetDir; its data is then written
                // to a fixed name inside targetDir instead.
                if (destFile == null)
                    destFile = new File(targetDir, "Unzip_Default");

                is = zf.getInputStream(entry);

                // A null stream adds nothing to writtenSize, so the final size check reports
                // failure.
                if (is == null) {
                    Logger.log(tag, String.format("\n unzip failure stream is null for %s", destFile));
                } else {

                    // On false, errorMessage is already set by writeStream; the open stream is
                    // closed in the finally block.
                    if (writeStream(is, destFile)) {
                        writtenSize += entry.getSize();
                    } else {
                        Logger.log(tag, "unzip result falure! msg:" + request.errorMessage);
                        break;
                    }

                    is.close();
                }


                // Recorded even when the stream was null.
                recordExtracted(entryName);
            }

            zf.close();

        } catch (IOException e1) {
            e1.printStackTrace();
            request.errorMessage = e1.toString();
            request.errorCode = 3;

        } catch (NullPointerException npe) {

            // Names the locals that were still null when the exception hit, which shows how far
            // the loop got.
            String msg = "read NullPointException:";
            if (zf == null)
                msg += "zipFile is null;";
            if (entries == null)
                msg += "entries is null;";
            if (entry == null)
                msg += "zipEntry is null;";
            if (is == null)
                msg += "inputStream is null;";

            npe.printStackTrace();
            request.errorMessage = msg + npe.toString();
            request.errorCode = 3;
        } catch (Exception e) {
            e.printStackTrace();
            request.errorMessage = e.toString();
            request.errorCode = 3;
        } finally {

            try {

                if (is != null)
                    is.close();

                if (zf != null)
                    zf.close();

            } catch (Exception e) {
                e.printStackTrace();
                request.errorMessage = e.toString();
                request.errorCode = 3;
            }

            // Code 4 is used only when no other error was set. A cancelled run also ends here,
            // even when its partly written last entry was counted in full.
            if (request.errorMessage == null && (writtenSize != expectedSize || cancelled))
                request.errorCode = 4;

            // With no message, for example after a size mismatch alone, %s prints null, giving
            // "unzip terminate or null!".
            if (request.errorMessage != null || writtenSize != expectedSize || cancelled) {
                request.errorMessage = String.format("unzip terminate or %s!", request.errorMessage);

                callback.onFailure(this);
            } else {
                // The cache is saved before finish deletes the archive.
                CacheManager.getInstance().save();
                finish();
            }

        }
    }


    /**
     * Sends a final progress update, deletes the archive, then calls onFinish; the archive is
     * already gone when onFinish runs.
     */
    public final void finish() {

        //notify UI progress
        callback.onProgress(this);

        //delete zip file
        FileUtils.deleteFile(request.zipPath);

        //notify finish
        callback.onFinish(this);
    }


    /**
     * Only mode 1 filters: there a name is skipped unless it is a key of cachedFiles, so a name
     * such as "a.bin" that is not a key returns true. In other modes nothing is skipped.
     */
    public final boolean shouldSkipEntry(String entryName) {

        boolean cached = CacheManager.getInstance().cachedFiles.containsKey(entryName);

        if (request.mode == 1 && !cached) {
            return true;
        }

        return false;
    }

    /**
     * Adds the name only when extractedFiles exists and the name is a cachedFiles key that is not
     * yet in the list, so repeated calls never add duplicates.
     */
    public final void recordExtracted(String entryName) {
        CacheManager cacheManager = CacheManager.getInstance();
        if (cacheManager.extractedFiles != null) {
            HashMap<String, String> cachedFiles = cacheManager.cachedFiles;
            if (cachedFiles != null && cachedFiles.containsKey(entryName)
                    && !cacheManager.extractedFiles.contains(entryName)) {
                cacheManager.extractedFiles.add(entryName);
            }
        }
    }

    /**
     * Resolves targetDir plus the entry name canonically and returns null for entries outside
     * targetDir. For example, with targetDir "/data/out" and entry "../x", the path becomes
     * "/data/x" and is rejected. The added separator also rejects "/data/outer/x". On any
     * exception, the file built so far is returned unchecked.
     */
    public final File prepareEntryFile(ZipEntry entry) {

        String entryName = entry.getName();
        File destFile = null;

        try {

            destFile = new File(targetDir, entryName);
            String name = destFile.getCanonicalPath();

            //reject entries that would end up outside the target directory
            if (targetDir != null
                    && !name.startsWith(new File(targetDir).getCanonicalPath() + File.separator))
                return null;

            if (!destFile.getParentFile().exists())
                destFile.getParentFile().mkdirs();

            // Needed because writeStream opens in append mode; an old file would otherwise keep
            // its bytes ahead of the new data.
            if (destFile.exists())
                destFile.delete();

            return destFile;


        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            //errors are swallowed as well; the file built so far is returned
        }

        return destFile;
    }

    /**
     * Copies the stream in 8 KiB chunks and sends onProgress after each chunk. It returns true
     * unless request.errorMessage is set, so a cancelled copy still returns true, as does a run on
     * an already failed request returning false.
     */
    public final boolean writeStream(InputStream is, File destFile) {

        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {

            bis = new BufferedInputStream(is);
            fos = new FileOutputStream(destFile, true);//append mode
            bos = new BufferedOutputStream(fos);

            int len = 0;
            byte[] buffer = new byte[8192];

            // read returns -1 at end of stream, which ends the loop.
            while ((len = bis.read(buffer)) > 0) {

                if (cancelled)
                    break;

                bos.write(buffer, 0, len);

                callback.onProgress(this);

            }

        } catch (IOException e1) {
            e1.printStackTrace();
            request.errorMessage = e1.toString();
            request.errorCode = 3;
        } catch (NullPointerException npe) {
            String msg = "write NullPointException:";
            if (destFile == null)
                msg += "destFile is null;";
            if (is == null)
                msg += "inputStream is null;";
            if (bis == null)
                msg += "bis is null;";
            if (fos == null)
                msg += "fos is null;";
            if (bos == null)
                msg += "bos is null;";

            npe.printStackTrace();
            request.errorMessage = msg + npe.toString();
            request.errorCode = 3;
        } catch (Exception e) {
            e.printStackTrace();
            request.errorMessage = e.toString();
            request.errorCode = 3;
        } finally {

            // Runs on every path, so the target file is closed even after an exception.
            closeStreams(bis, fos, bos);
        }

        return (request.errorMessage == null);
    }


    /**
     * bos is closed first so its buffered bytes are flushed into fos; closing fos first would lose
     * them. Each close failure is only logged, so the other streams are still closed.
     */
    public final void closeStreams(BufferedInputStream bis, FileOutputStream fos, BufferedOutputStream bos) {

        if (bos != null) {

            try {
                bos.close();
            } catch (Exception e) {
                Logger.log(tag, "tryCloseFileStream Exception:" + e.toString());
            }

        }

        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
                Logger.log(tag, "tryCloseFileStream Exception:" + e.toString());
            }

        }

        if (bis != null) {
            try {
                bis.close();
            } catch (Exception e) {
                Logger.log(tag, "tryCloseFileStream Exception:" + e.toString());
            }

        }
    }


    /*******************
     * construct
     *******************/

    public UnzipTask(UnzipRegistry.UnzipRequest bean, String targetDir, Callback2 callBack) {

        this.request = bean;
        // Also clears cancelled; the size counters are not reset here.
        this.init(targetDir, callBack);
    }


    public final void init(String targetDir, Callback2 callback) {

        this.targetDir = targetDir;
        this.callback = callback;
        this.cancelled = false;
    }


}
