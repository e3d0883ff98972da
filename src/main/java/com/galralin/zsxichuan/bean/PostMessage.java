package com.galralin.zsxichuan.bean;

/**
 *
 * 帖子消息（只有 ApiService.executePostMessage 用到，无字段）
 */

public class PostMessage {
}
