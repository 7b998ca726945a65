package kr.co.tellalio.starplayerplus.font;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Makes the app's own typefaces the defaults: addNormal replaces Typeface.DEFAULT and SANS_SERIF,
 * addBold replaces Typeface.DEFAULT_BOLD, so views that set no typeface use them. Call early, before
 * any view is created.
 */
public class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    private FontManager() {
    }

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public static Typeface createFromAsset(Context context, String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    public FontManager addNormal(Typeface typeface) {
        replace("DEFAULT", typeface);
        replace("SANS_SERIF", typeface);
        return this;
    }

    public FontManager addBold(Typeface typeface) {
        replace("DEFAULT_BOLD", typeface);
        return this;
    }

    /**
     * The platform may refuse the change; the system font then stays in use.
     */
    private static void replace(String fieldName, Typeface typeface) {
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }
}
