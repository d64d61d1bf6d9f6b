package com.ralletor.afw.multilingual.translator;

import com.ralletor.afw.multilingual.MultiLingualManager;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Translates texts for the classes of one package. The texts come from the properties bundle
 * {@code translations} in the package of the class (e.g. {@code com/x/translations_de.properties})
 * for the selected language; where there is no text, the key itself is answered. Placeholders of
 * the form {@code %name%} (e.g. {@code %P%}) are replaced, in order, by the arguments.
 */
public class Translator {

    /**
     * A letter or underscore comes first, then letters, digits or underscores, between percent
     * signs. "%P%" matches; "%1%" does not.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%[A-Za-z_][A-Za-z0-9_]*%");

    /**
     * One translator per package name; every class of a package shares it.
     */
    private static final Map<String, Translator> translators = new HashMap<String, Translator>();

    private final ResourceBundle bundle;

    private Translator(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /** Gets the translator for the package of the given class. */
    public static Translator getInstanceFor(Class<?> c) {
        String pkg = c.getPackageName();
        synchronized (translators) {
            Translator t = translators.get(pkg);
            if (t == null) {
                ResourceBundle b = null;
                try {
                    // Uses the class's own loader, so bundles that sit next to plug-in classes are
                    // found.
                    b = ResourceBundle.getBundle(pkg + ".translations",
                            MultiLingualManager.getInstance().getSelectedLanguage().getLocale(), c.getClassLoader());
                } catch (MissingResourceException e) {
                    // no texts for this package: keys are shown as they are
                }
                // Cached even without a bundle, so a missing bundle is looked up only once.
                t = new Translator(b);
                translators.put(pkg, t);
            }
            return t;
        }
    }

    /** Gets the translator for the package of the given object's class. */
    public static Translator getInstanceFor(Object o) {
        return getInstanceFor(o.getClass());
    }

    /** Translates the key and fills in the arguments. */
    public String translate(String key, String... args) {
        if (key == null) {
            return null;
        }
        String text = key;
        // containsKey also searches the parent bundles. A missing key falls back to the key itself
        // instead of throwing MissingResourceException.
        if (bundle != null && bundle.containsKey(key)) {
            text = bundle.getString(key);
        }
        return format(text, args);
    }

    /** Marks a key for translation without translating it; answers the key with its arguments filled in. */
    public static String tr_nc(String key, String... args) {
        // Not translated; only the arguments are filled in.
        return format(key, args);
    }

    /** Marks a key for translation only; answers the key unchanged. */
    public static String tr_noop(String key) {
        return key;
    }

    private static String format(String text, String[] args) {
        // Without arguments, the text comes back unchanged, placeholders included.
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        int i = 0;
        // Arguments fill placeholders in order of appearance; the names are ignored. Extra
        // arguments are dropped, and extra placeholders stay as they are: "%P% of %N%" with "3"
        // gives "3 of %N%".
        while (i < args.length && m.find()) {
            // quoteReplacement keeps "$" and "\" in arguments literal. A null argument becomes
            // "null".
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(args[i++])));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
