/*
 * Holds typed references to the views of the activity_main layout: the LinearLayout root, which is
 * also exposed as container, the navigation host fragment container and the bottom navigation bar.
 * inflate expands the layout without attaching it, adds it to the parent when attachToParent is
 * set, and then calls bind. bind looks up each required view by id and builds the binding. It
 * throws NullPointerException with the resource name of the first id it cannot find.
 */
package com.smart.smartpen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.smart.smartpen.R;

/** Written by hand in the form view binding generates for layout/activity_main. */
public final class ActivityMainBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final FragmentContainerView navHostFragmentActivityMain;
    @NonNull
    public final BottomNavigationView navView;

    /**
     * Private, so a binding can only come from bind, after every required view has been found.
     */
    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
            @NonNull FragmentContainerView navHostFragmentActivityMain, @NonNull BottomNavigationView navView) {
        this.rootView = rootView;
        this.container = container;
        this.navHostFragmentActivityMain = navHostFragmentActivityMain;
        this.navView = navView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToParent false, so the parent only supplies layout parameters;
        // attaching happens below through addView.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before it searches, so breaking out of this labelled block leaves
        // the id of the missing view for the error message.
        missingId: {
            // The root itself is the container and needs no lookup; a root of any other type fails
            // here with ClassCastException.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.nav_host_fragment_activity_main;
            FragmentContainerView navHostFragmentActivityMain = rootView.findViewById(id);
            if (navHostFragmentActivityMain == null) {
                break missingId;
            }

            id = R.id.nav_view;
            BottomNavigationView navView = rootView.findViewById(id);
            if (navView == null) {
                break missingId;
            }

            return new ActivityMainBinding((LinearLayout) rootView, container, navHostFragmentActivityMain, navView);
        }
        // getResourceName gives a package-qualified name of the form package:id/nav_view, which
        // makes the failing view easy to find.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
