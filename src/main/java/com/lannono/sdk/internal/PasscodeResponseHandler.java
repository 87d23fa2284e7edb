package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.domain.model.CallsignError;

import io.reactivex.subjects.SingleSubject;

import java.util.Iterator;
import java.util.Map;

public final class PasscodeResponseHandler implements RequirementsListener {
    private static char[] cipherTable;
    // counters driving the control-flow checks
    private static int flowIndex;
    private static char cipherSeed;
    private static String errorMessage;
    private static int flowState;
    private final ValueHolder session;
    private final UiPresenter presenter;
    private final SingleSubject<String> resultCallback;

    static {
        flowState = 1;
        initCipher();
        errorMessage = decode(TextUtils.getCapsMode("", 0, 0) + 32, (byte) (51 - TextUtils.getOffsetAfter("", 0)),
                "")
                .intern();
        int state = flowIndex + 119;
        flowState = state % 128;
        if (state % 2 == 0) {
            try {
                int unused = 32 / 0;
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    public PasscodeResponseHandler(ValueHolder session, UiPresenter presenter, SingleSubject<String> callback) {
        this.session = session;
        this.presenter = presenter;
        this.resultCallback = callback;
    }

    // Restores a string encoded as character pairs substituted over the cipher table.
    private static String decode(int length, byte shift, String encoded) {
        int state = flowIndex + 71;
        flowState = state % 128;
        if (state % 2 == 0) {
            try {
                int unused = 93 / 0;
            } catch (Throwable t) {
                throw t;
            }
        }
        // A blank literal decodes to a blank string.
        if (encoded == null || encoded.isEmpty()) return "";
        char[] input = encoded != null ? encoded.toCharArray() : null;
        char[] table = cipherTable;
        char seed = cipherSeed;
        char[] output = new char[length];
        if (length % 2 != 0) {
            int current = flowState;
            flowIndex = (current + 81) % 128;
            length--;
            output[length] = (char) (input[length] - shift);
            flowIndex = (current + 21) % 128;
        }
        if (length > 1) {
            for (int pos = 0; pos < length; pos += 2) {
                int step = (flowState + 79) % 128;
                flowIndex = step;
                char first = input[pos];
                int next = pos + 1;
                char second = input[next];
                if (first != second) {
                    int firstColumn = CipherGrid.columnOf(first, seed);
                    int firstRow = CipherGrid.rowOf(first, seed);
                    int secondColumn = CipherGrid.columnOf(second, seed);
                    int secondRow = CipherGrid.rowOf(second, seed);
                    if (firstRow == secondRow) {
                        int shiftedFirst = CipherGrid.next(firstColumn, seed);
                        int shiftedSecond = CipherGrid.next(secondColumn, seed);
                        int firstCell = CipherGrid.cellAt(shiftedFirst, firstRow, seed);
                        int secondCell = CipherGrid.cellAt(shiftedSecond, secondRow, seed);
                        output[pos] = table[firstCell];
                        output[next] = table[secondCell];
                    } else if (firstColumn != secondColumn) {
                        int firstCell = CipherGrid.cellAt(firstColumn, secondRow, seed);
                        int secondCell = CipherGrid.cellAt(secondColumn, firstRow, seed);
                        output[pos] = table[firstCell];
                        output[next] = table[secondCell];
                    } else {
                        int shiftedFirst = CipherGrid.next(firstRow, seed);
                        int shiftedSecond = CipherGrid.next(secondRow, seed);
                        int firstCell = CipherGrid.cellAt(firstColumn, shiftedFirst, seed);
                        int secondCell = CipherGrid.cellAt(secondColumn, shiftedSecond, seed);
                        output[pos] = table[firstCell];
                        output[next] = table[secondCell];
                        flowState = (flowIndex + 89) % 128;
                    }
                } else {
                    flowState = (step + 119) % 128;
                    output[pos] = (char) (first - shift);
                    output[next] = (char) (second - shift);
                }
            }
        }
        String decoded = new String(output);
        int endState = flowState + 99;
        flowIndex = endState % 128;
        if (endState % 2 != 0) {
            try {
                int size = ((Object[]) null).length;
                return decoded;
            } catch (Throwable t) {
                throw t;
            }
        }
        return decoded;
    }

    static void initCipher() {
        cipherTable = new char[]{};
        cipherSeed = '\u0005';
    }

    @Override
    public final void onResult(RequirementsCombinationResult aroResult) {
        int state = flowState + 103;
        flowIndex = state % 128;
        SingleSubject<String> callback = resultCallback;
        String result;
        search: {
            if (aroResult != null && !aroResult.getResultMap().isEmpty()) {
                Iterator<Map.Entry<String, RequirementResponse>> iterator = aroResult.getResultMap().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, RequirementResponse> entry = iterator.next();
                    if (entry.getValue() != null && entry.getValue().getResponse() != null) {
                        int found = flowState + 115;
                        flowIndex = found % 128;
                        if (found % 2 != 0) {
                            result = entry.getValue().getResponse();
                            try {
                                int unused = 3 / 0;
                                break search;
                            } catch (Throwable t) {
                                throw t;
                            }
                        }
                        result = entry.getValue().getResponse();
                        break search;
                    }
                    int skipped = flowState + 61;
                    flowIndex = skipped % 128;
                }
            }
            result = null;
        }
        if (result != null) {
            callback.onSuccess(result);
        } else {
            ApiErrors.Builder builder = new ApiErrors.Builder(CallsignError.PASSCODE_ERROR);
            builder.message = errorMessage;
            callback.onError(builder.build());
        }
        ProcessorComponents value = session.value;
        value.reset();
        presenter.finish();
    }

    @Override
    public final void onFailure(String responseToken) {
        int state = flowState + 93;
        flowIndex = state % 128;
        resultCallback.onError(ApiErrors.fromResponse(responseToken));
        int endState = flowState + 41;
        flowIndex = endState % 128;
        if (endState % 2 != 0) {
            try {
                int unused = 4 / 0;
                return;
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    @Override
    public final void onError(String cause) {
        ApiErrors.Builder builder = new ApiErrors.Builder(CallsignError.INVALID_DATA);
        builder.message = cause;
        resultCallback.onError(builder.build());
        int state = flowState + 33;
        flowIndex = state % 128;
        if (state % 2 == 0) {
            return;
        }
        try {
            ((PasscodeResponseHandler) null).superHashCode();
            return;
        } catch (Throwable t) {
            throw t;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
