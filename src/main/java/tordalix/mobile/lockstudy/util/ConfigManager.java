/*
 * Keeps one shared instance and a static Context, and turns an optional font asset name into a
 * Typeface loaded from the app's assets.
 */
package tordalix.mobile.lockstudy.util;

import android.content.Context;
import android.graphics.Typeface;

public class ConfigManager {

    public static ConfigManager m_cConfigManager	= null;
    public static Context		mContext;
    public static final String TYPEFACE_LIGHT = "bebasneue_light.otf";
    public static final String TYPEFACE_REGULAR = "bebasneue_regular.otf";
    public static final String TYPEFACE_BOLD = "bebasneue_bold.otf";
    public static final String TYPEFACE_THIN = "bebasneue_thin.otf";
    public static final String TYPEFACE_BOOK = "bebasneue_book.otf";
    public static Typeface typeface;
    public String font;


	public ConfigManager(Context context){
        mContext = context;
    }

	/**
	 * Only the first call creates the instance, so its Context is kept and later arguments are
	 * ignored.
	 */
	public static ConfigManager getManagerInstance(Context context) {
        if ( m_cConfigManager == null ) {
            m_cConfigManager = new ConfigManager( context );
        }
        return m_cConfigManager;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public Typeface getFonts(){

        // A null or empty font falls back to TYPEFACE_BOOK; each call loads a new Typeface from
        // the assets.
        String getFont = TYPEFACE_BOOK;

        if (getFont()!=null&&getFont().length()>0) {
            getFont = getFont();
        }
        return Typeface.createFromAsset(mContext.getAssets(), getFont);
    }
}
