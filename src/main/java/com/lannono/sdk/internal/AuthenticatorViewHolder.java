/*
 * Inflates the PIN authenticator layout and wires its views to an Actions callback. All digit keys
 * share one TouchListener, which reports the pressed key and feeds touches to the InputSurface,
 * while the submit, close and forgot buttons map to their own actions. The forgot button follows
 * the hide list, the submit icon follows the submit label, and the input surface receives a key
 * size once the zero key is laid out.
 */
package com.lannono.sdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.StringIds;
import com.lannono.sdk.ViewIds;
import com.lannono.sdk.authentication.ui.common.presentation.HideButton;
import com.google.android.material.button.MaterialButton;

import java.util.List;

public final class AuthenticatorViewHolder {
   final View rootView;
   private final Actions actions;
   public final TextView titleView;
   public final TextView subtitleView;
   public final ImageButton closeButton;
   private final MaterialButton submitButton;
   private final View forgotView;
   public final ItemListView keypad;
   final InputSurface inputSurface;

   public AuthenticatorViewHolder(LayoutInflater inflater, ViewGroup container, InputSurface inputSurface, AuthenticatorViewHolder.Actions actions, RetryPolicy policy, boolean enabled, List<HideButton> hideButtons, int submitTextRes) {
      // Set before inflate, so it is already in effect while the layout's resources load.
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
      // attachToRoot is false: the container only supplies layout parameters, and the owner must
      // add rootView itself.
      this.rootView = inflater.inflate(LayoutIds.pinAuthenticator, container, false);
      this.actions = actions;
      this.titleView = this.rootView.findViewById(ViewIds.title);
      this.subtitleView = this.rootView.findViewById(ViewIds.subtitle);
      this.closeButton = this.rootView.findViewById(ViewIds.closeButton);
      this.submitButton = this.rootView.findViewById(ViewIds.submitButton);
      this.forgotView = this.rootView.findViewById(ViewIds.forgotButton);
      this.keypad = new ItemListView(this.rootView.findViewById(ViewIds.keypadContainer), enabled, policy, this.rootView.getContext().getString(StringIds.keypadLabel));
      this.inputSurface = inputSurface;
      // Taps on submitButton invoke onSubmit.
      this.submitButton.setOnClickListener(view -> onSubmitClicked(view));
      // Shared by all digit keys: forwards taps and feeds touches to the input surface
      TouchListener listener = new TouchListener(view -> onDigitEntered(view), () -> onCancelClicked(), this.rootView.findViewById(ViewIds.touchFeedback), inputSurface);
      // Only the zero key is measured; its width and height are what the input surface receives.
      final View zeroKey = this.rootView.findViewById(ViewIds.keyZero);
      // Once laid out, hand the key size to the input surface
      zeroKey.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public final void onGlobalLayout() {
            // Removed on the first layout pass so setBounds runs once; before layout the width and
            // height would still be 0.
            zeroKey.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            inputSurface.setBounds(zeroKey.getWidth(), zeroKey.getHeight(), 0, 0);
         }
      });
      // All ten digit keys share the one listener; the digit comes from the key's label text in
      // onDigitEntered.
      this.rootView.findViewById(ViewIds.keyOne).setOnTouchListener(listener);
      this.rootView.findViewById(ViewIds.keyTwo).setOnTouchListener(listener);
      this.rootView.findViewById(ViewIds.keyThree).setOnTouchListener(listener);
      this.rootView.findViewById(ViewIds.keyFour).setOnTouchListener(listener);
      this.rootView.findViewById(ViewIds.keyFive).setOnTouchListener(listener);
      this.rootView.findViewById(ViewIds.keySix).setOnTouchListener(listener);
      this.rootView.findViewById(ViewIds.keySeven).setOnTouchListener(listener);
      this.rootView.findViewById(ViewIds.keyEight).setOnTouchListener(listener);
      this.rootView.findViewById(ViewIds.keyNine).setOnTouchListener(listener);
      zeroKey.setOnTouchListener(listener);
      // Taps on closeButton invoke onDelete.
      this.closeButton.setOnClickListener(this::onDeleteClicked);
      // The click listener is attached only when the view is shown.
      if (hideButtons.contains(HideButton.FORGOT)) {
         this.forgotView.setVisibility(View.GONE);
      } else {
         this.forgotView.setVisibility(View.VISIBLE);
         this.forgotView.setOnClickListener(this::onForgotClicked);
      }

      // The plain label removes the icon; any other label keeps the layout's icon. The label text
      // is applied in both cases.
      if (submitTextRes == StringIds.plainSubmitLabel) {
         this.submitButton.setIcon(null);
      }

      this.submitButton.setText(submitTextRes);
   }

   private void onForgotClicked(View v) {
      this.actions.onForgot();
   }

   private void onDigitEntered(TextView v) {
      // Key labels must be plain integers, e.g. text "7" gives onDigit(7); other text makes
      // parseInt throw NumberFormatException.
      int digit = Integer.parseInt(v.getText().toString());
      this.actions.onDigit(digit);
   }

   private void onDeleteClicked(View v) {
      this.actions.onDelete();
   }

   private void onCancelClicked() {
      this.actions.onCancel();
   }

   /**
    * The action is notified before the input surface is stopped.
    */
   private void onSubmitClicked(View v) {
      this.actions.onSubmit();
      this.inputSurface.onStop();
   }

   /**
    * Receives every user action from this view; only onDigit carries data, the digit parsed from
    * the pressed key.
    */
   public interface Actions {
      void onCancel();

      void onForgot();

      void onSubmit();

      void onDigit(int digit);

      void onDelete();
   }
}
