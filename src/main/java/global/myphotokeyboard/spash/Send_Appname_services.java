package global.myphotokeyboard.spash;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reports the app name to the publisher server on the first online launch. The answer is not
 * used, and an unreachable server is ignored.
 */
public class Send_Appname_services extends AsyncTask<String, Void, String> {

    private static final String reportUrl = "http://www.publisher.example/json_data/app_name.php?app_name=";

    public Send_Appname_services(Context context) {
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return new ServiceHandler().makeRequest(reportUrl + URLEncoder.encode(params[0], "UTF-8"), ServiceHandler.GET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
