/*
 * Holds the file id and URL returned for an uploaded file.
 */
package com.telrilio.noah.entries.result;

public class UploadHeaderResult {

    public String fileId;
    public String fileUrl;
}
