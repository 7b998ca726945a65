// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): how download connections are opened (timeouts, proxy). Only the members this app calls.
package kr.co.tellalio.filedownloader.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class FileDownloadUrlConnection {

    public static class Configuration {
        private Proxy proxy;
        private int connectTimeout;
        private int readTimeout;

        /** Milliseconds; 0 (the default) waits without limit. */
        public Configuration connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        /** Milliseconds; 0 (the default) waits without limit. */
        public Configuration readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Configuration proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }
    }

    public static class Creator {
        private final Configuration configuration;

        public Creator(Configuration configuration) {
            this.configuration = configuration;
        }

        /** Opens (does not connect) an HTTP connection to url with the configured settings. */
        public HttpURLConnection create(String url) throws IOException {
            URL target = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) (configuration.proxy == null
                    ? target.openConnection() : target.openConnection(configuration.proxy));
            connection.setConnectTimeout(configuration.connectTimeout);
            connection.setReadTimeout(configuration.readTimeout);
            return connection;
        }
    }
}
