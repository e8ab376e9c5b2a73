/*
 * Decides what a drawer panel shows from the home-screen container configured for its position.
 * newInstance stores the position's enum name in the arguments; initData turns it back into the
 * enum; initUI paints the background and calls bindContents. bindContents shows the top image only
 * when the container configures one and it resolves to a drawable. It then places either the
 * container's component main fragment or, as a fallback, a MainEventComponentListingFragment into
 * drawerContainerContent as a child fragment.
 */
package com.dralatix.conference.start;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer;
import com.dralatix.utility.DrawableUtility;

/**
 * A home-screen drawer (MainDrawerActivity's left drawer): shows what the event's homeScreen
 * container of that position is configured with - a component's main fragment for type
 * "component", otherwise the listing of the event's components - with the container's top image
 * config, if any, above it.
 */
public class MainEventDrawerContainerFragment extends QMFragment {

    static final String ARG_POSITION_TYPE = "drawerContainerPositionType";

    private QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE mPositionType;

    public static MainEventDrawerContainerFragment newInstance(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE positionType) {
        MainEventDrawerContainerFragment fragment = new MainEventDrawerContainerFragment();
        Bundle args = new Bundle();
        // The enum is stored by name so it fits in a Bundle; initData reverses it with valueOf,
        // which throws for a name that is not a constant.
        args.putString(ARG_POSITION_TYPE, positionType.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.main_event_drawer_container;
    }

    @Override
    protected void initData() {
        super.initData();
        String position = getArguments() != null ? getArguments().getString(ARG_POSITION_TYPE) : null;
        // With no arguments or no key, the panel treats itself as the left position.
        mPositionType = position != null
                ? QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.valueOf(position)
                : QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.left;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mView.setBackgroundColor(styleSheet.getNavigationBackgroundColor());
        bindContents();
    }

    @Override
    protected void bindContents() {
        QMHomeScreenContainer container = qmQuickEvent.getHomeScreenContainerByPosition(mPositionType);

        ImageView topImage = (ImageView) mView.findViewById(R.id.drawerTopImage);
        // Hidden first, so a missing config or a drawable that fails to resolve leaves no empty
        // image space.
        topImage.setVisibility(View.GONE);
        if (container != null && container.containsConfigForImage(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_CONFIG_POSITION.top)) {
            Drawable image = DrawableUtility.getDrawable(mContext,
                    container.getConfigRefValue(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_CONFIG_POSITION.top), qmQuickEvent);
            if (image != null) {
                topImage.setImageDrawable(image);
                topImage.setVisibility(View.VISIBLE);
            }
        }

        QMFragment content = null;
        if (container != null && QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.component.equals(container.getContainerType())) {
            QMComponent component = container.getQMComponent(qmQuickEvent);
            if (component != null) {
                Bundle bundle = new Bundle();
                // Same keys that QMTwitterComponent.getMainFragment writes, so the component
                // fragment finds its component and event.
                bundle.putString("component_id", component.getComponentId());
                bundle.putString("component_name", component.getName());
                bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
                content = component.getMainFragment(bundle);
            }
        }
        // Falls back when the container is missing, is not of type component, names no component,
        // or getMainFragment returned null.
        if (content == null) {
            content = MainEventComponentListingFragment.newInstance();
        }
        // replace rather than add, so a later bindContents swaps out the previous content instead
        // of stacking a second fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.drawerContainerContent, content).commit();
    }

    @Override
    protected void styleViews() {
    }
}
