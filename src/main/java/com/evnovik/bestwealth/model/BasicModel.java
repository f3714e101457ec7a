/*
 * Envelope for responses whose body carries nothing beyond the fields of ServerResult and
 * ServerDataBody.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class BasicModel {

    public static class Result extends ServerResult {

        @Expose
        private DataBody dataBody;

        public DataBody getDataBody() {
            return dataBody;
        }

    }

    public static class DataBody extends ServerDataBody {

    }
}
