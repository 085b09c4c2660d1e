/*
 * Builds a GET request to places/autocomplete that passes the typed address as the input query
 * value.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo

import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants
import framework.core.android.utils.StringUtils
import java.net.URLEncoder

class SearchAutocompleteAddressCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?, callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        setApi("places/autocomplete")
        setRequestType(CoreCloudConstants.RequestType.GET.name)
        addAsyncCallback(callback)
    }

    override fun getApi(): String {
        val api = super.getApi()
        // The search key is required as a String, and the cast throws if it is missing.
        val searchAddress = nameValueParams.remove("search") as String

        val params = StringBuilder()
        params.append(api)
        params.append("?")
        params.append("input=")
        // The input= key is written even for an empty search, giving "<base>?input=". Otherwise
        // the text is URL-encoded, so "12 main" becomes input=12+main.
        if (!StringUtils.isNullOrEmpty(searchAddress)) {
            params.append(URLEncoder.encode(searchAddress, "UTF-8"))
        }

        return params.toString()
    }

}
