/*
 * Gives typed access to the fragment_notifications layout: a FrameLayout root and its single
 * required TextView. inflate expands the layout detached, adds it to the parent when
 * attachToParent is set, and then calls bind. bind finds the TextView by id and either returns the
 * binding or throws NullPointerException naming the missing id.
 */
package com.smart.smartpen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.smart.smartpen.R;

/** Written by hand in the form view binding generates for layout/fragment_notifications. */
public final class FragmentNotificationsBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView textNotifications;

    private FragmentNotificationsBinding(@NonNull FrameLayout rootView, @NonNull TextView textNotifications) {
        this.rootView = rootView;
        this.textNotifications = textNotifications;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false lets the parent supply layout parameters without attaching; addView below
        // does the attaching.
        View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNotificationsBinding bind(@NonNull View rootView) {
        int id;
        // Labelled block: break skips construction and falls through to the error, with id still
        // holding the lookup that failed.
        missingId: {
            id = R.id.text_notifications;
            TextView textNotifications = rootView.findViewById(id);
            if (textNotifications == null) {
                break missingId;
            }

            // The root must be a FrameLayout; otherwise this cast throws ClassCastException.
            return new FragmentNotificationsBinding((FrameLayout) rootView, textNotifications);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
