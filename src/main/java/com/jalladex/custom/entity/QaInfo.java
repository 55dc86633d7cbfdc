/*
 * Holds one question and its answer text; it is Serializable.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

public class QaInfo implements Serializable {

    public String question;
    public String answer;
}
