/*
 * Data holder for an app-registration result: the registration id and one history flag for each
 * business topic. It has plain getters and setters for JSON mapping.
 */
package com.lornevan.eco.sdk.dto.webhook;

import java.util.List;

public class AppRegisterResponse {

    private static final long serialVersionUID = 4660193967935406927L;
    private Long appRegisterId;
    private List<TopicHistoryStatus> topicHistoryStatusList;

    public Long getAppRegisterId() {
        return appRegisterId;
    }
    public void setAppRegisterId(Long appRegisterId) {
        this.appRegisterId = appRegisterId;
    }
    public List<TopicHistoryStatus> getTopicHistoryStatusList() {
        return topicHistoryStatusList;
    }
    public void setTopicHistoryStatusList(List<TopicHistoryStatus> topicHistoryStatusList) {
        this.topicHistoryStatusList = topicHistoryStatusList;
    }

    /**
     * Each entry pairs a business topic with a history flag.
     */
    public static class TopicHistoryStatus {

        private static final long serialVersionUID = -1L;

        private String businessTopic;

        /**
         * A primitive boolean, so it reads false when the field is absent.
         */
        private boolean historyStatus;

        public String getBusinessTopic() {
            return businessTopic;
        }

        public void setBusinessTopic(String businessTopic) {
            this.businessTopic = businessTopic;
        }

        /**
         * The is-prefixed getter exposes the bean property "historyStatus".
         */
        public boolean isHistoryStatus() {
            return historyStatus;
        }

        public void setHistoryStatus(boolean historyStatus) {
            this.historyStatus = historyStatus;
        }
    }
}
