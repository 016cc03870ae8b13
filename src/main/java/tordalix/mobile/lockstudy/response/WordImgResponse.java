/*
 * Wraps one WordImg object, which is null until set.
 */
package tordalix.mobile.lockstudy.response;

import tordalix.mobile.lockstudy.data.WordImg;

public class WordImgResponse {
    public WordImg info;

    public WordImg getInfo() {
        return info;
    }

    public void setInfo(WordImg info) {
        this.info = info;
    }
}
