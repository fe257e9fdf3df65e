package app.whatsapp.decoration;

/** The status grid's spacing: the app's grid spacing ({@link app.ui.adapter.GridSpacingDecoration}) with one gap on every side of each cell. */
public class GridSpacingDecoration extends app.ui.adapter.GridSpacingDecoration {

    public GridSpacingDecoration(int spanCount, int spacing) {
        super(spacing, spacing, spacing, spacing);
    }
}
