/*
 * Wraps a file, another stream or a byte array in a BufferedInputStream marked at its start, so
 * the whole content can be read again as text or bytes any number of times. Each constructor marks
 * with Integer.MAX_VALUE, which lets the buffer grow to keep everything read since the mark.
 * getTextContent and getContent rewind to that mark before and after reading. The single-byte read
 * passes straight through and moves the position, but it does not affect the two bulk readers
 * because they rewind first. A stream built from a path deletes that file when it is finalized.
 */
package com.meltenex.bcubeappcore.utils.bkmstreams;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class BKMInputStream extends InputStream {
        private BufferedInputStream _bufferedInputStream = null;
        private String _streamPath = null;

        /**
         * If the file cannot be opened, the error is logged and both fields stay null, so no path
         * is remembered and finalize deletes nothing.
         */
        public BKMInputStream(String filePath) {
                try {
                        _bufferedInputStream = new BufferedInputStream(
                                        new FileInputStream(new File(filePath)));
                        _bufferedInputStream.mark(Integer.MAX_VALUE);
                        _streamPath = filePath;
                } catch (FileNotFoundException e) {
                        BKMLog.logE(e.toString());
                }
        }

        public BKMInputStream(InputStream inputStream) {
                _bufferedInputStream = new BufferedInputStream(inputStream);
                _bufferedInputStream.mark(Integer.MAX_VALUE);
        }

        public BKMInputStream(byte[] byteArray) {
                _bufferedInputStream = new BufferedInputStream(
                                new ByteArrayInputStream(byteArray));
                _bufferedInputStream.mark(Integer.MAX_VALUE);
        }

        /**
         * Rewinds to the mark set in the constructor, and BufferedInputStream always supports
         * marks. It returns false only when reset throws, and both callers ignore the result.
         */
        private boolean resetBufferedInputStream() {
                try {
                        if (_bufferedInputStream.markSupported()) {
                                _bufferedInputStream.reset();
                        }
                        return true;
                } catch (Exception e) {
                        BKMLog.logE(e.toString());
                        return false;
                }
        }

        public String getTextContent() {
                String textContent = "";
                try {
                        System.gc();
                        resetBufferedInputStream();
                        // The \\A delimiter matches only at the very start of input, so next()
                        // returns everything left as one token, decoded with the platform default
                        // charset. An empty stream has no token and yields an empty string.
                        Scanner scanner = new Scanner(_bufferedInputStream)
                                        .useDelimiter("\\A");
                        textContent = scanner.hasNext() ? scanner.next() : "";
                        resetBufferedInputStream();
                        return textContent;
                } catch (Exception e) {
                        BKMLog.logE(e.toString());
                        return textContent;
                }
        }

        public byte[] getContent() {
                byte[] bytes = null;
                try {
                        resetBufferedInputStream();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Copies in 16 KiB chunks until read returns -1. If anything throws before
                        // the array is built, the error is logged and null is returned instead of
                        // a partial array.
                        byte[] buffer = new byte[1024 * 16];

                        int readBytes = 0;
                        while ((readBytes = _bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
                                byteArrayOutputStream.write(buffer, 0, readBytes);
                        }

                        byteArrayOutputStream.flush();
                        bytes = byteArrayOutputStream.toByteArray();
                        resetBufferedInputStream();
                        BKMLog.logD(String.valueOf(bytes.length));
                        return bytes;
                } catch (Exception e) {
                        BKMLog.logE(e.toString());
                }
                return bytes;
        }

        @Override
        public void close() {
                try {
                        _bufferedInputStream.close();
                } catch (IOException e) {
                        BKMLog.logE(e.toString());
                }
        }

        @Override
        public int read() throws IOException {
                try {
                        return _bufferedInputStream.read();
                } catch (IOException e) {
                        BKMLog.logE(e.toString());
                        throw e;
                }

        }

        /**
         * This runs only when the garbage collector finalizes the object. For a stream built from
         * a path, it deletes the source file and logs whether that worked.
         */
        @Override
        protected void finalize() throws Throwable {
                try {
                        if (_streamPath != null) {
                                File fileToDelete = new File(_streamPath);
                                if (fileToDelete.delete()) {
                                        BKMLog.logD("BKMInputStream finalize -> DELETED FILE AT PATH: "
                                                        + _streamPath);
                                } else {
                                        BKMLog.logE("BKMInputStream finalize -> UNABLE TO DELETE FILE AT PATH: "
                                                        + _streamPath);
                                }
                        }
                } catch (Exception e) {
                        BKMLog.logE(e.toString());
                }
                super.finalize();
        }
}
