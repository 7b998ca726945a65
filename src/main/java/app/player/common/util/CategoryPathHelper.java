/*
 * Holds string helpers for category paths behind one eagerly created instance: Base64 text
 * decoding, trimming one leading and one trailing slash, and dropping '?', '+' and a final dot.
 * The methods keep no state, so they can be called in any order.
 */
package app.player.common.util;

import android.text.TextUtils;
import android.util.Base64;

public class CategoryPathHelper {
    private static final CategoryPathHelper instance = new CategoryPathHelper();
    private CategoryPathHelper() { }

    public static CategoryPathHelper getInstance() {
        return instance;
    }

    public String getBase64decode(String base64Word) {
        return new String(Base64.decode(base64Word, Base64.DEFAULT));
    }

    // Removes a leading slash and a trailing slash from the category path
    public String replaceCategory(String category) {
        String categorys = category;
        String firstSlash = "/";
        if (TextUtils.isEmpty(category)) {
            return "";
        }
        // Only one slash is removed at each end, so "//a/" becomes "/a".
        if(category.substring(0,firstSlash.length()).equals(firstSlash)) {
            categorys = category.replaceFirst(firstSlash,"");
        }

        String lastSlash = "/";
        if(categorys.endsWith(lastSlash)) {
            categorys = replaceLast(categorys,lastSlash,"");
        }
        return categorys;
    }

    private String replaceLast(String text, String regex, String replacement) {
        // Matches literally via lastIndexOf, not as a pattern; for "a/b/" and "/" the match is at
        // 3, giving "a/b".
        int startColonMatcher = text.lastIndexOf(regex);

        if(startColonMatcher > -1) {
            String start = text.substring(0, startColonMatcher);
            String end = text.substring(startColonMatcher + regex.length());
            text = start + replacement + end;
        }
        return text;
    }

    public String replaceCategorySp(String sp) {
        String s = sp;
        // Escaped because ? and + are regex quantifiers; "a?b+." ends as "ab".
        String contains = "\\?";
        s = s.replaceAll(contains,"");

        String contains2 = "\\+";
        s = s.replaceAll(contains2,"");

        String f = ".";
        if(s.endsWith(f)) {
            s = s.substring(0, s.length() -1);
        }
        return s;
    }
}
