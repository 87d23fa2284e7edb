/*
 * Marks a window as secure so its content is kept out of screenshots and non-secure displays.
 */
package com.lannono.util;

import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Blocks screenshots or screen mirroring.
 */
public class ScreenCapture {

        private final Window mWindow;

        public ScreenCapture(@NonNull final Window window) {

                mWindow = window;
        }

        /**
         * Blocks screenshots or screen mirroring.
         */
        public void blockScreenCapture() {

                // Passing FLAG_SECURE as both the value and the mask sets that one flag and leaves
                // the window's other flags unchanged.
                mWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
}
