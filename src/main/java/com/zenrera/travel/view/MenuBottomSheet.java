/*
 * Shows a list of travel plans in a two-column grid inside a transparent bottom sheet dialog. The
 * plans arrive through the constructor and are also stored as JSON in the fragment arguments, so
 * when the system re-creates the fragment through the empty constructor, onViewCreated rebuilds
 * the list from that JSON before creating the adapter. onCreateDialog builds the dialog and sets
 * its initial collapsed height.
 */
package com.zenrera.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.adapter.TravelPlanAdapter;
import com.zenrera.travel.entity.PlanData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MenuBottomSheet extends BottomSheetDialogFragment {
    private RecyclerView recyclerView;
    private Context mContext;
    private TravelPlanAdapter travelPlanAdapter;
    /**
     * Null after system re-creation until onViewCreated restores it from the arguments.
     */
    private List<PlanData> planDataList;

    private BottomSheetBehavior bottomSheetBehavior;

    /** Used by the system to re-create the sheet; the plans come back from the arguments. */
    public MenuBottomSheet() {
    }

    public MenuBottomSheet (Context context, List<PlanData> list) {
        this.mContext = context;
        this.planDataList = list;
        Bundle args = new Bundle();
        // Plans are serialized under "plans" because fragment arguments survive re-creation while
        // these fields do not.
        args.putString("plans", new Gson().toJson(list));
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTransparent);
        // Inflated with a null parent because setContentView places the view in the sheet
        // container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottomsheet_menu, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Taps outside the sheet do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // getting the container
        View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
        // Remove the default white color background
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        // init the sheet behavior
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        // initial state
        bottomSheetBehavior.setPeekHeight(300);
        // The behavior belongs to the sheet container that setContentView wrapped the view in,
        // hence view.getParent(); the peek height is in pixels, so 300 px of the sheet show while
        // collapsed.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // set callback
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        return dialog;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottomsheet_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null list means the empty constructor was used, so the context and plans come from the
        // attached fragment and its arguments instead.
        if (planDataList == null) { // re-created by the system
            mContext = requireContext();
            // The TypeToken keeps the generic element type, so Gson builds PlanData objects rather
            // than generic maps.
            planDataList = new Gson().fromJson(requireArguments().getString("plans"), new TypeToken<List<PlanData>>(){}.getType());
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_plan);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2)); //can set orientation of recyclerview here
        // The adapter is created on each view creation, after the branch above has restored the
        // list when needed.
        travelPlanAdapter = new TravelPlanAdapter(mContext, planDataList);
        recyclerView.setAdapter(travelPlanAdapter);

    }

}
