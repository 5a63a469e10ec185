package com.dantsu.escposprinter.connection;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

// Stand-in for the DantSu ESC/POS thermal-printer library (not served by any registry here),
// written from the app's callers: a link to a printer. Bytes are buffered by write() and go out
// on send().
public abstract class DeviceConnection {

    protected OutputStream outputStream;
    protected byte[] data = new byte[0];

    public abstract DeviceConnection connect() throws EscPosConnectionException;

    public abstract DeviceConnection disconnect();

    public boolean isConnected() {
        return this.outputStream != null;
    }

    public void write(byte[] bytes) {
        byte[] joined = new byte[this.data.length + bytes.length];
        System.arraycopy(this.data, 0, joined, 0, this.data.length);
        System.arraycopy(bytes, 0, joined, this.data.length, bytes.length);
        this.data = joined;
    }

    public void send() throws EscPosConnectionException {
        this.send(0);
    }

    // The printer has no flow control on these links: wait about 1 ms per 16 bytes sent (plus
    // addWaitingTime ms) so it can print before the link is closed.
    public void send(int addWaitingTime) throws EscPosConnectionException {
        if (!this.isConnected()) {
            throw new EscPosConnectionException("Unable to send data to device.");
        }
        try {
            this.outputStream.write(this.data);
            this.outputStream.flush();
            int waitingTime = addWaitingTime + this.data.length / 16;
            this.data = new byte[0];
            if (waitingTime > 0) {
                Thread.sleep(waitingTime);
            }
        } catch (IOException e) {
            throw new EscPosConnectionException(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new EscPosConnectionException(e.getMessage());
        }
    }

    /**
     * Drops unsent bytes, then closes the stream and the link under it.
     */
    protected void close(Closeable link) {
        this.data = new byte[0];
        for (Closeable closeable : new Closeable[]{this.outputStream, link}) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
        this.outputStream = null;
    }
}
