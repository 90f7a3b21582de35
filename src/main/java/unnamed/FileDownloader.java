package unnamed;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    /**
     * Copies the body of a GET to url into saveFile. Every exception is caught and printed; the
     * partial file is then deleted and false returned.
     */
    public static boolean downloadToFile(Activity activity, String url,  File saveFile){
        try{
            // The file is opened before connecting, so it is created or truncated even if the URL
            // or connection fails.
            FileOutputStream stream = new FileOutputStream(saveFile);
            URL newUrl = new  URL(url);
            HttpURLConnection coon = (HttpURLConnection) newUrl.openConnection();
            //set up some things on the connection
            coon.setRequestMethod("GET");
            coon.setDoOutput(false); // no body: the request stays a GET
            //and connect!
            coon.connect();
            InputStream myStream = coon.getInputStream();
            byte[] buffer = new byte[1024];
            int len1 = 0;
            while ((len1 = myStream .read(buffer)) > 0) {
                stream.write(buffer, 0, len1);
            }
            stream.close();
        } catch(Exception e){
            e.printStackTrace();
            saveFile.delete();
            return false;
        }
        return true;
    }
}
