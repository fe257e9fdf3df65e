package app.file;

import app.ids.CipherStrings;
import app.res.Drawables;

public class MediaConstants {

    public static final int[] mediaTypes = new int[]{10, 6, 7};

    public static final String ownerKey = CipherStrings.decrypt("", "");
    public static final String nameKey = CipherStrings.decrypt("", "");
    public static final String pathKey = CipherStrings.decrypt("", "");
    public static final String typeKey = CipherStrings.decrypt("", "");
    public static final String valueKey = CipherStrings.decrypt("", "");

    public static final int[] themeAttrs = new int[]{Drawables.typeIcon10, Drawables.typeIcon6, Drawables.typeIcon7};
    public static final int[] styleAttrs = new int[]{Strings.typeLabel10, Strings.typeLabel6, Strings.typeLabel7};
    public static final int[] colorAttrs = new int[]{Strings.typeLabel10, Strings.altTypeLabel6, Strings.altTypeLabel7};
}
