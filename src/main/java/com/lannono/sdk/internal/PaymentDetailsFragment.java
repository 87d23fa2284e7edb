/*
 * Shows a payment or approval screen built from a ParcelablePolicyData passed in the arguments. It
 * shows a logo, title, value, type, a list of transaction items and a locally made timestamp, with
 * confirm and cancel buttons. onAttach requires the active requirement handler to implement
 * PaymentActionListener and keeps it as the target of both buttons, along with a LunchBox, Rx
 * schedulers and the event bus. Between onStart and onStop it listens for CallsignErrorInfo events
 * on the bus and shows error messages on the UI thread.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannono.sdk.DrawableRes;
import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.StringIds;
import com.lannono.sdk.ViewIds;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.util.DependencyProvider;
import com.lannono.util.LunchBox;
import com.lannono.util.RxSchedulers;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.reactivex.disposables.CompositeDisposable;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class PaymentDetailsFragment extends BaseAuthFragment {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final DependencyProvider dependencyProvider = DependencyProvider.getInstance();
    private PaymentActionListener actionListener;
    private ImageView logoView;
    private TextView titleView;
    private TextView valueView;
    private TextView timestampView;
    private TextView typeView;
    private Button confirmButton;
    private Button cancelButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LunchBox lunchBox;
    private RxSchedulers rxSchedulers;
    private MessageBus eventBus;

    /**
     * True only when the default UI presenter's active handler is an ApprovalPresenter;
     * onPaymentError uses this to decide whether errors are shown here.
     */
    private boolean hasDynamicLinkingHandler() {
        return this.dependencyProvider.getDefaultUiPresenter().getActiveRequirementHandler() instanceof ApprovalPresenter;
    }

    /**
     * The data is stored under "PAYMENT_DATA", the key that onViewCreated reads back.
     */
    public static PaymentDetailsFragment newInstance(final ParcelablePolicyData mPaymentData) {
        final PaymentDetailsFragment paymentDetailsFragment = new PaymentDetailsFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("PAYMENT_DATA", mPaymentData);
        paymentDetailsFragment.setArguments(arguments);
        return paymentDetailsFragment;
    }

    private void onCancelClicked(@NonNull final View view) {
        this.actionListener.cancel();
    }

    private void onConfirmClicked(@NonNull final View view) {
        this.actionListener.confirm();
    }

    /**
     * Handles a failure of the event stream itself, not a payment error; any throwable shows the
     * generic error message.
     */
    private void onLoadError(@NonNull final Throwable t) {
        this.lunchBox.showError(this.getView(), this.getString(StringIds.genericError));
    }

    private void onPaymentError(@NonNull final CallsignErrorInfo mCallsignErrorInfo) {
        // Errors are shown only while an ApprovalPresenter is active and only when they are not
        // already consumed. NETWORK_ERROR gets its own message; every other error gets the generic
        // one.
        if (this.hasDynamicLinkingHandler() && !mCallsignErrorInfo.isConsumed()) {
            if (mCallsignErrorInfo.getError() == CallsignError.NETWORK_ERROR) {
                this.lunchBox.showError(this.getView(), this.getString(StringIds.networkError));
                return;
            }
            this.lunchBox.showError(this.getView(), this.getString(StringIds.genericError));
        }
    }

    @Override
    public final void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // ensureInitialized is called before getInstance reads the active handler.
        RequirementUiPresenter.ensureInitialized();
        final RequirementHandler activeRequirementHandler = RequirementUiPresenter.getInstance().getActiveRequirementHandler();
        // Any handler that does not implement PaymentActionListener, including null, throws, so
        // the fragment cannot attach without a target for its buttons. The dependencies are set
        // only on success.
        if (activeRequirementHandler instanceof PaymentActionListener) {
            this.actionListener = (PaymentActionListener) activeRequirementHandler;
            this.lunchBox = this.dependencyProvider.createLunchBox(context);
            this.rxSchedulers = this.dependencyProvider.createRxSchedulers();
            this.eventBus = this.dependencyProvider.getBus();
            return;
        }
        throw new IllegalStateException("DataCollector must implement DynamicLinkingCallback");
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, @Nullable final Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.fragmentPaymentDetails, viewGroup, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Subscribed in onStart and cleared in onStop, so errors are handled only while the
        // fragment is started. Results are moved to the UI scheduler before they touch views.
        this.disposables.add(this.eventBus.observeLatest(CallsignErrorInfo.class)
                .observeOn(this.rxSchedulers.ui())
                .subscribe(this::onPaymentError, this::onLoadError));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // clear disposes the current subscription but keeps the container usable, so the next
        // onStart can add a new one.
        this.disposables.clear();
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle bundle) {
        super.onViewCreated(view, bundle);
        final Bundle arguments = this.getArguments();
        logoView = view.findViewById(ViewIds.paymentLogo);
        titleView = view.findViewById(ViewIds.paymentTitle);
        valueView = view.findViewById(ViewIds.paymentValue);
        typeView = view.findViewById(ViewIds.paymentType);
        timestampView = view.findViewById(ViewIds.paymentTimestamp);
        confirmButton = view.findViewById(ViewIds.confirmButton);
        cancelButton = view.findViewById(ViewIds.cancelButton);
        recyclerView = view.findViewById(ViewIds.paymentItems);
        layoutManager = new LinearLayoutManager(this.getContext());
        // Orientation 1 is vertical in RecyclerView's constants, so the items stack from top to
        // bottom.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        // Without arguments, the views stay empty and the buttons get no listeners.
        if (arguments != null) {
            final ParcelablePolicyData mPaymentData = arguments.getParcelable("PAYMENT_DATA");
            if (mPaymentData != null) {
                final String id = mPaymentData.id;
                // The id field is used as the logo image address. Picasso crops the image to a
                // circle and falls back to the placeholder drawable when loading fails.
                final RequestCreator load = Picasso.get().load(id);
                load.transform(new CircleTransform());
                load.error(DrawableRes.paymentLogoPlaceholder);
                load.into(logoView);
                final String name = mPaymentData.name;
                final TextView titleView = this.titleView;
                // Each optional text is shown only when it is non-empty. GONE removes the view
                // from the layout, so empty fields leave no gap.
                if (!TextUtils.isEmpty(name)) {
                    titleView.setText(name);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                final String value = mPaymentData.value;
                final TextView valueView = this.valueView;
                if (!TextUtils.isEmpty(value)) {
                    valueView.setText(value);
                    valueView.setVisibility(View.VISIBLE);
                } else {
                    valueView.setVisibility(View.GONE);
                }
                final String type = mPaymentData.type;
                final TextView typeView = this.typeView;
                if (!TextUtils.isEmpty(type)) {
                    typeView.setText(type);
                    typeView.setVisibility(View.VISIBLE);
                } else {
                    typeView.setVisibility(View.GONE);
                }
                final List<DisplayItem> transactions = mPaymentData.transactions;
                // With null transactions, no adapter is set and the list stays empty.
                if (transactions != null) {
                    final ItemsAdapter mItemsAdapter = new ItemsAdapter(this.getContext(), transactions);
                    this.recyclerView.setAdapter(mItemsAdapter);
                }
                String s;
                // The timestamp is the device's current time, not a value from the payment data.
                // From API 26 it is an ISO-8601 instant in UTC, because toInstant drops the system
                // zone. Older devices use Date.toString in the default zone.
                if (Build.VERSION.SDK_INT >= 26) {
                    s = ZonedDateTime.now(ZoneId.systemDefault()).toInstant().toString();
                } else {
                    s = Calendar.getInstance(Locale.getDefault()).getTime().toString();
                }
                final TextView timestampView = this.timestampView;
                if (!TextUtils.isEmpty(s)) {
                    timestampView.setText(s);
                    timestampView.setVisibility(View.VISIBLE);
                } else {
                    timestampView.setVisibility(View.GONE);
                }
            }
            // Both buttons delegate to the PaymentActionListener taken in onAttach.
            this.confirmButton.setOnClickListener(this::onConfirmClicked);
            this.cancelButton.setOnClickListener(this::onCancelClicked);
        }
    }

    /**
     * Implemented by the active requirement handler, which onAttach requires.
     */
    public interface PaymentActionListener {
        void cancel();

        void confirm();
    }
}
