package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ids.CipherStrings;

/**
 * Tells whether two media urls name the same media: a rule is a pattern whose first group is the part
 * that stays the same (e.g. the path without a changing token). The rules are the app's built-in JSON
 * list, hidden like its other strings.
 */
public class TextMatcher {

    private static TextMatcher instance;

    private ArrayList<Pattern> rules;

    public static TextMatcher getInstance() {
        if (instance == null) {
            instance = new TextMatcher();
        }
        return instance;
    }

    public boolean matchesAnyRule(Context context, String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return false;
        }
        for (Pattern rule : getRules()) {
            Matcher a = rule.matcher(first);
            Matcher b = rule.matcher(second);
            if (a.find() && b.find() && a.groupCount() > 0 && TextUtils.equals(a.group(1), b.group(1))) {
                return true;
            }
        }
        return false;
    }

    private synchronized ArrayList<Pattern> getRules() {
        if (rules == null) {
            rules = new ArrayList<>();
            try {
                String list = CipherStrings.decrypt("", "");
                JSONArray array = new JSONArray(TextUtils.isEmpty(list) ? "[]" : list);
                for (int i = 0; i < array.length(); i++) {
                    rules.add(Pattern.compile(array.getString(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rules;
    }
}
