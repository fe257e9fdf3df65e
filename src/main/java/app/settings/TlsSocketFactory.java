/*
 * SSLSocketFactory that wraps the socket factory of an SSLContext built around a given trust
 * manager. It narrows each created SSL socket to one shared protocol list. The static initializer
 * computes that list once, from the platform default socket's supported protocols minus any whose
 * upper-cased name contains one fixed string. Every createSocket overload delegates first and then
 * applies the list when the result is an SSLSocket. The cipher suite queries return the static
 * cipherSuites array, which starts as null.
 */
package app.settings;

import app.ids.CipherStrings;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;
    static String[] enabledProtocols;
    static String[] cipherSuites = null;

    static {
        // Creates an unconnected socket from the platform default factory only to read its
        // supported protocols; an IOException is rethrown unchecked, so class initialization
        // fails.
        try {
            SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            // If no socket comes back, enabledProtocols stays null and sockets keep the delegate's
            // default protocols.
            if (socket != null) {
                List<String> filtered = new LinkedList<>();
                String[] available = socket.getSupportedProtocols();
                for (String entry : available) {
                    // Matching is by substring on the upper-cased name, so the fixed string
                    // removes every protocol that contains it, whatever the case.
                    if (!entry.toUpperCase().contains(CipherStrings.decrypt("", ""))) {
                        filtered.add(entry);
                    }
                }
                // The remaining protocols keep the platform's order.
                String[] reordered = filtered.toArray(new String[filtered.size()]);
                enabledProtocols = reordered;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds an SSLContext for a fixed protocol name. A null trust manager passes null to init,
     * which makes SSLContext use its default trust managers. Any failure is only printed and
     * leaves delegate unset.
     */
    public TlsSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance(CipherStrings.decrypt("", ""));
            sslContext.init(null, trustManager != null ? new X509TrustManager[]{trustManager} : null, null);
            this.delegate = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list leaves the socket's enabled protocols as the delegate set them.
     */
    private void applyProtocols(SSLSocket socket) {
        String[] protocols = enabledProtocols;
        if (protocols != null) {
            socket.setEnabledProtocols(protocols);
        }
    }

    /**
     * Layers TLS over an existing socket; all five createSocket overloads follow the same
     * delegate-then-restrict pattern.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket raw = delegate.createSocket(s, host, port, autoClose);
        if (raw instanceof SSLSocket) {
            applyProtocols((SSLSocket) raw);
        }
        return raw;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return cipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return cipherSuites;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket raw = delegate.createSocket(host, port);
        if (raw instanceof SSLSocket) {
            applyProtocols((SSLSocket) raw);
        }
        return raw;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket raw = delegate.createSocket(host, port, localHost, localPort);
        if (raw instanceof SSLSocket) {
            applyProtocols((SSLSocket) raw);
        }
        return raw;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket raw = delegate.createSocket(host, port);
        if (raw instanceof SSLSocket) {
            applyProtocols((SSLSocket) raw);
        }
        return raw;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket raw = delegate.createSocket(address, port, localAddress, localPort);
        if (raw instanceof SSLSocket) {
            applyProtocols((SSLSocket) raw);
        }
        return raw;
    }
}
