/* Stand-in for the Criteo Publisher SDK (not served): stream helper, reads a response body as UTF-8 text. */
package com.criteo.publisher.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class n {

  public static String a(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int len;
    while ((len = in.read(buf)) != -1) {
      out.write(buf, 0, len);
    }
    in.close();
    return out.toString("UTF-8");
  }
}
