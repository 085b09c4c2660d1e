package framework.core.android.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudServiceHelper {

    /**
     * Simple helper method to convert a {@link InputStream} object to a {@link String}
     * <p>
     * Note that this method closes the input stream.
     *
     * @param is
     * @return {@link String}
     */
    public static String toString(InputStream is) {
        // Decoded with the platform default charset; every line gets a trailing "\n", so CRLF
        // endings become "\n" and a body without a final newline gains one. A read error returns
        // whatever was read so far.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (Exception e) {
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

    /**
     * Builds the url payload as a json.
     *
     * @return String
     */
    @Deprecated
    public static String getPayloadJSON(Map<String, Object> nameValuePair) throws JSONException {
        // A null or empty map gives an empty string, not "{}".
        if (null != nameValuePair && !nameValuePair.isEmpty()) {


            Set<String> set = nameValuePair.keySet();

            if (set.size() > 0) {
                JSONObject obj = new JSONObject();

                for (String key : set) {
                    obj.put(key, nameValuePair.get(key));
                }
                return obj.toString();
            }

            return "";
        }
        return "";
    }
}
