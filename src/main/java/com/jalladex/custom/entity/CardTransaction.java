/*
 * Groups one year label with the list of card transaction items for that year.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;
import java.util.List;

public class CardTransaction implements Serializable {
    public String year;
    public List<CardTransactionItem> tran;
}
