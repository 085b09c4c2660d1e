/*
 * Base of the app's client: it holds the context, the service and the scheduler, network, event
 * and database components that a subclass assigns, and hands most of them out through the IClient
 * getters. Only the context and the service have setters, and the two schedulers have no getter
 * here, so subclasses read those fields directly.
 */
package framework.core.android.client;

import android.content.Context;

import framework.core.android.client.event.EventHub;
import framework.core.android.database.BaseEntityManager;
import framework.core.android.service.IService;

/**
 * Base client: holds the components a subclass creates in initClient.
 */
public abstract class Client implements IClient {

    protected Context context;
    /**
     * The test harness reads this field by reflection to stop its worker threads.
     */
    protected Scheduler scheduler;
    protected PeriodicScheduler periodicScheduler;
    protected EventHub eventHub;
    protected NetworkManager networkManager;
    protected BaseEntityManager entityManager;
    protected IService service;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public IService getService() {
        // Null until setService runs or a subclass assigns the field.
        return service;
    }

    @Override
    public void setService(IService service) {
        this.service = service;
    }

    @Override
    public BaseEntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    @Override
    public EventHub getEventHub() {
        return eventHub;
    }
}
