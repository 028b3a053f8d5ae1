/*
 * Holds one message: a numeric id and customer link, plus title, content and send time kept as
 * text. All fields are public and may be null.
 */
package com.cloud.response;

import java.io.Serializable;

/*

 [公告] Message : 单独公告

    Integer id = 编号
    Integer customerId = 关联用户
    String title = 标题
    String content = 正文
    String sendTime = 发送时间
 */
public final class ShareMessage implements Serializable {
  /**
   * One message built by MessageListResponse. Any field whose tag is absent stays null.
   */
  public Integer id;
  public Integer customerId;
  public String title;
  public String content;
  public String sendTime;
}
