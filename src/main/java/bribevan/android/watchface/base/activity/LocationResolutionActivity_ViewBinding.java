/*
 * Connects LocationResolutionActivity's annotated fields and click method to its layout. The
 * constructor looks up the views, assigns them to the activity and installs click listeners, and
 * unbind reverses all of that exactly once.
 */
package bribevan.android.watchface.base.activity;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import bribevan.android.watchface.base.R;

public class LocationResolutionActivity_ViewBinding implements Unbinder {
    private LocationResolutionActivity target;

    private View connectFitButtonView;
    private View skipButtonView;

    public LocationResolutionActivity_ViewBinding(final LocationResolutionActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public LocationResolutionActivity_ViewBinding(final LocationResolutionActivity target, final View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, so the
        // layout must contain both views.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.cooLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.connectFitButton, "method 'onClick'");
        connectFitButtonView = view;
        // Each debounced listener forwards to the same onClick, which tells the buttons apart by
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.skipButton, "method 'onClick'");
        skipButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        final LocationResolutionActivity target = this.target;
        // The target is cleared on the first call, so a second unbind throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mCoordinatorLayout = null;

        // Listeners are removed so the button views no longer hold references back to the
        // activity.
        connectFitButtonView.setOnClickListener(null);
        connectFitButtonView = null;
        skipButtonView.setOnClickListener(null);
        skipButtonView = null;
    }
}
