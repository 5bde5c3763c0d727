package com.lornevan.eco.sdk.dto.webhook;

import java.util.List;

/**
 * Request body of the webhook subscribe and topic readiness calls. A null webhookUrl is left out
 * of the JSON.
 */
public class AppRegisterDTO {

    private final String tenantId;

    private final String appId;

    private final String webhookUrl;

    private final List<String> topicList;

    public AppRegisterDTO(String tenantId, String appId, String webhookUrl, List<String> topicList) {
        this.tenantId = tenantId;
        this.appId = appId;
        this.webhookUrl = webhookUrl;
        this.topicList = topicList;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAppId() {
        return appId;
    }

    public String getWebhookUrl() {
        return webhookUrl;
    }

    public List<String> getTopicList() {
        return topicList;
    }
}
