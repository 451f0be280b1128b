package global.myphotokeyboard.spash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP client for the publisher server.
 */
public class ServiceHandler {

    public static final int GET = 1;

    // Returns the response body, or null when the request fails. Method 1 is GET, any other POST.
    public String makeRequest(String url, int method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method == GET ? "GET" : "POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            in.close();
            connection.disconnect();
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
