/*
 * Holds typed references to the views of the editor_activity layout under a FrameLayout root.
 * These are the rich-text editor and its toolbar, four ComposeView hosts (top, title, bottom and
 * loading), a divider and the editor container. inflate expands the layout detached, attaches it
 * to the parent only when asked, and passes it to bind. bind finds the eight required views by id
 * in a fixed order and stops at the first one that is missing, throwing NullPointerException that
 * names that id's resource.
 */
package com.smart.smartpen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault;
import com.smart.smartpen.R;

/** Written by hand in the form view binding generates for layout/editor_activity. */
public final class EditorActivityBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final AREditText areEditor;
    @NonNull
    public final ARE_ToolbarDefault areToolbar;
    @NonNull
    public final ComposeView bottom;
    @NonNull
    public final View divider;
    @NonNull
    public final FrameLayout editorContainer;
    @NonNull
    public final ComposeView loading;
    @NonNull
    public final ComposeView title;
    @NonNull
    public final ComposeView top;

    /**
     * Private, so instances come only from bind, once all eight views have been found.
     */
    private EditorActivityBinding(@NonNull FrameLayout rootView, @NonNull AREditText areEditor,
            @NonNull ARE_ToolbarDefault areToolbar, @NonNull ComposeView bottom, @NonNull View divider,
            @NonNull FrameLayout editorContainer, @NonNull ComposeView loading, @NonNull ComposeView title,
            @NonNull ComposeView top) {
        this.rootView = rootView;
        this.areEditor = areEditor;
        this.areToolbar = areToolbar;
        this.bottom = bottom;
        this.divider = divider;
        this.editorContainer = editorContainer;
        this.loading = loading;
        this.title = title;
        this.top = top;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditorActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditorActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Here the parent, when given, only supplies layout parameters; the view joins it through
        // addView below, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.editor_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditorActivityBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id being looked up, so leaving the block by break carries the
        // missing view's id to the error message. The order of the lookups decides which id is
        // reported when several are missing, for example are_editor before top.
        missingId: {
            id = R.id.are_editor;
            AREditText areEditor = rootView.findViewById(id);
            if (areEditor == null) {
                break missingId;
            }

            id = R.id.are_toolbar;
            ARE_ToolbarDefault areToolbar = rootView.findViewById(id);
            if (areToolbar == null) {
                break missingId;
            }

            id = R.id.bottom;
            ComposeView bottom = rootView.findViewById(id);
            if (bottom == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.editor_container;
            FrameLayout editorContainer = rootView.findViewById(id);
            if (editorContainer == null) {
                break missingId;
            }

            id = R.id.loading;
            ComposeView loading = rootView.findViewById(id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.title;
            ComposeView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.top;
            ComposeView top = rootView.findViewById(id);
            if (top == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after every lookup has succeeded; a root of
            // another type throws ClassCastException here, not the missing-view error.
            return new EditorActivityBinding((FrameLayout) rootView, areEditor, areToolbar, bottom, divider,
                    editorContainer, loading, title, top);
        }
        // The message uses the resource name of the missing id, in the form
        // package:id/are_toolbar, not the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
