/*
 * Defines the sink for downloaded bytes: a target that can be presized with setLength, positioned
 * with seek, written in byte ranges, flushed with a sync and closed.
 */
package com.misarel.hei.filedownloader.stream;

import java.io.IOException;

public interface FileDownloadOutputStream {

    public void setLength(long totalLength) throws IOException, IllegalAccessException;

    public void seek(long offset) throws IOException, IllegalAccessException;

    public void write(final byte[] buff, int offset, int count) throws IOException;

    public void flushAndSync() throws IOException;

    public void close() throws IOException;

}
