/*
 * Passes OutputSensor's class to AbstractResponse; outputSensor is the first data.results entry,
 * or null when data is null or empty.
 */
package com.gt.track.model.response

import com.gt.track.model.OutputSensor

class SubmitOutputControlResponse : AbstractResponse(OutputSensor::class.java) {

    val outputSensor: OutputSensor?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as OutputSensor

        }
}
