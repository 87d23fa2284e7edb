/*
 * Creates the pattern screen's view model from the requirement handler that the default UI
 * presenter has active, and defines the text styles for that screen. create accepts only classes
 * that PatternViewModel can be assigned to. It throws IllegalStateException unless the active
 * handler is a PatternAuthenticator. IndicatorStyle has three subclasses that return string ids
 * for their variants, and only SetupStyle is highlighted.
 */
package com.lannono.sdk.internal;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lannono.sdk.StringIds;
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;
import com.lannono.sdk.authentication.domain.usecase.path.PatternAuthenticator;
import com.lannono.util.DependencyProvider;

public final class PatternAuthenticatorViewModelFactory implements ViewModelProvider.Factory {
    private final BehaviorTracker behaviorTracker;

    PatternAuthenticatorViewModelFactory(BehaviorTracker behaviorTracker) {
        this.behaviorTracker = behaviorTracker;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom lets a caller ask for PatternViewModel or any supertype of it, such as
        // ViewModel itself.
        if (!modelClass.isAssignableFrom(PatternViewModel.class)) {
            throw new IllegalArgumentException(modelClass + " not supported by this Factory");
        }
        // The handler is read each time create runs, so the view model binds to whichever
        // authenticator is active at that moment.
        RequirementHandler activeRequirementHandler = DependencyProvider.getInstance().getDefaultUiPresenter().getActiveRequirementHandler();
        if (activeRequirementHandler instanceof PatternAuthenticator) {
            // The unchecked cast holds because the check above ensured that T is PatternViewModel
            // or one of its supertypes.
            return (T) new PatternViewModel((PatternAuthenticator) activeRequirementHandler, behaviorTracker);
        }
        throw new IllegalStateException("PatternAuthenticator is not active");
    }

    /**
     * Serializable with no fields, so an instance carries only its class, which selects the texts.
     */
    public static class IndicatorStyle implements java.io.Serializable {
        /**
         * The base returns 1 for both ids and false for highlighting; each subclass below
         * overrides all three methods.
         */
        int getIconRes() {
            return 1;
        }

        int getTextRes() {
            return 1;
        }

        boolean isHighlighted() {
            return false;
        }

        /**
         * String id of the screen title (the style's text resource).
         */
        int getTitle() {
            return getTextRes();
        }

        /**
         * String id of the description, a format that gets the minimum number of dots (the
         * style's second resource).
         */
        int getDescriptionFormat() {
            return getIconRes();
        }
    }

    public static final class SetupStyle extends IndicatorStyle {
        /**
         * Overrides raise the package-private methods to protected, which Java allows, and final
         * stops further overriding.
         */
        @Override
        protected final int getTextRes() {
            return StringIds.E;
        }

        @Override
        protected final int getIconRes() {
            return StringIds.F;
        }

        @Override
        protected final boolean isHighlighted() {
            // SetupStyle is the only style that returns true here.
            return true;
        }
    }

    public static final class PlainStyle extends IndicatorStyle {
        @Override
        protected final int getTextRes() {
            return StringIds.v;
        }

        @Override
        protected final int getIconRes() {
            return StringIds.w;
        }

        @Override
        protected final boolean isHighlighted() {
            return false;
        }
    }

    public static final class BindingStyle extends IndicatorStyle {
        @Override
        protected final int getTextRes() {
            return StringIds.A;
        }

        @Override
        protected final int getIconRes() {
            return StringIds.B;
        }

        @Override
        protected final boolean isHighlighted() {
            return false;
        }
    }
}
