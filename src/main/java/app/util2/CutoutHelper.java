package app.util2;

import android.view.WindowManager;

public final class CutoutHelper {

    /**
     * 设置 LayoutParams 中的刘海屏模式属性值
     * @param attributes    LayoutParams
     * @param mode          cutoutMode
     */
    public static void setCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }

}
