/*
 * Contract for supOS webhook operations: paging through subscribed topics, subscribing an app's
 * webhook URL to topics, and checking whether topics are ready. Each operation returns the raw
 * ApiResponse.
 */
package com.lornevan.eco.sdk.service;

import com.lornevan.eco.sdk.dto.common.ApiResponse;

import java.util.List;

public interface WebhookService {

    /**
     * 查询基于SUPOS已subscribe的topics
     *
     */
    ApiResponse topics(Integer current, Integer pageSize);

    /**
     * subscribe supos消息推送
     */

    ApiResponse subscribe(String tenantId, String appId, String webhookUrl, List<String> topicList);

    /**
     * 向SUPOS查询消息是否已经准备好
     */
    ApiResponse topicReadiness(String tenantId, String appId, List<String> topicList);
}
