package androidx.fragment.app;

/**
 * Facade over androidx FragmentStatePagerAdapter under the name the app calls: subclasses give
 * {@code a()} = getCount, {@code b(int)} = getItem and may give {@code a(Object)} =
 * getItemPosition.
 */
@SuppressWarnings("deprecation")
public abstract class o extends FragmentStatePagerAdapter {

    public o(FragmentManager fm) {
        super(fm);
    }

    public abstract int a();

    public abstract Fragment b(int position);

    public int a(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return a();
    }

    @Override
    public Fragment getItem(int position) {
        return b(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return a(object);
    }
}
