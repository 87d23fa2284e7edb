package com.lannono.datacollector.keystroke;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lannono.datacollector.CollectionDetails;
import com.lannono.sdk.initialization.domain.model.CallsignSdkNotInitializedException;
import com.lannono.sdk.internal.BehaviorDataCollector;
import com.lannono.sdk.internal.CollectionEventService;
import com.lannono.sdk.internal.KeystrokeTextWatcher;
import com.lannono.util.DependencyProvider;

/**
 * Entity which overrides {@link AppCompatEditText} and adds keystroke behavior tracking to the view
 */
public class BehaviorTrackingEditText extends AppCompatEditText {

    /**
     * Assigned by every constructor, so it is non-null after construction; only getSelectionStart
     * checks for null.
     */
    private KeystrokeTextWatcher mTextWatcher;

    public BehaviorTrackingEditText(Context context) {
        super(context);

        initializeTextWatcher(context);
    }

    public BehaviorTrackingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeTextWatcher(context);
    }

    public BehaviorTrackingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initializeTextWatcher(context);
    }

    private void initializeTextWatcher(Context context) {
        // Instantiate a new KeystrokeTextWatcher
        mTextWatcher = new KeystrokeTextWatcher(new BehaviorDataCollector(context));
        addTextChangedListener(mTextWatcher);
    }

    /**
     * Override getSelectionStart to pass the selection start to the text watcher while collection is enabled
     *
     * @return the selection start
     */
    @Override
    public int getSelectionStart() {
        int selectionStart = super.getSelectionStart();

        // The null check covers calls from the superclass constructor, which run before
        // initializeTextWatcher assigns the field.
        if (mTextWatcher != null && mTextWatcher.enabled) {
            // While collection is enabled, the watcher's textLength follows the caret position.
            mTextWatcher.textLength = selectionStart;
        }

        return selectionStart;
    }

    /**
     * Initialize the TextWatcher on the field
     *
     * @param details           details of the collection
     * @param collectionEnabled whether or not collection is enabled
     * @throws CallsignSdkNotInitializedException if the SDK has not been initialized
     */
    public void initialize(CollectionDetails details, boolean collectionEnabled) {
        CollectionEventService service = DependencyProvider.getInstance().getIntelEngineService();

        mTextWatcher.details = details;
        mTextWatcher.enabled = collectionEnabled;

        // details and enabled are stored before this check, so they stay set when the exception is
        // thrown; behaviorService keeps its previous value.
        if (service == null) {
            throw new CallsignSdkNotInitializedException("SDK needs to be initialized prior to collecting KeystrokeData");
        }

        mTextWatcher.behaviorService = service;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mTextWatcher.collector.onStart();
        mTextWatcher.collector.reset();
    }

    /**
     * Called from external entity to receive the callback with the collected data
     *
     * @param callback a callback that receives completion of task with error or success
     */
    public void sendCollectedData(KeystrokeCollectionCallback callback) {
        // Same onStart then reset sequence as onDetachedFromWindow; getKeystrokeData is read only
        // after both.
        mTextWatcher.collector.onStart();
        mTextWatcher.collector.reset();
        // Set before startCollection so the callback is in place when collection begins.
        mTextWatcher.callback = callback;
        mTextWatcher.startCollection(mTextWatcher.collector.getKeystrokeData());
    }
}
