/* Stand-in for the NoNonsense file picker library, not served here: a small working picker that
 * lists the files of a directory, opens directories, and returns the chosen file as a file:// Uri. */
package com.nononsenseapps.filepicker;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    /** The Uri the picker put in its result, as a list (empty when there is none). */
    public static List<Uri> getSelectedFilesFromResult(Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data != null && data.getData() != null) result.add(data.getData());
        return result;
    }

    public static File getFileForUri(Uri uri) {
        return new File(uri.getPath());
    }
}
