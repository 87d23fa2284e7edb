/*
 * Shows an intervention prompt: a message and two response buttons beneath the host app's icon.
 * newInstance packs the message and a ResponsePair into the fragment arguments. onAttach creates
 * the LunchBox and an InterventionPresenter that observes the fragment lifecycle, and
 * onViewCreated binds the views and fills them through the presenter's view reference. Button taps
 * send RESPONSE_ONE or RESPONSE_TWO to the presenter, and showEvent surfaces error events through
 * the LunchBox.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lannono.sdk.authentication.domain.usecase.intervention.InterventionHandler;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.StringIds;
import com.lannono.sdk.ViewIds;
import com.lannono.util.DependencyProvider;
import com.lannono.util.LunchBox;

public class InterventionFragment extends Fragment
    implements InterventionPresenter.View {

  private static final String TAG = InterventionFragment.class.getSimpleName();

  private final DependencyProvider dependencies = DependencyProvider.getInstance();
  private InterventionPresenter presenter;
  private TextView messageView;
  private Button responseOneButton;
  private Button responseTwoButton;
  private LunchBox lunchBox;

  /**
   * The keys "CONTENT" and "OPTIONS" must match those read in onViewCreated. Stored as arguments,
   * the ResponsePair is kept as a Parcelable across fragment re-creation.
   */
  public static InterventionFragment newInstance(
      String message, ResponsePair interventionOptions) {
    Bundle args = new Bundle();

    args.putString("CONTENT", message);
    args.putParcelable("OPTIONS", interventionOptions);

    InterventionFragment fragment = new InterventionFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Both are created in onAttach, which runs before onViewCreated, so the presenter exists when
    // the views are filled.
    lunchBox = dependencies.createLunchBox(context);
    presenter = new InterventionPresenter(this);
    // Registering the presenter lets it follow this fragment's lifecycle events.
    getLifecycle().addObserver(presenter);
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the view to the container itself.
    return inflater.inflate(LayoutIds.interventionFragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ImageView appImageIconView = view.findViewById(ViewIds.appIcon);

    // If the lookup fails, the icon keeps whatever the layout defines and only a warning is
    // logged.
    try {
      String packageName = requireContext().getPackageName();
      appImageIconView.setImageDrawable(requireContext().getPackageManager().getApplicationIcon(packageName));
    } catch (PackageManager.NameNotFoundException nnfe) {
      dependencies.getLogger().warn(TAG, "Unable to retrieve app Icon, resorting to default image");
    }

    messageView = view.findViewById(ViewIds.message);

    responseOneButton = view.findViewById(ViewIds.responseOne);
    responseTwoButton = view.findViewById(ViewIds.responseTwo);

    Bundle args = requireArguments();
    String message = args.getString("CONTENT");
    ResponsePair interventionOptions =
        args.getParcelable("OPTIONS");

    // If either argument is missing, the message stays unset and the buttons get neither text nor
    // click listeners, so no response can be sent.
    if (message != null && interventionOptions != null) {
      presenter.view.showMessage(message);
      presenter.view.showFailure(interventionOptions);
      // The presenter's uiPresenter is assigned only on this path.
      presenter.uiPresenter = presenter.dependencyProvider.getDefaultUiPresenter();
    }
  }

  private void onResponseOneClicked(View view) {
    presenter.sendUserResponse(InterventionHandler.UserResponse.RESPONSE_ONE);
  }

  private void onResponseTwoClicked(View view) {
    presenter.sendUserResponse(InterventionHandler.UserResponse.RESPONSE_TWO);
  }

  /**
   * True only while the default UI presenter's active requirement handler is an
   * InterventionHandler, so events that arrive once another handler is active are ignored.
   */
  private boolean isInterventionActive() {
    return dependencies.getDefaultUiPresenter().getActiveRequirementHandler()
        instanceof InterventionHandler;
  }

  @Override
  public void showEvent(CallsignErrorInfo event) {
    // The consumed flag makes each event show at most once even if it is delivered again. A
    // network error picks the network message; anything else gets the generic one.
    if (!event.isConsumed() && isInterventionActive()) {
      event.setConsumed(true);
      if (event.getError() == CallsignError.NETWORK_ERROR) {
        lunchBox.showError(
            getView(), getString(StringIds.networkError));
      } else {
        lunchBox.showError(getView(), getString(StringIds.genericError));
      }
    }
  }

  @Override
  public void showMessage(@NonNull String message) {
    messageView.setText(message);
  }

  @Override
  public void showFailure(@NonNull ResponsePair options) {
    responseOneButton.setText(options.getResponseOne());
    responseOneButton.setOnClickListener(this::onResponseOneClicked);

    responseTwoButton.setText(options.getResponseTwo());
    responseTwoButton.setOnClickListener(this::onResponseTwoClicked);
  }
}
