package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 影院优惠信息
 */
public class Discounts implements Serializable {
}
