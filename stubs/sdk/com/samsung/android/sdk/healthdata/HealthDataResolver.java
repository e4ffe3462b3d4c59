/*
 * Stand-in for com.samsung.android.sdk.healthdata.HealthDataResolver (Samsung Health SDK): reads
 * records of one data type from S Health. Like the SDK it needs a connected store; this host's
 * store never connects, so read() fails with IllegalStateException.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.Iterator;
import java.util.List;

public class HealthDataResolver {

    private final HealthDataStore store;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        if (store == null || !store.isConnected()) {
            throw new IllegalStateException("The S Health service is not connected");
        }
        return null;
    }

    public static class ReadRequest {
        final String dataType;
        final long startTime;
        final long endTime;

        ReadRequest(String dataType, long startTime, long endTime) {
            this.dataType = dataType;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public static class Builder {
            private String dataType;
            private long startTime;
            private long endTime;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            /**
             * Records whose start time, taken in the local time of the record, is in [startTime, endTime).
             */
            public Builder setLocalTimeRange(String startTimeProperty, String timeOffsetProperty,
                                             long startTime, long endTime) {
                // The two property names are ignored, unlike the SDK, which applies the range to
                // those properties of each record.
                this.startTime = startTime;
                this.endTime = endTime;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequest(dataType, startTime, endTime);
            }
        }
    }

    public static class ReadResult implements Iterable<HealthData> {
        private final List<HealthData> records;

        ReadResult(List<HealthData> records) {
            this.records = records;
        }

        @Override
        public Iterator<HealthData> iterator() {
            return records.iterator();
        }

        /**
         * Does nothing here, while the SDK's close releases the data behind the result.
         */
        public void close() {
        }
    }
}
