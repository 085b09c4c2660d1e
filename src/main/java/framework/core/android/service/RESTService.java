package framework.core.android.service;

import android.content.Context;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;

import java.util.Map;

/**
 * Basic methods to be overridden per service.
 */
public abstract class RESTService implements IService {
    /**
     * Neither field is checked for null here; both hold whatever the setters were given.
     */
    private Context context;
    private NetworkManager networkManager;

    /**
     * Constructor method.
     *
     * @param context
     */
    public RESTService(Context context) {
        setContext(context);
    }

    /**
     * Sets the network manager object implementation to check for internet access. Accessible from {@code getNetworkManager()}.
     *
     * @param networkManager
     */
    public void setNetworkManager(NetworkManager networkManager){
        // Null is accepted and stored as given.
        this.networkManager = networkManager;
    }

    /**
     * Returns the of instance {@link NetworkManager} set by calling method {@code setNetworkManager(NetworkManager networkManager)}.
     * @return
     */
    public NetworkManager getNetworkManager(){
        return this.networkManager;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Upload method used to send requests directly to server without using the parameters api
     *
     * @param task
     * @param cloudParams
     * @param callback
     * @return
     */
    @Override
    public AbstractCloudTask upload(TaskType task, Map<String, Object> cloudParams, AsyncCallback callback) throws IllegalAccessException {
        // Refuses the call by default; a subclass must override upload to support it.
        // IllegalAccessException is the checked exception IService declares.
        throw new IllegalAccessException("Invalid method call: Can't be executed on abstract instance.");
    }


    /**
     * Download method used to send requests directly to server without using the parameters api
     *
     * @param task
     * @param cloudParams
     * @param callback
     * @return
     */
    @Override
    public AbstractCloudTask download(TaskType task, Map<String, Object> cloudParams, AsyncCallback callback) throws IllegalAccessException {
        // Same default refusal as upload; a subclass must override download.
        throw new IllegalAccessException("Invalid method call: Can't be executed on abstract instance.");
    }
}
