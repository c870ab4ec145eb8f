/*
 * Callback pair: the synced data on success, otherwise the Retrofit error.
 */
package ie.calbenor.fennec.fithubletterkenny.utis;

import retrofit.RetrofitError;

/**
 * Answer of a sync with the backend.
 */
public interface SyncCallback<T> {
    void onFinishSync(T data);

    void onError(RetrofitError error);
}
