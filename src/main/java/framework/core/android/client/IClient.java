/*
 * Client contract that bundles a service for cloud calls, an entity manager, a network manager and
 * an event hub. It also provides context access through ContextAware and an initialisation step.
 */
package framework.core.android.client;

import framework.core.android.client.event.EventHub;
import framework.core.android.database.BaseEntityManager;
import framework.core.android.service.IService;

public interface IClient extends ContextAware {

    IService getService();

    void setService(IService service);

    BaseEntityManager getEntityManager();

    void initClient();

    NetworkManager getNetworkManager();

    EventHub getEventHub();
}
