package com.dantsu.escposprinter.connection.tcp;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

// Stand-in for the DantSu ESC/POS thermal-printer library (not served by any registry here),
// written from the app's callers: a network printer reached over a raw TCP socket (port 9100).
public class TcpConnection extends DeviceConnection {

    private final String address;
    private final int port;
    private final int timeout;
    private Socket socket = null;

    public TcpConnection(String address, int port) {
        this(address, port, 30000);
    }

    // timeout: connect timeout in milliseconds.
    public TcpConnection(String address, int port, int timeout) {
        this.address = address;
        this.port = port;
        this.timeout = timeout;
    }

    @Override
    public boolean isConnected() {
        return this.socket != null && this.socket.isConnected() && super.isConnected();
    }

    @Override
    public TcpConnection connect() throws EscPosConnectionException {
        if (this.isConnected()) {
            return this;
        }
        try {
            this.socket = new Socket();
            this.socket.connect(new InetSocketAddress(this.address, this.port), this.timeout);
            this.outputStream = this.socket.getOutputStream();
            this.data = new byte[0];
        } catch (IOException | IllegalArgumentException e) {
            this.disconnect();
            throw new EscPosConnectionException("Unable to connect to TCP device.");
        }
        return this;
    }

    @Override
    public TcpConnection disconnect() {
        this.close(this.socket);
        this.socket = null;
        return this;
    }
}
