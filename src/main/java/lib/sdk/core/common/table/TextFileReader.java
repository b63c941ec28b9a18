/*
 * Reads a whole file into one string by handing its stream to StreamUtils.readString;
 * try-with-resources closes the stream even when reading throws.
 */
package lib.sdk.core.common.table;

import app.http.table.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextFileReader {

    /**
     * The whole file as UTF-8 text.
     */
    public String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return new StreamUtils().readString(in);
        }
    }
}
