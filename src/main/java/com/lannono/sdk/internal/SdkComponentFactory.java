/*
 * Builds the response parser and the transaction use case from a shared Retrofit instance and
 * state manager. Each createStorage call creates a new ActionsApi and Gson, and createProcessor
 * calls it. Every processor therefore gets its own parser, alongside a fresh TransactionApi and a
 * BasePresenter that wraps the given transaction info.
 */
package com.lannono.sdk.internal;

import com.lannono.util.DependencyProvider;

import com.google.gson.Gson;

public class SdkComponentFactory {

    public final ApiServiceFactory container;
    public final SdkStateManager config;

    public SdkComponentFactory(ApiServiceFactory container, SdkStateManager config) {
        this.container = container;
        this.config = config;
    }


    public final ResponseBodyParser createStorage() {
        ActionsApi actionApi = container.retrofit.create(ActionsApi.class);
        Gson gson = DependencyProvider.getInstance().createGson();
        return new ResponseBodyParser(actionApi, gson, config);
    }

    public final TransactionUseCase createProcessor(ValueHolder transactionInfo, DefaultUiPresenter uiFlowController) {
        return new TransactionUseCase(uiFlowController, createStorage(), new BasePresenter(transactionInfo, uiFlowController), container.retrofit.create(TransactionApi.class), config);
    }
}
