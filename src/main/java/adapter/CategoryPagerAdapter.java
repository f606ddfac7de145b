package adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with titles (the tabs of a category's subcategories). Each page is made from
 * its fragment class and arguments; getFragment gives the page's fragment once it was made.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {

    public final Context context;
    public final List<String> titles = new ArrayList<>();
    public final List<Class<? extends Fragment>> classes = new ArrayList<>();
    public final List<Bundle> arguments = new ArrayList<>();
    public final List<Fragment> fragments = new ArrayList<>();

    public CategoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void addFragment(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
        titles.add(title);
        classes.add(fragmentClass);
        arguments.add(args);
        fragments.add(null);
    }

    public Fragment getFragment(int position) {
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(context, classes.get(position).getName(), arguments.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
