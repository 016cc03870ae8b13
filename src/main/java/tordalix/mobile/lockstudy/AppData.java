/*
 * Keeps app state in one process-wide singleton, backed by SharedPreferences. Each getter returns
 * the in-memory field; the first time it is used, the getter loads that field from Gson JSON
 * stored under a fixed key. Each setter replaces the field and writes its JSON back under the same
 * key, so a later process start can rebuild it. getPreSelectData and getFavoriteData fall back to
 * empty objects and never return null. The other getters return null while nothing has been
 * stored. refreshTableDatas changes the cached table list in memory only.
 */
package tordalix.mobile.lockstudy;

import com.google.gson.Gson;

import tordalix.mobile.lockstudy.data.FavoriteData;
import tordalix.mobile.lockstudy.data.PreSelectData;
import tordalix.mobile.lockstudy.data.PreTableListData;
import tordalix.mobile.lockstudy.data.SelectTableData;
import tordalix.mobile.lockstudy.data.User;
import tordalix.mobile.lockstudy.response.AdInfoResponse;
import tordalix.mobile.lockstudy.response.WordListResponse;
import tordalix.mobile.lockstudy.task.TableListTask;
import tordalix.mobile.lockstudy.util.SharedPreference;

public class AppData {
    /**
     * The instance is public, so code can also read or replace the singleton directly and bypass
     * getInstance.
     */
    public static AppData instance;
    public User user;
    public WordListResponse wordListResponse;
    public PreTableListData preTableListData;
    public PreSelectData preSelectData;
    public SelectTableData selectTableData;
    public FavoriteData favoriteData;
    public AdInfoResponse adInfoResponse;

    public BaseActivity baseActivity;

    public static AppData getInstance() {
        if(instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    public User getUser() {
        if(user == null)
            user = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "user"), User.class);
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        try {
            // If the write fails, the error is only printed, and memory keeps the new value while
            // storage keeps the old one.
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "user", new Gson().toJson(user));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public WordListResponse getWordListResponse() {
        if(wordListResponse == null)
            wordListResponse = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "wordListResponse"), WordListResponse.class);
        return wordListResponse;
    }

    public void setWordListResponse(WordListResponse wordListResponse) {
        this.wordListResponse = wordListResponse;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "wordListResponse", new Gson().toJson(wordListResponse));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public PreTableListData getPreSQLData() {
        if(preTableListData == null)
            preTableListData = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "preSQLData"), PreTableListData.class);
        return preTableListData;
    }

    public void setPreSQLData(PreTableListData preTableListData) {
        this.preTableListData = preTableListData;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "preSQLData", new Gson().toJson(preTableListData));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public PreSelectData getPreSelectData() {
        if(preSelectData == null)
            preSelectData = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "preSelectData"), PreSelectData.class);

        // The empty fallback is held in memory but not stored until setPreSelectData is called.
        if(preSelectData == null)
            preSelectData = new PreSelectData();

        return preSelectData;
    }

    public void setPreSelectData(PreSelectData preSelectData) {
        this.preSelectData = preSelectData;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "preSelectData", new Gson().toJson(preSelectData));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public SelectTableData getSelectTableData() {
        if(selectTableData == null)
            selectTableData = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "selectTableData"), SelectTableData.class);
        return selectTableData;
    }

    public void setSelectTableData(SelectTableData selectTableData) {
        this.selectTableData = selectTableData;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "selectTableData", new Gson().toJson(selectTableData));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshTableDatas() {
        // Assumes table list data is already cached or stored, since getPreSQLData can return
        // null. It does not call setPreSQLData, so the rebuilt tables are not persisted.
        AppData.getInstance().getPreSQLData().setTableDatas(new TableListTask().createTableList());
    }

    public FavoriteData getFavoriteData() {
        if(favoriteData == null)
            favoriteData = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "favoriteData"), FavoriteData.class);
        if(favoriteData == null)
            favoriteData = new FavoriteData();
        return favoriteData;
    }

    public void setFavoriteData(FavoriteData favoriteData) {
        this.favoriteData = favoriteData;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "favoriteData", new Gson().toJson(favoriteData));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public AdInfoResponse getAdInfoResponse() {
        if(adInfoResponse == null)
            adInfoResponse = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "adInfoResponse"), AdInfoResponse.class);
        return adInfoResponse;
    }

    public void setAdInfoResponse(AdInfoResponse adInfoResponse) {
        this.adInfoResponse = adInfoResponse;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "adInfoResponse", new Gson().toJson(adInfoResponse));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
