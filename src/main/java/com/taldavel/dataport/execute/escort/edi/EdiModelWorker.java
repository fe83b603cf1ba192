/*
 * Contract for a worker that records an EDI file, walks the interchanges of a parsed Smooks
 * JavaResult, updates file validity and deleted claims, and ends with commit or rollback. Because
 * it extends AutoCloseable, implementations can be used in try-with-resources.
 */
package com.taldavel.dataport.execute.escort.edi;

import java.sql.SQLException;
import java.util.List;

import org.milyn.payload.JavaResult;

public interface EdiModelWorker  extends AutoCloseable{
    
    void loadFileInfo(EdiFile ediFile, String envVars) throws Exception;
    EdiFile getEdiFile(String fileName);
    void updateEdiFile(EdiFile ediFile) throws SQLException;
    void rollback()  throws SQLException;
    void commit() throws SQLException;
    List<EdiFile> checkEntryExist(String checksum, String ediType);
    void truncateClaimData()  throws SQLException;
    void finish() throws SQLException;

    void updateFileValidInfo(EdiFile ediFile, boolean invalid) throws SQLException;
    void updateDeletedClaims(Integer fileId) throws SQLException;
    int walkInterchanges(JavaResult result, EdiFile ediFile) throws Exception;
    void cleanFileData(EdiFile ediFile)throws SQLException ;
    List<String> getErrorFileNames(String fileType)throws SQLException;
    String readDelimeters(String filename);

}
