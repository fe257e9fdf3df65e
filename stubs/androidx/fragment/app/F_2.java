package androidx.fragment.app;

/**
 * Adapter: FragmentPagerAdapter under its obfuscated name. It is the real one; a subclass that gives
 * its pages as a(int) (the obfuscated getItem) has them handed on from getItem.
 */
public abstract class F_2 extends FragmentPagerAdapter {

    public F_2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    public Fragment a(int position) {
        throw new UnsupportedOperationException("getItem");
    }
}
