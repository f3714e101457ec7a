/*
 * Gson shape of an authentication lookup that stands alone rather than extending ServerResult. An
 * int status sits beside a DataBody whose jsonData is a list of records. Each record carries image
 * references for the employee card and the qualification certificate, the applicant's feedback,
 * and its own string status and type.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AuthenticationModel {
    @Expose
    private DataBody dataBody;
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }

    public DataBody getDataBody() {
        return dataBody;
    }

    public static class JsonData {
        @Expose
        private String employeeCardImage;
        @Expose
        private String qualificationCertificate;
        @Expose
        private String applicantFeedback;
        /**
         * Per-record status as text, separate from the outer int status.
         */
        @Expose
        private String status;

        @Expose
        private String type;

        public String getEmployeeCardImage() {
            return employeeCardImage;
        }

        public String getQualificationCertificate() {
            return qualificationCertificate;
        }

        public String getApplicantFeedback() {
            return applicantFeedback;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }
    }

    public static class DataBody {
        @Expose
        private List<JsonData> jsonData;

        /**
         * Null if the response omits jsonData, so callers must check before iterating.
         */
        public List<JsonData> getJsonData() {
            return jsonData;
        }
    }
}
