package com.zenrera.travel.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.zenrera.travel.R;

/**
 * Explains why a permission is needed; "allow" then asks for it. With a callback set, the callback
 * asks (for example through the activity's permission launcher); without one the fragment asks
 * through its activity with the given request code. The activity dismisses it once it has the answer.
 */
public class CustomPermissionDialogFragment extends DialogFragment {
    private static final String ARG_PERMISSION = "permission";
    private static final String ARG_REQUEST_CODE = "requestCode";
    private PermissionRequestCallback permissionRequestCallback;

    public interface PermissionRequestCallback {
        void onRequestPermission();
    }

    public static CustomPermissionDialogFragment newInstance(String permission, int requestCode) {
        CustomPermissionDialogFragment fragment = new CustomPermissionDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PERMISSION, permission);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPermissionRequestCallback(PermissionRequestCallback callback) {
        this.permissionRequestCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_permission, container, false);
        view.findViewById(R.id.agreeButton).setOnClickListener(v -> {
            if (permissionRequestCallback != null) {
                permissionRequestCallback.onRequestPermission();
            } else {
                ActivityCompat.requestPermissions(requireActivity(),
                        new String[]{requireArguments().getString(ARG_PERMISSION)},
                        requireArguments().getInt(ARG_REQUEST_CODE));
            }
        });
        view.findViewById(R.id.cancelButton).setOnClickListener(v -> dismiss());
        return view;
    }
}
