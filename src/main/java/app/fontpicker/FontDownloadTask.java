/*
 * Downloads the file at url into targetFile and reports through handler as Messages that carry
 * this task's position and progressView. url, targetFile, handler, position and progressView must
 * all be set before run, which does the whole download in one pass. A non-OK status posts a
 * failure with arg1 0, an exception posts a failure with arg1 1, and a full read posts done. Each
 * path closes whichever streams were opened and disconnects the connection if one was made.
 */
package app.fontpicker;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FontDownloadTask implements Runnable {
    public int position;
    public View progressView;
    public Handler handler;
    public File targetFile;
    public String url;

    // what: 0 = failed, 1 = progress in percent, 2 = done; arg2 carries the variant position
    public final void postStatus(int what, int arg1) {
        // The Message comes from the shared pool and is handled on the handler's thread, which can
        // then update the view passed in obj.
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = position;
        message.obj = progressView;
        handler.sendMessage(message);
    }

    @Override
    public final void run() {
        OutputStream out = null;
        HttpURLConnection connection = null;
        done: {
            InputStream in = null;
            OutputStream out2;
            exception: {
                notOk: {
                    OutputStream fileOut = null;
                    finished: {
                        try {
                            OutputStream current = null;
                            try {
                                fileOut = out;
                                connection = null;
                                in = null;
                                current = out;
                                connection = (HttpURLConnection) new URL(url).openConnection();
                                connection.connect();
                                // Any status other than 200 stops here before targetFile is
                                // opened, so an existing file is left as it was.
                                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                    postStatus(0, 0);
                                    break notOk;
                                }
                                // getContentLength returns -1 when the server sends no length;
                                // then no progress messages go out, only the final one.
                                int contentLength = connection.getContentLength();
                                in = connection.getInputStream();
                                fileOut = new FileOutputStream(targetFile);
                                current = fileOut;
                                byte[] buffer = new byte[4096];
                                long total = 0L;
                                while (true) {
                                    int read = in.read(buffer);
                                    if (read != -1) {
                                        total += read;
                                        if (contentLength > 0) {
                                            // The multiplication is done in long so large files
                                            // cannot overflow: 2048 of 8192 bytes gives 204800 /
                                            // 8192 = 25. One message goes out per chunk of up to
                                            // 4096 bytes, before that chunk is written.
                                            postStatus(1, (int) (100L * total / contentLength));
                                        }
                                        fileOut.write(buffer, 0, read);
                                        continue;
                                    }
                                    // Done is posted once read returns -1, before the streams are
                                    // closed.
                                    postStatus(2, 0);
                                    break finished;
                                }
                            } catch (Exception ex) {
                                // current is still null if the failure came before the file was
                                // opened, so only a file stream that was created gets closed
                                // below.
                                out2 = current;
                                fileOut = out2;
                                ex.printStackTrace();
                                postStatus(0, 1);
                                break exception;
                            }
                        } catch (Throwable throwable) {
                            // Reached for anything the inner catch does not handle, such as an
                            // Error; it releases what was opened and then rethrows.
                            OutputStream current = fileOut;
                            firstClose: {
                                Exception ex2;
                                if (current != null) {
                                    try {
                                        current.close();
                                    } catch (Exception ex3) {
                                        ex2 = ex3;
                                        break firstClose;
                                    }
                                }
                                try {
                                    if (in != null) {
                                        in.close();
                                    }
                                } catch (Exception ex3) {
                                    ex2 = ex3;
                                }
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                            throw throwable;
                        }
                    }
                    // Failures while closing after a complete download are ignored; the done
                    // message has already been sent.
                    try {
                        fileOut.close();
                        in.close();
                        break done;
                    } catch (Exception ex) {
                        break done;
                    }
                }
                // No stream was opened on this path, so only the connection needs releasing.
                connection.disconnect();
                return;
            }
            secondClose: {
                Exception ex1;
                if (out2 != null) {
                    try {
                        out2.close();
                    } catch (Exception ex2) {
                        ex1 = ex2;
                        break secondClose;
                    }
                }
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ex2) {
                    ex1 = ex2;
                }
            }
            // connection stays null when building the URL or opening the connection threw, so
            // there is nothing to disconnect.
            if (connection == null) {
                return;
            }
        }
        connection.disconnect();
    }
}
