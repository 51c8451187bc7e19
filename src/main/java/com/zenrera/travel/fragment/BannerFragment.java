/*
 * newInstance stores the position in the fragment's arguments, which survive re-creation, and the
 * picture is chosen from that position whenever the view is built. onCreateView keeps the
 * ImageView. The picture is then set by onViewCreated or by an outside call to initializeView.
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

/**
 * One page of the membership intro pager: the guide picture of its position.
 */
public class BannerFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    /**
     * Positions past the last picture wrap around: position 4 gives 4 % 3 = 1, the second picture.
     */
    private static final int[] GUIDES = {R.drawable.guide_bg0, R.drawable.guide_bg1, R.drawable.guide_bg2};
    private ImageView imageView;

    public static BannerFragment newInstance(int position) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        imageView = view.findViewById(R.id.earth_image);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeView();
    }

    /**
     * Shows the page's picture; the pager calls it for the next page before that page comes into view.
     */
    public void initializeView() {
        // Before onCreateView the view is null and the call does nothing, and the picture is set
        // later in onViewCreated. requireArguments throws for a fragment made without
        // newInstance's arguments.
        if (imageView != null) {
            imageView.setImageResource(GUIDES[requireArguments().getInt(ARG_POSITION) % GUIDES.length]);
        }
    }
}
