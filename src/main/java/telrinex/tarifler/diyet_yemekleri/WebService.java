/*
 * Opens a connection to url and, for a POST, writes the form body first. It then reads the whole
 * reply through RestClient.convertStreamToString into mesajlar, which the caller reads after the
 * call returns. Any exception is logged under the caller's simple class name and leaves mesajlar
 * empty. That includes an HTTP error status, which makes getInputStream throw.
 */
package telrinex.tarifler.diyet_yemekleri;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Sends one request to the recipe web service and leaves the reply's body in mesajlar.
 */
public class WebService {
    /**
     * Body of the last reply, or "" when the last request failed.
     */
    public String mesajlar = "";

    /**
     * Sends a GET, or for "POST" the params as an HTML form encoded as ISO-8859-1 (the callers
     * pass UTF-8 bytes read as Latin-1, see ContactActivity.convertToUTF8).
     */
    public void webService(String url, String method, ArrayList<NameValuePair> params, Class caller) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any method other than exactly "POST", null included, sends a plain GET and ignores
            // params.
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(URLEncodedUtils.format(params, "ISO-8859-1").getBytes("ISO-8859-1"));
                out.close();
            }
            mesajlar = RestClient.convertStreamToString(connection.getInputStream());
        } catch (Exception e) {
            Log.e(caller.getSimpleName(), url + " : " + e);
            mesajlar = "";
        }
    }
}
