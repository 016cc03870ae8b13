/*
 * Serializable wrapper around one list of WordData.
 */
package tordalix.mobile.lockstudy.data;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoriteData implements Serializable {
    public ArrayList<WordData> favorite;

    public ArrayList<WordData> getFavorite() {
        return favorite;
    }

    public void setFavorite(ArrayList<WordData> favorite) {
        this.favorite = favorite;
    }

    /**
     * Creates the list on first use, so adding works even when nothing was set; duplicates are
     * kept.
     */
    public void addFavorite(WordData data){
        if(favorite == null){
            favorite = new ArrayList<WordData>();
        }

        favorite.add(data);
    }
}
