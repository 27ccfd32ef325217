/*
 * Serves pages straight from the given fragment list by position, with titles looked up in a
 * parallel list.
 */
package fr.minerix.branchezrugby.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments, with optional page titles for the tab strip.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    /**
     * Page count and order come from this list.
     */
    private List<Fragment> fragments;
    /**
     * May be null or shorter than the fragment list.
     */
    private List<String> titles;

    public PagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        this(fragmentManager, fragments, null);
    }

    public PagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions without a title get null: with three fragments and two titles, page 2 has no
        // title, and a null list gives no titles at all.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
