/*
 * Shows a single image. newInstance keeps only the chosen list entry in the fragment arguments,
 * and onCreateView inflates fragment_view and holds on to its ImageView. onViewCreated then calls
 * initializeView, which has Glide load the stored string into that view. Because the string lives
 * in the arguments, it is still there when the fragment is recreated and its view is built again.
 */
package com.zenrera.travel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenrera.travel.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class ViewFragment extends Fragment {

    private static final String ARG_IMG = "img";
    private ImageView imageView;

    /**
     * The address of the image at the position is stored in the fragment arguments, so each page
     * keeps its own image.
     */
    public static ViewFragment newInstance(int position, List<String> imgList) {
        ViewFragment fragment = new ViewFragment();
        Bundle args = new Bundle();
        // A position outside imgList makes get throw IndexOutOfBoundsException, so no fragment is
        // returned.
        args.putString(ARG_IMG, imgList.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view, container, false);
        imageView=view.findViewById(R.id.imageView);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // imageView is set only in onCreateView, so initializeView must run after it.
        // Glide.with(this) also ties the load to this fragment's lifecycle.
        initializeView();
    }
    public void initializeView() {
        // Arguments are set only in newInstance.
        Glide.with(this).load(getArguments().getString(ARG_IMG)).into(imageView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
