/*
 * Builds the path for a paged POST to load/page, with the page index and page size as path
 * segments and any filters that are set as a query string. The init block fixes the base path, the
 * POST method and the callback. getApi later takes every filter out of the inherited
 * nameValueParams map and keeps only the ones that carry a value. Because getApi removes the keys,
 * a second call finds the two required Ints gone and the casts fail, so it must run only once per
 * task.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo

import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants
import framework.core.android.utils.StringUtils
import java.net.URLEncoder

class GetConsignmentsCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?, callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        setApi("load/page")
        setRequestType(CoreCloudConstants.RequestType.POST.name)
        addAsyncCallback(callback)
    }

    override fun getApi(): String {

        val api = super.getApi()
        // Both page values are required, and the cast throws if a key is missing or holds a value
        // that is not an Int. The optional filters below cast to nullable types, so a missing key
        // just yields null.
        val currentPageIndex = nameValueParams.remove("current_page_index") as Int
        val resultPerPageCount = nameValueParams.remove("result_per_page_count") as Int
        val sortInfo = nameValueParams.remove("sort") as String?
        val searchQuery = nameValueParams.remove("search") as String?
        val allocationPending = nameValueParams.remove("allocation_pending") as Boolean?
        val approvalPending = nameValueParams.remove("approval_pending") as Boolean?
        val createdFromDate = nameValueParams.remove("created_from_date") as Long?
        val createdToDate = nameValueParams.remove("created_to_date") as Long?
        val paymentPendingMoreThan = nameValueParams.remove("payment_pending_more_than") as Float?
        val allocationDueMoreThan = nameValueParams.remove("allocation_due_more_than") as Float?
        val podStatus = nameValueParams.remove("pod_status") as String?
        val invoiceStatus = nameValueParams.remove("invoice_status") as String?
        val status = nameValueParams.remove("status") as String?
        val vehicleStatus = nameValueParams.remove("vehicleStatus") as String?

        val params = StringBuilder()
        params.append(api)
        params.append("/")
        params.append(currentPageIndex)
        params.append("/")
        params.append(resultPerPageCount)


        // Keys already end with '=', so each value is appended right after its key
        val sortedQueryParams = HashMap<String, Any>()

        if (!StringUtils.isNullOrEmpty(sortInfo)) {
            sortedQueryParams["sort="] = sortInfo!!
        }

        if (!StringUtils.isNullOrEmpty(searchQuery)) {
            sortedQueryParams["search="] = searchQuery!!
        }

        // Boolean filters are sent only when true, so false and null both leave them out of the
        // query.
        if (approvalPending != null && approvalPending) {
            sortedQueryParams["approvalPending="] = approvalPending
        }

        if (allocationPending != null && allocationPending) {
            sortedQueryParams["allocationPending="] = allocationPending
        }

        // For the date and threshold filters below, a zero date or a -1 threshold counts as unset,
        // the same as null.
        if (createdFromDate != null && createdFromDate!! != 0L) {
            sortedQueryParams["createdfromDate="] = createdFromDate
        }

        if (createdToDate != null && createdToDate!! != 0L) {
            sortedQueryParams["createdToDate="] = createdToDate
        }

        if (paymentPendingMoreThan != null && paymentPendingMoreThan!! != -1f) {
            sortedQueryParams["paymentPendingMoreThan="] = paymentPendingMoreThan
        }

        if (allocationDueMoreThan != null && allocationDueMoreThan!! != -1f) {
            sortedQueryParams["allocationDueMoreThan="] = allocationDueMoreThan
        }

        if (!StringUtils.isNullOrEmpty(podStatus)) {
            sortedQueryParams["podStatus="] = podStatus!!
        }

        if (!StringUtils.isNullOrEmpty(invoiceStatus)) {
            sortedQueryParams["invoiceStatus="] = invoiceStatus!!
        }

        if (!StringUtils.isNullOrEmpty(status)) {
            sortedQueryParams["status="] = status!!
        }

        if(!StringUtils.isNullOrEmpty(vehicleStatus)){
            sortedQueryParams["vehicleStatus="] = vehicleStatus!!
        }

        // The pairs come out in the HashMap's iteration order, not the order they were added. Each
        // value is URL-encoded, so page 0, size 20 and search "a b" give "<base>/0/20?search=a+b".
        if (!sortedQueryParams.isEmpty()) {

            params.append("?")
            val keys = sortedQueryParams.keys.toList()
            for(i in 0 until keys.size) {
                val key = keys[i]
                params.append(key)
                params.append(URLEncoder.encode(sortedQueryParams[key].toString(), "UTF-8"))

                // This puts an ampersand only between pairs, never after the last one.
                if(i != keys.size-1) {
                    params.append("&")
                }
            }
        }

        return params.toString()
    }

}
