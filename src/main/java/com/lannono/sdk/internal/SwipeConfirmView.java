/*
 * Android view that shows a confirmation card with logo, merchant, title, message and description,
 * which the user swipes, taps or long-presses to answer an authentication prompt. Touches go to a
 * TouchGestureTracker, which calls back through TouchActions to move, rotate, snap back or fling
 * the card. Gesture start, end and long press are passed on to a SwipeListener as
 * disableRejectButton, finishAuthentication and cancelAuthentication. onLayout hands the card's
 * geometry to the tracker on each layout change, so swipeController and originalBounds have to be
 * set before the first layout.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannono.sdk.DrawableRes;
import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.ViewIds;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SwipeConfirmView extends FrameLayout implements View.OnClickListener, TouchGestureTracker.TouchActions {
    ImageView iconView;
    private View cardView;
    private TextView descriptionView;
    private TextView merchantView;
    ImageView logoView;
    private TextView titleView;
    private TextView messageView;
    /**
     * Not assigned in this class; onTouchEvent and onLayout use it directly.
     */
    TouchGestureTracker swipeController;
    private SwipeListener swipeListener;
    /**
     * The card's laid-out position relative to this view, which onGestureCancel animates back to.
     * onLayout fills it with set but does not create it.
     */
    Rect originalBounds;
    /**
     * Reused buffer that getLocationInWindow fills with this view's x and y in the window.
     */
    private int[] windowLocation;

    public SwipeConfirmView(Context context) {
        super(context);
        initViews(context);
    }

    @SuppressWarnings("unused")
    public SwipeConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressWarnings("unused")
    public SwipeConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors call this, so the child views exist whichever constructor inflation
     * uses. Passing this as the root attaches the inflated layout as children of this FrameLayout.
     */
    private void initViews(Context context) {
        inflate(context, LayoutIds.swipe_confirm_view, this);
        iconView = (ImageView)  findViewById(ViewIds.icon);
        cardView = findViewById(ViewIds.card);
        logoView = (ImageView) findViewById(ViewIds.logo);
        merchantView = (TextView) findViewById(ViewIds.merchant);
        titleView = (TextView) findViewById(ViewIds.title);
        descriptionView = (TextView) findViewById(ViewIds.description);
        messageView = (TextView) findViewById(ViewIds.message);
        windowLocation = new int[2];
    }

    @SuppressWarnings("SameParameterValue")
    public void setListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    /**
     * A null drawable leaves the current logo in place. Otherwise the bitmap is cropped with
     * CircleTransform, the same transform the URL overload uses.
     */
    @SuppressWarnings("unused")
    public void setLogo(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable != null) {
            Bitmap src = bitmapDrawable.getBitmap();
            Bitmap processed = new CircleTransform().transform(src);
            logoView.setImageBitmap(processed);
        }
    }

    /**
     * Picasso loads the image asynchronously and applies the circle crop. On a load error the view
     * shows the default logo.
     */
    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public void setLogo(String imageUrl) {
        RequestCreator requestCreator = Picasso.get().load(imageUrl);
        requestCreator.transform(new CircleTransform());
        requestCreator.error(DrawableRes.default_logo);
        requestCreator.into(logoView);
    }

    /**
     * Empty or null text hides the view with GONE so it takes no space. Non-empty text is parsed
     * as HTML, so markup such as bold tags is shown as styling; setTitle, setMessage and
     * setDescription follow the same pattern.
     */
    @SuppressWarnings("SameParameterValue")
    public void setMerchant(String merchant) {
        if (!TextUtils.isEmpty(merchant)) {
            this.merchantView.setText(Html.fromHtml(merchant));
            this.merchantView.setVisibility(View.VISIBLE);
        } else {
            this.merchantView.setVisibility(GONE);
        }
    }

    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(Html.fromHtml(title));
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(GONE);
        }
    }

    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(Html.fromHtml(message));
            messageView.setVisibility(VISIBLE);
        } else {
            messageView.setVisibility(GONE);
        }
    }

    /**
     * Only the next changed layout ellipsizes the description, and only if it has text at that
     * moment.
     */
    @SuppressWarnings("SameParameterValue")
    public void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(Html.fromHtml(description));
            descriptionView.setVisibility(VISIBLE);
        } else {
            descriptionView.setVisibility(GONE);
        }
    }

    /**
     * The tracker's return value decides whether this view keeps the gesture; false on ACTION_DOWN
     * means no further events of that gesture arrive here.
     */
    @SuppressWarnings("NullableProblems")
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.swipeController.onTouchEvent(event);
    }

    /**
     * Never intercepts, so children see touches first and onTouchEvent only gets events they do
     * not consume.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * The right and bottom parameters are used as the view's extent for swipe targets and
     * distances. The work only runs when the bounds changed.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            this.originalBounds.set(cardView.getLeft(), cardView.getTop(), cardView.getRight(), cardView.getBottom());
            getLocationInWindow(this.windowLocation);
            // Hand the current layout geometry over to the gesture tracker
            TouchGestureTracker tracker = this.swipeController;
            int width = getWidth();
            int height = getHeight();
            // The tracker gets the same array, not a copy, so it shares windowLocation; elements 0
            // and 1 are this view's window x and y passed to initTouch.
            tracker.pointerHistory = this.windowLocation;
            tracker.screenWidth = width;
            tracker.screenHeight = height;
            tracker.originX = originalBounds.left;
            tracker.swipeThreshold = originalBounds.bottom;
            tracker.originY = originalBounds.top;
            // With a 1080x1920 view at left 0: leftSwipeCode = -1920 and rightSwipeCode = 1920 +
            // 1080 = 3000, both fully off screen. swipeMinDistance = 0.4 × 1080 = 432 and tapSlop
            // = 1080 × 0.28571 ≈ 308.6.
            int maxSide = Math.max(width, height);
            tracker.leftSwipeCode = -maxSide;
            tracker.rightSwipeCode = maxSide + right;
            tracker.swipeMinDistance = 0.4f * right;
            tracker.tapSlop = right * 0.28571f;
            tracker.behaviorTracker.initTouch(right, bottom, tracker.pointerHistory[0], tracker.pointerHistory[1]);
            // A new one-shot ellipsize listener is added on each changed layout, but only while
            // the description has text.
            if (descriptionView != null) {
                if (!TextUtils.isEmpty(descriptionView.getText())) {
                    EllipsizeOnLayoutListener layoutListener = new EllipsizeOnLayoutListener(descriptionView);
                    descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
            }
            // Snaps the card back to the new rest position, so a layout change does not leave it
            // at coordinates from the old geometry.
            onGestureCancel();
        }
    }

    /**
     * Does nothing without a listener, and the same holds for onGestureEnd and onLongPress.
     */
    @Override
    public final void onGestureStart() {
        if (this.swipeListener != null) {
            this.swipeListener.disableRejectButton();
        }
    }

    /**
     * Animates the card over 300 ms back to originalBounds and resets its rotation to 0.
     */
    @Override
    public final void onGestureCancel() {
        this.cardView.animate()
                .x(this.originalBounds.left)
                .y(this.originalBounds.top)
                .rotation(0f)
                .setDuration(300)
                .start();
    }

    /**
     * x and y are absolute positions of the card within this view, not offsets from its last
     * position.
     */
    @Override
    public final void onScroll(float x, float y) {
        this.cardView.setX(x);
        this.cardView.setY(y);
    }

    @Override
    public final void onGestureEnd() {
        if (this.swipeListener != null) {
            this.swipeListener.finishAuthentication();
        }
    }

    @Override
    public final void onRotate(float rotation) {
        this.cardView.setRotation(rotation);
    }

    @Override
    public final void onLongPress() {
        if (this.swipeListener != null) {
            this.swipeListener.cancelAuthentication();
        }
    }

    /**
     * direction is used directly as the target x coordinate, while y and rotation keep their
     * current values, so the card slides horizontally over 300 ms.
     */
    @Override
    public final void onSwipe(int direction) {
        this.cardView
                .animate()
                .x(direction)
                .y(this.cardView.getY())
                .rotation(this.cardView.getRotation())
                .setDuration(300)
                .start();
    }

    /**
     * Only a click on the card finishes authentication; other ids, or a missing listener, are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (swipeListener != null) {
            if (id == ViewIds.card) {
                swipeListener.finishAuthentication();
            }
        }
    }

    public interface SwipeListener {
        void disableRejectButton();

        void cancelAuthentication();

        void finishAuthentication();
    }

    /**
     * One-shot listener that fits the TextView's maximum line count to its laid-out height. E.g.
     * height 200 with 10 px padding top and bottom and a 36 px line height gives 180 / 36 = 5
     * lines, and text beyond that ends in an ellipsis. Integer division drops a partial line, and
     * a height under one line gives 0.
     */
    static final class EllipsizeOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final TextView textView;

        EllipsizeOnLayoutListener(TextView textView) {
            this.textView = textView;
        }

        @Override
        public final void onGlobalLayout() {
            final View view = this.textView;
            if (view != null) {
                // Removing itself first keeps it from running again, since setMaxLines triggers
                // another layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int availableHeight = this.textView.getHeight()
                        - this.textView.getExtendedPaddingTop()
                        - this.textView.getExtendedPaddingBottom();
                int linesNum = availableHeight / this.textView.getLineHeight();
                this.textView.setMaxLines(linesNum);
                this.textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }
}
