package androidx.fragment.app;

/**
 * Facade over androidx FragmentPagerAdapter under the name the app calls: subclasses give
 * {@code a()} = getCount and {@code b(int)} = getItem.
 */
@SuppressWarnings("deprecation")
public abstract class m extends FragmentPagerAdapter {

    public m(FragmentManager fm) {
        super(fm);
    }

    public abstract int a();

    public abstract Fragment b(int position);

    @Override
    public int getCount() {
        return a();
    }

    @Override
    public Fragment getItem(int position) {
        return b(position);
    }
}
