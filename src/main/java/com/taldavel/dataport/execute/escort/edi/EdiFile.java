/*
 * Carries one EDI file's metadata through import. This covers its original name, its database id
 * and the stored name derived from that id, size, checksum, original date in epoch milliseconds,
 * delimiters, an invalid flag and an accumulated error message. EDI type and interchange date are
 * read through an attached EdiTypeFile, which must be set before getEdiType or getICDate is
 * called. EdiDbWorker binds these fields as SQL parameters and sets the id and derived name after
 * insert.
 */
package com.taldavel.dataport.execute.escort.edi;

import escort.server.db.filestore.impl.FileIdIntBase64Translator;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

public class EdiFile {

    /**
     * One shared translator that turns an integer id into the stored file name.
     */
    private static final FileIdIntBase64Translator FILE_ID_TRANSLATOR = new FileIdIntBase64Translator();

    private String fileName;
    private String origFileName;
    /**
     * Stays 0 until an id is set, because the field is a primitive int.
     */
    private int ediFileId;

    private EdiTypeFile ediTypeFile;

    private long fileSize;
    private String fileChecksum;
    private String delimiters;
    private long fileDate;

    private boolean isInvalid;
    /**
     * Null until the first updateErrorMsg call, so getErrorMsg returns null when no error was
     * recorded.
     */
    private StringBuilder errorMsg = null;

    public EdiFile(String origFileName) {
        this(origFileName, null, null);
    }

    /**
     * A non-empty fileName is kept as given; otherwise a non-null id yields a derived name. For
     * example, new EdiFile("a.edi") leaves the name null and the id 0.
     */
    public EdiFile(String origFileName, Integer id, String fileName) {
        this.origFileName = origFileName;

        if (!StringUtils.isEmpty(fileName)) {
            this.fileName = fileName;
        } else if (id != null) {
            this.fileName = mkNewFilename(id);
        }

        if (id != null)
            setEdiFileId(id);
    }

    private String mkNewFilename(Integer id) {
        return FILE_ID_TRANSLATOR.translateIdToContextPath(id);
    }

    /**
     * Requires setEdiTypeFile first, since it dereferences the attached type file.
     */
    public Calendar getICDate() {
        return getEdiTypeFile().getInterchangeDate();
    }

    public String getEdiType() {
        return getEdiTypeFile().getEdiType();
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Replaces any name, including one passed to the constructor, with the name derived from the
     * id.
     */
    public void setFileName(Integer id) {
        this.fileName = mkNewFilename(id);
    }

    /**
     * @return the origFileName
     */
    public String getOrigFileName() {
        return origFileName;
    }

    /**
     * @param origFileName the origFileName to set
     */
    public void setOrigFileName(String origFileName) {
        this.origFileName = origFileName;
    }

    public int getEdiFileId() {
        return ediFileId;
    }

    public void setEdiFileId(int id) {
        this.ediFileId = id;
    }

    public String getFileChecksum() {
        return fileChecksum;
    }

    public void setFileChecksum(String fileChecksum) {
        this.fileChecksum = fileChecksum;
    }

    /**
     * @return the fileSize
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * @param fileSize the fileSize to set
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * @return the delimiters
     */
    public String getDelimiters() {
        return delimiters;
    }

    /**
     * @param delimiters the delimiters to set
     */
    public void setDelimiters(String delimiters) {
        this.delimiters = delimiters;
    }

    /**
     * @param dateInMills the fileDate to set
     */
    public void setOriginalFileDate(long dateInMills) {
        this.fileDate = dateInMills;
    }

    /**
     * @return the fileDate
     */
    public long getOriginalFileDate() {
        return fileDate;
    }

    public void setInvalid(boolean isInvalid) {
        this.isInvalid = isInvalid;
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public String getErrorMsg() {
        return errorMsg == null ? null : errorMsg.toString();
    }

    /**
     * Appends with no separator, so "a" then "b" gives "ab"; a null argument appends the text
     * "null".
     */
    public void updateErrorMsg(String errorMsg) {
        if (this.errorMsg == null)
            this.errorMsg = new StringBuilder();

        this.errorMsg.append(errorMsg);
    }

    public EdiTypeFile getEdiTypeFile() {
        return ediTypeFile;
    }

    public void setEdiTypeFile(EdiTypeFile ediTypeFile) {
        this.ediTypeFile = ediTypeFile;
    }

}
