/*
 * Supplies a ViewPager2 with two fixed pages: an ItemsFragment at position 0 and a CartFragment at
 * position 1.
 */
package com.dalnolia.simplecashier.ui.mainActivity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class SectionsPageAdapter extends FragmentStateAdapter {

    /**
     * Both fragments are built once in the constructor, and createFragment returns those same
     * instances by position instead of new ones.
     */
    private final ArrayList<Fragment> FragmentsArrayList = new ArrayList<>();

    public SectionsPageAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        FragmentsArrayList.add(new ItemsFragment());
        FragmentsArrayList.add(new CartFragment());
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return FragmentsArrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return FragmentsArrayList.size();
    }
}
