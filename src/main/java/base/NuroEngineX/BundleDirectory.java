/*
 * Lists the files in one asset directory of the app package and returns their names as a single
 * string, each name followed by '#'. It extends Activity so it can reach the asset manager through
 * its own getResources. An entry counts as a file only if it opens and reports a nonzero available
 * size; an optional suffix then filters by name.
 */
package base.NuroEngineX;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BundleDirectory extends Activity
{
    
    // Returns the asset files in subDir whose names end with subfix, each followed by '#'
    private String listFiles(String subfix, String subDir)
    {
        boolean showDirectorys = false;
        
        Resources res = this.getResources();
        AssetManager am = res.getAssets();
        String[] fileList = null;
        
        
        try
        {
            // If listing fails, the stack trace is printed and fileList stays null, so the method
            // returns an empty string.
            fileList = am.list(subDir);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        String results = "";
        
        if (fileList != null)
        {
            for (int i = 0; i < fileList.length; i++)
            {
                boolean isFile = false;
                int size = 0;
                try
                {
                    // Joins directory and name without doubling the slash: "" gives "a.png", while
                    // "img" and "img/" both give "img/a.png".
                    String path = (subDir.isEmpty() || subDir.endsWith("/")) ? subDir + fileList[i] : subDir + "/" + fileList[i];
                    InputStream inputStream = am.open(path);
                    // available() serves as the size. When open throws, as it does for a
                    // directory, or the asset is empty, size stays 0.
                    size = inputStream.available();
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                System.out.println("" + size);
                // A size of 0 leaves isFile false, so that entry is left out of the result.
                if (size > 0)
                {
                    isFile = true;
                }
                
                if (showDirectorys)
                {
                    if (!isFile)
                    {
                        Log.d("folder", fileList[i]);
                        results += fileList[i] + "#";
                    }
                }
                
                // An empty suffix keeps every file. Otherwise endsWith matches case-sensitively,
                // so ".png" keeps "a.png" but not "a.PNG".
                if (subfix.equalsIgnoreCase("") && (isFile))
                {
                    Log.d("file", fileList[i]);
                    results += fileList[i] + "#";
                }
                
                else if (fileList[i].endsWith(subfix) && isFile)
                {
                    Log.d("filtered file", fileList[i]);
                    results += fileList[i] + "#";
                }
                
            }
            // For the files a.png and b.txt with suffix ".png", the result is "a.png#". With no
            // match it is "".
            return results;
        }
        
        return results;
    }
}
