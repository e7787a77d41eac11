/*
 * Downloads one URL as parallel byte ranges into a preallocated file and reports progress to a
 * Handler. start() runs a coordinator thread that learns the size from a first request, sizes the
 * file and splits it into threadnum ranges. It then starts one Part thread per range. Each Part
 * sends a Range request and writes from its own offset, so parts never overlap. The shared
 * AtomicLong counts the bytes received, and the AtomicBoolean stops every part and lets FAILED go
 * out at most once.
 */
package cn.com.brivetor.common.utils.download;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads url into filepath with threadnum threads, each writing its own byte range of the file.
 * The handler gets SIZE_KNOWN once the size is known, PROGRESS as bytes arrive, DONE when the
 * whole file is written, FAILED when the download fails.
 */
public class DownLoadTask {
    /**
     * These values are sent as msg.what to the handler.
     */
    public static final int SIZE_KNOWN = 1, PROGRESS = 2, DONE = 3, FAILED = 4;
    private final String url;
    private final Handler handler;
    private final int threadnum;
    private final String filepath;
    /**
     * The field is volatile because the coordinator thread writes it and getFileSize may read it
     * from other threads.
     */
    private volatile long fileSize;
    /**
     * This count is summed across all parts and reaches fileSize once every part has read its
     * whole range.
     */
    private final AtomicLong downFileSize = new AtomicLong();
    /**
     * The flag is set by the first failure or by cancel, and the parts check it between reads.
     */
    private final AtomicBoolean failed = new AtomicBoolean();

    public DownLoadTask(String url, Handler handler, int threadnum, String filepath) {
        this.url = url;
        this.handler = handler;
        this.threadnum = threadnum;
        this.filepath = filepath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDownFileSize() {
        return downFileSize.get();
    }

    /** Stops the parts' reads; no further done or failed message is sent. */
    public void cancel() {
        failed.set(true);
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(null);
                    // The first request has no Range header, so its Content-Length is the full
                    // size, or -1 when the server sends none.
                    fileSize = conn.getContentLengthLong();
                    conn.disconnect();
                    if (fileSize < 0) {
                        throw new IOException("unknown size");
                    }
                    // Setting the length up front lets each part seek to its own offset and write
                    // in any order.
                    try (RandomAccessFile file = new RandomAccessFile(filepath, "rw")) {
                        file.setLength(fileSize);
                    }
                    handler.sendEmptyMessage(SIZE_KNOWN);
                    // The last part takes the remainder. For example, 20 bytes over 3 threads
                    // gives part 6 and the ranges 0-5, 6-11 and 12-19. When the file has fewer
                    // bytes than threadnum, part is 0 and the early ranges come out with from >
                    // to, which Part skips.
                    long part = fileSize / threadnum;
                    Thread[] threads = new Thread[threadnum];
                    for (int i = 0; i < threadnum; i++) {
                        long from = i * part, to = i == threadnum - 1 ? fileSize - 1 : from + part - 1;
                        threads[i] = new Thread(new Part(from, to));
                        threads[i].start();
                    }
                    // The coordinator waits for every part, so DONE is sent only after all bytes
                    // are written.
                    for (Thread thread : threads) {
                        thread.join();
                    }
                    // A part failure or a cancel during the joins suppresses DONE.
                    if (!failed.get()) {
                        handler.sendEmptyMessage(DONE);
                    }
                } catch (Exception e) {
                    // This one path handles a failed size request, an unknown size, a failed file
                    // allocation and an interrupted join.
                    fail();
                }
            }
        }).start();
    }

    /**
     * Any status outside 2xx is rejected; a partial-content reply to a range request (206) passes
     * this check.
     */
    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        if (conn.getResponseCode() / 100 != 2) {
            conn.disconnect();
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        return conn;
    }

    private void fail() {
        // compareAndSet lets only the first failing thread send FAILED; after cancel the flag is
        // already true, so nothing is sent.
        if (failed.compareAndSet(false, true)) {
            handler.sendEmptyMessage(FAILED);
        }
    }

    private class Part implements Runnable {
        private final long from, to;

        Part(long from, long to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public void run() {
            // This empty range comes from splitting a file that is smaller than the thread count.
            if (from > to) {
                return;
            }
            HttpURLConnection conn = null;
            // Each part opens its own RandomAccessFile, so the file pointers of different threads
            // do not interfere.
            try (RandomAccessFile file = new RandomAccessFile(filepath, "rw")) {
                conn = open("bytes=" + from + "-" + to);
                file.seek(from);
                InputStream in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Checking failed before each read stops this part soon after another part fails
                // or cancel is called; the connection is still closed in finally.
                while (!failed.get() && (n = in.read(buffer)) != -1) {
                    file.write(buffer, 0, n);
                    downFileSize.addAndGet(n);
                    // One PROGRESS message is sent per read, so a single part reading a 20000-byte
                    // file with an 8192-byte buffer sends at least three.
                    handler.sendEmptyMessage(PROGRESS);
                }
            } catch (IOException e) {
                fail();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
