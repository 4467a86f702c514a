/*
 * Fetches a URL over HttpURLConnection and returns the response body as one string.
 */
package app.sort;

import strings.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class UrlFetcher {
    static {
        // the decoded result is not used
        StringDecoder.decode(new byte[0], new byte[0]);

        // setFollowRedirects is static, so this affects every HttpURLConnection created afterwards
        // in the process.
        HttpURLConnection.setFollowRedirects(true);
    }

    public static String fetch(String str) throws IOException {
        URL url = new URL(str);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        try {
            // The request method comes from StringDecoder, and an unsupported method name makes
            // setRequestMethod throw ProtocolException.
            httpURLConnection.setRequestMethod(StringDecoder.decode(new byte[0], new byte[0]));
            BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // readLine strips line terminators, so lines are joined with nothing between
                    // them: a body of "a\nb" becomes "ab".
                    sb.append(readLine);
                }
            } finally {
                bufferedReader.close();
            }
            return sb.toString();
        } finally {
            // disconnect runs even when reading fails, releasing the connection.
            httpURLConnection.disconnect();
        }
    }
}
