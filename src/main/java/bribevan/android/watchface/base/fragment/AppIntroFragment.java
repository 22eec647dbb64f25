/*
 * Makes intro slides from a layout resource. newInstance stores the id in the fragment's
 * arguments, and onCreateView inflates it.
 */
package bribevan.android.watchface.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * One slide of the app intro: shows the layout it is made with.
 */
public class AppIntroFragment extends Fragment {
    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    public static Fragment newInstance(int layoutResId) {
        AppIntroFragment fragment = new AppIntroFragment();
        Bundle args = new Bundle();
        // The arguments bundle is restored when the framework recreates the fragment, which a
        // constructor field would not be.
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if the fragment was made without newInstance.
        return inflater.inflate(requireArguments().getInt(ARG_LAYOUT_RES_ID), container, false);
    }
}
