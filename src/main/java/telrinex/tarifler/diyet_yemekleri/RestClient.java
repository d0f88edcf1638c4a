/*
 * Reads an InputStream to its end as text, one line at a time, decoding with the platform default
 * charset, and always closes the stream. readLine drops each line ending and a newline is appended
 * in its place, so CRLF becomes LF and a last line without one gains one. On a read error the
 * stack trace is printed and whatever text was read so far is returned.
 */
package telrinex.tarifler.diyet_yemekleri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RestClient {

    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append((line + "\n"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
