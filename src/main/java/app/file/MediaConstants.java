package app.file;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.ResourceIds;

public class MediaConstants {

    public static final int[] mediaTypes = new int[]{10, 6, 7};

    public static final String ownerKey = CipherStrings.decrypt("", "");
    public static final String nameKey = CipherStrings.decrypt("", "");
    public static final String pathKey = CipherStrings.decrypt("", "");
    public static final String typeKey = CipherStrings.decrypt("", "");
    public static final String valueKey = CipherStrings.decrypt("", "");

    public static final int[] themeAttrs = new int[]{DrawableIds.typeIcon10, DrawableIds.typeIcon6, DrawableIds.typeIcon7};
    public static final int[] styleAttrs = new int[]{ResourceIds.typeLabel10, ResourceIds.typeLabel6, ResourceIds.typeLabel7};
    public static final int[] colorAttrs = new int[]{ResourceIds.typeLabel10, ResourceIds.altTypeLabel6, ResourceIds.altTypeLabel7};
}
