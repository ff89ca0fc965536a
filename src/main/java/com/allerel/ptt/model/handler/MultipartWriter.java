/*
 * Writes one file field of a multipart/form-data body: a boundary line, a header naming the field
 * and file, a blank line, the raw bytes and a closing CRLF. The final closing boundary is not
 * written here.
 */
package com.allerel.ptt.model.handler;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MultipartWriter {

    public static void writeFormPart(DataOutputStream dos, byte[] data,
                                     String fieldname, String filename, String sBoundary) throws IOException {
        dos.writeBytes("--" + sBoundary + "\r\n");
        dos.writeBytes("Content-Disposition: form-data; name=\"" + fieldname + "\"; " +
                "filename=\"" + filename + "\"\r\n");
        dos.writeBytes("\r\n");

        // copy the data in chunks of at most 1 MiB
        ByteArrayInputStream fileInputStream = new ByteArrayInputStream(data);
        int bytesRead;
        // Chunks are at most 1 MiB (1,048,576 bytes), so 2.5 MiB is written as 1, 1, then 0.5 MiB.
        // Empty data reads zero bytes, so only the headers and the CRLF go out.
        int bufferLength = Math.min(fileInputStream.available(), 1048576);
        byte[] buffer = new byte[bufferLength];
        bytesRead = fileInputStream.read(buffer, 0, bufferLength);

        while (bytesRead > 0) {
            dos.write(buffer, 0, bufferLength);
            bufferLength = Math.min(fileInputStream.available(), 1048576);
            bytesRead = fileInputStream.read(buffer, 0, bufferLength);
        }
        dos.writeBytes("\r\n");
    }
}
