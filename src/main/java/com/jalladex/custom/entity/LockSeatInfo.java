/*
 * Carries one seat-lock result: seat id, success flag, remaining lock time and an unpaid-order
 * flag.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

public class LockSeatInfo implements Serializable {

    public String seat_id;
    // 锁座是否成功, 2: 成功，其他：失败
    public String lock_flag;
    public String lock_ttl; // 锁座剩余时间，毫秒
    public String exist_unfinished_order; // 2存在未支付，其他不存在
}
