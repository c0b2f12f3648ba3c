/*
 * Hosts the lesson detail screen as a child fragment placed in its own root frame. newInstance
 * packs the selected lessons, the detail and a type string into the arguments; onActivityCreated
 * sets the activity title, reads the lessons and the type back, and on first creation commits a
 * LessonsDetailFragment built from them into root_frame.
 */
package com.valsadex.itest24.lessons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24LessonsDetail;

public class LessonsContainerFragment extends Fragment {

    /**
     * Replaced in onActivityCreated by the "LESSONS_SELECTED" argument.
     */
    Itest24Lessons lessons = new Itest24Lessons();

    /**
     * The argument keys written here have to match those read back in onActivityCreated.
     */
    public static LessonsContainerFragment newInstance (Itest24Lessons itest24Lessons, Itest24LessonsDetail lessonsDetail, String type) {
        LessonsContainerFragment fragment = new LessonsContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("LESSONS_SELECTED", itest24Lessons);
        bundle.putSerializable("LESSONS_DETAIL_SELECTED", lessonsDetail);
        bundle.putString("LESSONS_TYPE", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment_root layout supplies the root_frame container that the child fragment is
        // put into.
        View rootView = inflater.inflate(R.layout.fragment_root, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.itest24Lessons));

        // The type is handed on unchanged to the child fragment as its tab argument.
        String tab = getArguments().getString("LESSONS_TYPE");

        lessons = (Itest24Lessons) getArguments().getSerializable("LESSONS_SELECTED");

        // The child manager ties the detail fragment's lifetime to this fragment, and restores it
        // (with its back stack) when this fragment is rebuilt. The detail argument is not
        // forwarded; null is passed in its place.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment lessonsDetailFragment = LessonsDetailFragment.newInstance(lessons,null, tab);
        // Replace, rather than add, removes any fragment already in root_frame before the detail
        // fragment goes in.
        transaction.replace(R.id.root_frame, lessonsDetailFragment);
        transaction.commit();
    }
}
